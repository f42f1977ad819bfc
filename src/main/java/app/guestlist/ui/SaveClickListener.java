/*
 * Save-button handler for the contact edit dialog. After dismissing, it reports a delete when
 * AppUtils.deleteMode is on; otherwise it compares the typed fields with the original contact and
 * reports a new Contact only when the name or phone differs. deleteMode is then reset so the next
 * dialog starts in edit mode, and a null dialog makes the click do nothing.
 */
package app.guestlist.ui;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import contacts.Contact;

public final class SaveClickListener implements View.OnClickListener {

    public final Dialog dialog;
    public final DialogListener callback;
    public final AppCompatEditText nameField;
    public final AppCompatEditText phoneField;
    public final Contact contact;

    public SaveClickListener(Dialog dialog, DialogListener callback, AppCompatEditText nameField, AppCompatEditText phoneField, Contact contact) {
        this.dialog = dialog;
        this.callback = callback;
        this.nameField = nameField;
        this.phoneField = phoneField;
        this.contact = contact;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {

            }
            if (AppUtils.deleteMode) {
                callback.onDeleteClicked();
            } else {
                String name = nameField.getText().toString();
                String phone = phoneField.getText().toString();
                boolean changesDetected = !contact.name.equals(name) || !contact.phone.equals(phone);
                if (changesDetected) {
                    // The name is compared raw but passed on through sanitizeKey, so typing "a.b"
                    // over "ab" counts as a change yet produces the name "ab"; the phone is passed
                    // as the first argument.
                    callback.onContactChanged(new Contact(phone, AppUtils.sanitizeKey(name)));
                }
            }
            AppUtils.deleteMode = false;
        }
    }

}
