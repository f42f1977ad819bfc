/*
 * Implements a of mb.b_2.a_2 for ExcelActivity. A non-null formError has its b text shown in a
 * short toast, and a debug line is logged in every case.
 */
package daltetor;

import android.util.Log;
import android.widget.Toast;

import geeks.appz.guestlist.excel.ExcelActivity;

public final class UmpConsentListener implements mb.b_2.a_2 {
    public final ExcelActivity activity;

    @Override // mb.b_2.a_2
    public final void a(mb.f_2 formError) {
        ExcelActivity excelActivity = activity;
        excelActivity.getClass();
        if (formError != null) {
            Toast.makeText(excelActivity, formError.b, Toast.LENGTH_SHORT).show();
        }
        Log.d("ump_log", "resumeGame...");
    }

    public UmpConsentListener(ExcelActivity excelActivity) {
        activity = excelActivity;
    }
}
