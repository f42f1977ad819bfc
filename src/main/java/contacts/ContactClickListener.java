/*
 * Callback the adapter calls with a row's contact after toggling its selection.
 */
package contacts;

import androidx.annotation.NonNull;

public interface ContactClickListener {
    void onContactClicked(@NonNull Contact contact);
}
