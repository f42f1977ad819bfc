/*
 * Handles dialog callbacks for one Activity: a positive click calls AppUtils.openAppSettings and
 * then finishes the activity, a negative click only finishes it, and the contact-changed and
 * delete callbacks do nothing.
 */
package ui;

import android.app.Activity;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.DialogListener;

import contacts.Contact;

public final class ActivityCloseListener implements DialogListener {
    public final Activity activity;

    public ActivityCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClicked() {
        AppUtils.openAppSettings(activity);
        try {
            activity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onNegativeClicked() {
        try {
            activity.finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onContactChanged(Contact contact) {
    }

    @Override
    public void onDeleteClicked() {
    }
}
