/*
 * Handles confirmation of the unsubscribe dialog. It opens the subscription store URL, asking
 * Chrome first and falling back to a browser chooser. The constructor takes a SettingsActivity but
 * keeps it only as a plain Activity. The negative, delete and contact callbacks have no effect.
 */
package app.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import geeks.appz.guestlist.R;
import geeks.appz.guestlist.settings.SettingsActivity;

import app.guestlist.ui.DialogListener;
import contacts.Contact;

public final class OpenSubscriptionListener implements DialogListener {

    public final Activity activity;

    public OpenSubscriptionListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClicked() {
        // Open the subscription store url, preferably in Chrome
        String url = activity.getString(R.string.subscription_store_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the intent start correctly from this stored activity reference.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Pinning the package makes startActivity fail when Chrome is absent, which sends control
        // to the catch below.
        intent.setPackage("com.android.chrome");
        try {
            activity.startActivity(intent);
        } catch (Exception ex) {
            // Chrome browser presumably not installed so allow user to choose instead
            ex.getMessage();
            // Clearing the package reuses the same intent, so the chooser can offer any app that
            // handles the URL.
            intent.setPackage(null);
            activity.startActivity(Intent.createChooser(intent, "Select Browser"));
        }
    }

    @Override
    public void onNegativeClicked() {
        //Do nothing
    }

    @Override
    public void onDeleteClicked() {

    }

    @Override
    public void onContactChanged(Contact contact) {

    }
}
