package z5;

import app.events.ConsentFormLoader;

import geeks.appz.guestlist.excel.ExcelActivity;

import y5.k0_2;

/**
 * Told when ExcelActivity's consent information update succeeded: loads and shows the consent
 * form if one is required.
 */
public final class f_2 implements mb.d_2.b_2 {
    public final ExcelActivity activity;
    public final k0_2 listener;

    public f_2(ExcelActivity activity, k0_2 listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void a() {
        // The activity's consent listener is handed on to the form loader, so the form flow can
        // report back to it.
        new ConsentFormLoader(activity, listener).perform();
    }
}
