/*
 * Callbacks fired by the dialogs and their listeners: confirm, cancel, edited contact and delete.
 */
package app.guestlist.ui;

import contacts.Contact;

public interface DialogListener {

    void onPositiveClicked();
    void onNegativeClicked();

    void onContactChanged(Contact contact);
    void onDeleteClicked();

}
