/*
 * Runnable that focuses the given field and, when a context is present, asks the input method
 * manager to show the soft keyboard for it. SHOW_IMPLICIT marks the request as not made directly
 * by the user, so the system may ignore it.
 */
package app.guestlist.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public final class ShowKeyboardTask implements Runnable {

    public final Context context;
    public final AppCompatEditText input;

    public ShowKeyboardTask(Context context, AppCompatEditText input) {
        this.context = context;
        this.input = input;
    }

    @Override
    public void run() {
        input.requestFocus();
        if (context != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        }
    }

}
