/*
 * Carries out account deletion once the user confirms the dialog. It reads the stored event ID and
 * then removes it from default shared preferences. If an ID was stored, it deletes the matching
 * child under "events" through the rc.f_2 chain. It then drops the cached more-apps list and signs
 * out through l0_2. Finally it shows a toast, posts the finish string through qf.b_2 and closes
 * the settings activity. The other dialog callbacks do nothing.
 */
package app.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.lifecycle.l0_2;

import geeks.appz.guestlist.R;
import geeks.appz.guestlist.settings.SettingsActivity;

import app.guestlist.ui.DialogListener;
import app.guestlist.ui.EventIdStore;
import contacts.Contact;
import ui.MoreAppsHolder;

public final class DeleteAccountListener implements DialogListener {

    public final SettingsActivity activity;

    public DeleteAccountListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClicked() {
        // Read before step 1 clears it.
        String eventId = EventIdStore.getEventId(activity);
        // 1. Clear the stored event ID
        try {
            // Any failure while editing preferences is swallowed, so the remote delete and
            // sign-out still run.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove("EVENT_ID_01");
            editor.apply();
        } catch (Exception ignored) {}

        // 2. Delete the event record from the remote database
        if (eventId != null) {
            // Skipped when no ID was stored, so no null path segment is built.
            rc.f_2.a().b().c("events").c(eventId).e(null);
        }

        // With the list cleared, the "3" action in SettingItemClickListener falls back to the
        // store links until the list is filled again.
        MoreAppsHolder.moreApps = null;

        l0_2.signOut(activity);

        Toast.makeText(activity, activity.getString(R.string.account_deleted), Toast.LENGTH_SHORT).show();
        qf.b_2.b().e(activity.getString(R.string.finish));
        // Runs last, after the finish string is posted.
        activity.finish();
    }

    @Override
    public void onNegativeClicked() {
        // Do nothing
    }

    @Override
    public void onDeleteClicked() {
        // Do nothing
    }

    @Override
    public void onContactChanged(Contact contact) {
        // Do nothing
    }
}
