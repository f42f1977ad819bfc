package ui;

import android.app.Activity;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.DialogListener;

import geeks.appz.guestlist.excel.ExcelActivity;

import contacts.Contact;

/**
 * Positive opens app settings and leaves the activity open. The other callbacks do nothing.
 */
public final class ExcelDialogListener implements DialogListener {
    public final Activity activity;

    /**
     * The constructor accepts only ExcelActivity.
     */
    public ExcelDialogListener(ExcelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClicked() {
        AppUtils.openAppSettings(activity);
    }

    @Override
    public void onNegativeClicked() {
    }

    @Override
    public void onContactChanged(Contact contact) {
    }

    @Override
    public void onDeleteClicked() {
    }
}
