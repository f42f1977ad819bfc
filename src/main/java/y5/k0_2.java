package y5;

import android.util.Log;

import geeks.appz.guestlist.excel.ExcelActivity;

import r9.e1_2;

import ui.DatabaseHolder;

/**
 * ExcelActivity's consent listener: when consent
 * gathering ends it logs a form error and starts the ads SDK if ads may be requested.
 */
public final class k0_2 implements DatabaseHolder.Callback {
    public final ExcelActivity activity;

    public k0_2(ExcelActivity activity) {
        this.activity = activity;
    }

    public final void a(mb.f_2 formError) {
        if (formError != null) {
            Log.d("ump_log", formError.a + ": " + formError.b);
        }
        e1_2 consentInfo = DatabaseHolder.instance.consentInformation;
        boolean updateRequested;
        synchronized (consentInfo.d) {
            updateRequested = consentInfo.f;
        }
        int status = updateRequested ? consentInfo.a.b.getInt("consent_status", 0) : 0;
        if (status == 1 || status == 3) {
            activity.initializeMobileAdsSdk();
        }
    }
}
