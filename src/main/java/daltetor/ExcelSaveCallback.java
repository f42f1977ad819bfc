package daltetor;

import android.widget.Toast;

import app.guestlist.ui.AppUtils;
import geeks.appz.guestlist.R;
import geeks.appz.guestlist.excel.ExcelActivity;

public final class ExcelSaveCallback implements SaveCallback {

    public final ExcelActivity activity;

    @Override // daltetor.SaveCallback
    public final void hideProgress() {
        // 8 is View.GONE.
        activity.spinner.setVisibility(8);
    }

    @Override // daltetor.SaveCallback
    public final void onDismiss() {
    }

    @Override // daltetor.SaveCallback
    public final void onSaved(String path) {
        activity.spinner.setVisibility(8);
        ExcelActivity excelActivity = activity;
        // 1 is Toast.LENGTH_LONG. The toast appears before the file is opened.
        Toast.makeText(excelActivity, excelActivity.getString(R.string.saved_successfully), 1).show();
        // Opening the file is best effort; any exception is ignored after success has already been
        // shown.
        try {
            AppUtils.openExcel(excelActivity, path);
        } catch (Exception exception) {
        }
    }

    public ExcelSaveCallback(ExcelActivity excelActivity) {
        activity = excelActivity;
    }
}
