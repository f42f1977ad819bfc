/*
 * Handles confirmation of the sign-out dialog. It signs out through l0_2, shows a success toast
 * and posts the finish string through qf.b_2. It then closes the settings activity. It follows the
 * same closing steps as DeleteAccountListener, but leaves stored and remote event data untouched.
 */
package app.settings;

import android.widget.Toast;

import androidx.lifecycle.l0_2;

import geeks.appz.guestlist.R;
import geeks.appz.guestlist.settings.SettingsActivity;

import app.guestlist.ui.DialogListener;
import contacts.Contact;

public final class SignOutListener implements DialogListener {

    public final SettingsActivity activity;

    public SignOutListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClicked() {
        l0_2.signOut(activity);
        Toast.makeText(activity, R.string.sign_out_successfully, Toast.LENGTH_SHORT).show();
        qf.b_2.b().e(activity.getString(R.string.finish));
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
