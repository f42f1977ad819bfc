/*
 * Handles the buttons of the optional-update dialog. The positive button flags the splash screen
 * and opens the store listing. The negative ("later") button continues straight to MainActivity
 * through moveToMain, and the remaining callbacks do nothing.
 */
package geeks.appz.guestlist.splash;

import contacts.Contact;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.DialogListener;

public final class UpdateDialogListener implements DialogListener {
    public UpdateDialogListener(UpgradeCheckCallback callback) {
        this.owner = callback;
    }

    public final UpgradeCheckCallback owner;

    @Override
    public final void onPositiveClicked() {
        // Lets SplashActivity.onResume re-check the version limits when the user comes back from
        // the store.
        owner.activity.dialogAccepted = true;
        AppUtils.openStoreListing(owner.activity);
    }

    @Override
    public final void onNegativeClicked() {
        owner.activity.moveToMain();
    }

    @Override
    public final void onDeleteClicked() {
    }

    @Override
    public final void onContactChanged(Contact contact) {
    }
}
