/*
 * Offers one listed app to the user and opens its store page on confirmation. Each click throttles
 * the view, then shows a yes/no dialog titled with the app key, and only the positive button acts;
 * it builds a view intent from a store prefix resource plus the app id, falling back to a web
 * prefix.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import contacts.Contact;

import geeks.appz.guestlist.R;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.ClickThrottle;
import app.guestlist.ui.DialogListener;

public final class MoreAppsClickListener implements View.OnClickListener {
    public final CharacterAdapter host;
    public final AppInfo app;


    public MoreAppsClickListener(CharacterAdapter host, AppInfo app) {
        this.host = host;
        this.app = app;
    }

    @Override
    public final void onClick(View v) {
        // The view is disabled for clicks for 1000 before the dialog shows, so repeat taps in that
        // span are dropped.
        ClickThrottle.disableClickFor(v, 1000);
        Context context = this.host.context;
        AppUtils.showStyledDialog(context, this.app.key, context.getString(R.string.new_app),
                this.host.context.getString(R.string.yes), this.host.context.getString(R.string.no),false,0, new DialogListener() {

                    @Override
                    public void onContactChanged(Contact contact) {

                    }

                    @Override
                    public void onDeleteClicked() {

                    }

                    @Override
                    public void onNegativeClicked() {

                    }

                    @Override
                    public void onPositiveClicked() {
                        // The cast throws if the adapter's context isn't an Activity; the null
                        // check only covers a null context.
                        Activity activity = (Activity) host.context;
                        String appId = app.id;
                        if (activity != null) {
                            // Open the store app; fall back to the web page if it is unavailable
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(activity.getString(R.string.more_apps_query_my_app_in_play_store_prefix) + appId)));
                            } catch (Exception e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(activity.getString(R.string.more_apps_query_my_app_in_web_prefix) + appId)));
                            }
                        }
                    }
                });
    }
}
