/*
 * Dispatches a tap on one settings row, based on the row's string action code. The adapter hands
 * each row its own listener with the row's bound position. At click time the listener looks up the
 * item and the owning SettingsActivity through the adapter's ClickTarget. Confirm-first actions
 * open a styled dialog with one of the DialogListener classes: unsubscribe, sign out and delete
 * account. The rest start an activity or intent directly and mostly swallow launch failures.
 */
package app.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import geeks.appz.guestlist.MoreAppsActivity;
import geeks.appz.guestlist.R;
import geeks.appz.guestlist.billing.BillingActivity;
import geeks.appz.guestlist.settings.SettingsActivity;

import java.util.ArrayList;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.ClickThrottle;
import app.guestlist.ui.DialogListener;
import ui.AppInfo;
import ui.MoreAppsHolder;

public final class SettingItemClickListener implements View.OnClickListener {
    public final int position;
    public final SettingsAdapter adapter;

    public SettingItemClickListener(SettingsAdapter adapter, int index) {
        this.adapter = adapter;
        this.position = index;
    }

    @Override
    public void onClick(View view) {
        // Runs before every null check, so even a click that ends up doing nothing is throttled.
        ClickThrottle.disableClickFor(view, 2000);
        SettingsAdapter settingsAdapter = this.adapter;
        ClickTarget settingsListener = settingsAdapter.listener;
        if (settingsListener == null) return;
        // Uses the position captured when the row was bound, not the holder's current position.
        SettingsItem setting = settingsAdapter.items.get(this.position);
        // The cast holds for the listener passed to the SettingsAdapter constructor, which accepts
        // only an ItemClickHandler. Any other ClickTarget stored in the public field would throw
        // ClassCastException here.
        SettingsActivity activity = ((SettingsActivity.ItemClickHandler) settingsListener).activity;
        if (setting == null || setting.action == null) return;
        String action = setting.action;
        // Codes are compared as strings. Values with no branch below, such as "4" or "9", fall
        // through and do nothing.
        if (action.equals("1")) {
            // Unsubscribe
            SettingsActivity context = activity.context;
            // The dialog and its OpenSubscriptionListener both use activity.context, so nothing is
            // shown while it is null.
            if (context != null) {
                AppUtils.showStyledDialog(context, activity.getString(R.string.unsubscribe),
                        activity.getString(R.string.unsubscribe_message), activity.getString(R.string.yes),
                        activity.getString(R.string.no), true, 1, new OpenSubscriptionListener(context));
            }
        } else if (action.equals("0")) {
            // Billing
            try {
                // A failed launch is caught and ignored, so the tap simply has no visible effect.
                activity.startActivity(new Intent(activity, BillingActivity.class));
            } catch (Exception e) {
                e.getMessage();
            }
        } else if (action.equals("2")) {
            // Share the app url
            Context context = activity.context;
            if (context != null) {
                try {
                    String appUrl = context.getString(R.string.app_url);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, appUrl);
                    intent.setType("text/plain");
                    // A null title leaves the chooser with its default heading.
                    context.startActivity(Intent.createChooser(intent, null));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } else if (action.equals("3")) {
            // More apps: in-app list if loaded, otherwise the store
            SettingsActivity context = activity.context;
            // Holds the list that DeleteAccountListener sets to null, so a missing list and an
            // empty list both take the store path.
            ArrayList<AppInfo> apps = MoreAppsHolder.moreApps;
            if (apps != null && !apps.isEmpty()) {
                try {
                    context.startActivity(new Intent(context, MoreAppsActivity.class));
                } catch (Exception e) {
                    e.getMessage();
                }
            } else {
                try {
                    // The first attempt uses the Play Store query string. If no activity handles
                    // it, the web query follows, and a toast appears if that also fails.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(context.getResources().getString(R.string.query_my_apps_in_play_store))));
                } catch (ActivityNotFoundException e) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(context.getResources().getString(R.string.query_my_apps_in_web))));
                    } catch (Exception e1) {
                        Toast.makeText(context, context.getString(R.string.play_store_app_enable), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (action.equals("5")) {
            AppUtils.openStoreListing(activity.context);
        } else if (action.equals("6") || action.equals("7")) {
            // Privacy policy or terms of use
            int urlRes = action.equals("6") ? R.string.privacy_policy_pdf : R.string.terms_of_use_pdf;
            String url = activity.getString(urlRes);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {}
        } else if (action.equals("8")) {
            // Sign-out happens only after the user confirms in SignOutListener.
            DialogListener signOutListener = new SignOutListener(activity);
            AppUtils.showStyledDialog(activity, activity.getString(R.string.sign_out),
                    activity.getString(R.string.sure_sign_out), activity.getString(R.string.yes),
                    activity.getString(R.string.no), true, 1, signOutListener);
        } else if (action.equals("10")) {
            // Deletion happens only on the positive button, in DeleteAccountListener.
            DialogListener deleteListener = new DeleteAccountListener(activity);
            AppUtils.showStyledDialog(activity, activity.getString(R.string.delete_account),
                    activity.getString(R.string.sure_delete_account), activity.getString(R.string.yes),
                    activity.getString(R.string.no), true, 1, deleteListener);
        }
    }
}
