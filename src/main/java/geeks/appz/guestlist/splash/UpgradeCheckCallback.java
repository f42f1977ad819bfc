/*
 * Decides what the splash screen does once the remote config has been read, comparing the loaded
 * version limits against the fixed value 15. A minimum above 15 shows a single-button upgrade
 * dialog handled by ForceUpgradeListener. Otherwise, a latest version above 15 shows an update
 * dialog with a "later" button handled by UpdateDialogListener. In any other case the callback
 * goes straight to MainActivity. The dialog listeners reach the splash screen through the activity
 * field.
 */
package geeks.appz.guestlist.splash;

import android.content.Context;

import geeks.appz.guestlist.splash.SplashActivity.ConfigCallback;
import ui.ExcelExporter;

import geeks.appz.guestlist.R;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.DialogListener;

public class UpgradeCheckCallback implements ConfigCallback {
    /**
     * Package-private so the dialog listeners in this package can set dialogAccepted and call
     * moveToMain.
     */
    final SplashActivity activity;

    public UpgradeCheckCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConfigLoaded() {

        Context context = activity;
        String title = null;
        String msg = null;
        String btn = null;
        String btn2 = null;
        DialogListener listener = null;

        // The minimum is checked first, so it wins when both are high. For example, min 16 with
        // latest 20 shows the upgrade dialog, min 15 with latest 17 shows the update dialog, and
        // min 15 with latest 15 moves on.
        if (15 < ExcelExporter.minVersionCode) {
            title = activity.getString(R.string.app_force_upgrade_title);
            msg = activity.getString(R.string.app_force_upgrade_text);
            btn = activity.getString(R.string.app_force_upgrade_button);
            btn2 = null;
            listener = new ForceUpgradeListener(this);
        } else if (15 < ExcelExporter.latestVersionCode){
            title = activity.getString(R.string.app_update_title);
            msg = activity.getString(R.string.app_update_text);
            btn = activity.getString(R.string.app_update_button);
            btn2 = activity.getString(R.string.later);
            listener = new UpdateDialogListener(this);
        } else {
            activity.moveToMain();
            // Returns early so no dialog is built when no update is needed.
            return;
        }

        AppUtils.showStyledDialog(context, title, msg, btn, btn2, false, 0, listener);
    }
}
