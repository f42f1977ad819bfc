/*
 * Handles the buttons of the mandatory-upgrade dialog that UpgradeCheckCallback shows. Only the
 * positive button acts: it flags the splash screen and opens the store listing, so that
 * SplashActivity.onResume can re-check the version limits when the user returns.
 */
package geeks.appz.guestlist.splash;

import contacts.Contact;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.DialogListener;

public final class ForceUpgradeListener implements DialogListener {
    public ForceUpgradeListener(UpgradeCheckCallback callback) {
        this.owner = callback;
    }

    public final UpgradeCheckCallback owner;

    @Override
    public final void onPositiveClicked() {
        // Set before opening the store so the flag is already true when the splash screen resumes.
        owner.activity.dialogAccepted = true;
        AppUtils.openStoreListing(owner.activity);
    }

    @Override
    public final void onNegativeClicked() {
    }

    @Override
    public final void onDeleteClicked() {
    }

    @Override
    public final void onContactChanged(Contact contact) {
    }
}
