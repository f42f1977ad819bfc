/*
 * Passes save events to an ExcelActivity. hideProgress and onSaved both hide its spinner, onSaved
 * also toasts success and opens the file at path, and onDismiss does nothing.
 */
package daltetor;

import android.view.View;
import android.widget.Toast;

import app.guestlist.ui.AppUtils;
import geeks.appz.guestlist.R;
import geeks.appz.guestlist.excel.ExcelActivity;

public final class ExcelSaveCallback implements SaveCallback {

    public final ExcelActivity activity;

    @Override // daltetor.SaveCallback
    public final void hideProgress() {
        activity.spinner.setVisibility(View.GONE);
    }

    @Override // daltetor.SaveCallback
    public final void onDismiss() {
    }

    @Override // daltetor.SaveCallback
    public final void onSaved(String path) {
        activity.spinner.setVisibility(View.GONE);
        ExcelActivity excelActivity = activity;
        // The toast appears before the file is opened.
        Toast.makeText(excelActivity, excelActivity.getString(R.string.saved_successfully), Toast.LENGTH_LONG).show();
        // Errors from AppUtils.openExcel are dropped, so the caller gets no signal that opening
        // failed.
        try {
            AppUtils.openExcel(excelActivity, path);
        } catch (Exception exception) {
        }
    }

    public ExcelSaveCallback(ExcelActivity excelActivity) {
        activity = excelActivity;
    }
}
