/*
 * Static helpers for the guest list screens: exporting the contact list to an xlsx workbook and
 * copying it into the public Downloads folder, opening such a file in another app, opening the
 * settings and store pages, and building two dialogs from the same layout. An export writes names
 * into column A and phones into column B and saves the workbook under the app's files directory.
 * It then copies a timestamped duplicate to Downloads and reports the internal path through
 * SaveCallback.onSaved; failures go through hideProgress instead. The countdown dialog shares an
 * AtomicBoolean between its negative listener and a ButtonCountdownTimer, so a negative tap stops
 * the timer's automatic confirm.
 */
package app.guestlist.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.render.ExtendedRequestHeader;
import app.render.TextDocument;
import app.render.Worksheet;

import geeks.appz.guestlist.BaseAppCompatActivity;
import geeks.appz.guestlist.R;
import geeks.appz.guestlist.excel.ExcelActivity;

import contacts.Contact;
import daltetor.SaveCallback;
import ui.MoreAppsHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AppUtils {

    /**
     * Process-wide flag: DeleteToggleListener flips it, and SaveClickListener reads it to choose
     * delete over save and then sets it back to false.
     */
    public static boolean deleteMode;

    static {
        // The receiver is created but never registered.
        BroadcastReceiver onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctxt, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (downloadId == 0) {
                        Log.d("download_log", "Download complete");
                    }
                } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(0L);
                    Cursor c = ((DownloadManager) ctxt.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
                    if (c.moveToFirst()) {
                        String template = "Download progress: ";
                        int bytes_downloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Integer arithmetic gives a whole percent, e.g. 512 of 2048 bytes gives
                        // 51200 / 2048 = 25.
                        Log.d("download_log", template + (bytes_downloaded * 100) / bytes_total + "%");
                    }
                }
            }
        };
    }

    /**
     * When the runtime storage permission is needed, this only requests it (request code 5000) and
     * returns without writing a file or calling the listener, so the export needs another call
     * after the grant. The context must be an Activity for that request.
     */
    public static void exportExcel(Context context, SaveCallback listener) {
        try {
            // Above API 28 the check is skipped and the export always runs, since the workbook is
            // first written to app-private storage.
            if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5000);
            } else {
                Log.d("excel_log", "1");
                TextDocument textDocument = new TextDocument();
                Log.d("excel_log", "2");
                ArrayList<Contact> contacts = MoreAppsHolder.getContacts();
                // A null list from MoreAppsHolder counts as an error: a toast and hideProgress,
                // and no file is written.
                if (contacts == null) {
                    Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                    listener.hideProgress();
                } else {
                    Log.d("excel_log", "3");
                    Worksheet worksheet = textDocument.book.getSheet(0).cells;
                    Log.d("excel_log", "4");
                    // Rows follow the list index, not a running count, so a skipped contact leaves
                    // a blank row; e.g. contacts at index 0 and 2 with index 1 empty fill A1/B1
                    // and A3/B3, and row 2 stays empty.
                    for (int i = 0; i < contacts.size(); i++) {
                        // A contact is written when it has a name or a phone; only entries with
                        // both empty are skipped.
                        if ((!contacts.get(i).name.isEmpty() || !contacts.get(i).phone.isEmpty())) {
                            Log.d("excel_log", "5");
                            worksheet.getCellByRef("A" + (i + 1)).setValue(contacts.get(i).name);
                            Log.d("excel_log", "6");
                            worksheet.getCellByRef("B" + (i + 1)).setValue(contacts.get(i).phone);
                            Log.d("excel_log", "7");
                        }
                    }
                    // The workbook goes into an "xlsx" folder inside the app's internal files
                    // directory; mkdir creates just that one level.
                    File path = new File(context.getFilesDir().getAbsoluteFile() + File.separator + "xlsx");
                    if (!path.exists()) {
                        path.mkdir();
                    }
                    // The internal file name is fixed; only the Downloads copy gets a unique name.
                    String xlsxFilePath = path.getAbsolutePath() + File.separator + "guests_list.xlsx";
                    Log.d("excel_log", "8");
                    // Errors here and in the loop are caught below and reported through
                    // hideProgress.
                    textDocument.openFile(xlsxFilePath, new ExtendedRequestHeader());
                    Log.d("excel_log", "9");
                    // Failures while copying are logged inside copyToDownloads and do not stop
                    // onSaved.
                    copyToDownloads(context, xlsxFilePath);
                    // onSaved receives the internal path, not the Downloads copy; openExcel
                    // expects a path of this kind to build its FileProvider URI.
                    listener.onSaved(xlsxFilePath);
                }
            }
        } catch (Exception ex) {
            Log.d("excel_log", "jsonToXlsx exception: " + ex.getMessage());
            Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
            listener.hideProgress();
        }
    }



    /**
     * Shares the file through the FileProvider registered as "<package>.provider", so the path
     * must lie in a directory that provider exposes. When no installed app handles the type, a
     * toast appears instead of a crash.
     */
    public static void openExcel(ExcelActivity excelActivity, String xlsxFilePath) {
        File file = new File(xlsxFilePath);
        Uri contentUri = FileProvider.getUriForFile(excelActivity, excelActivity.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(contentUri, "application/vnd.ms-excel");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            excelActivity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(excelActivity, "Application not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the copy name as "<eventId>_<millis>.xlsx", or "guest_list_<millis>.xlsx" when no
     * event id is stored; e.g. event id "E7" at 123456 ms gives "E7_123456.xlsx". The new file is
     * then handed to MediaScanner so other apps can see it. Any exception is logged here and not
     * rethrown, so the caller goes on.
     */
    public static void copyToDownloads(Context context, String xlsxFilePath) {
        String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File downloadsDir = new File(downloads);
        if (!downloadsDir.exists()) {
            downloadsDir.mkdir();
        }
        try {
            File sourceLocation = new File(xlsxFilePath);
            String fileName = "guest_list_";
            if (context != null && EventIdStore.getEventId(context) != null) {
                fileName = EventIdStore.getEventId(context) + "_";
            }
            fileName += String.valueOf(System.currentTimeMillis()) + ".xlsx";
            copyFile(sourceLocation, new File(downloads + File.separator + fileName));
            new MediaScanner(context, new File(downloads + File.separator + fileName));
        } catch (Exception ex) {
            Log.d("download_log", "exception: " + ex.getMessage());
        }
    }

    /**
     * Creates any missing parent folders and the destination, then copies the whole source from
     * position 0 with FileChannel.transferFrom. FileOutputStream truncates an existing destination
     * first, so a shorter source leaves no old bytes behind. Both channels are closed in finally
     * even if the copy throws, and an IOException reaches the caller.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Strips '/', '.', '#', '$', '[' and ']', which a database key may not hold; e.g. "a.b/c"
     * becomes "abc". Other characters are kept.
     */
    public static String sanitizeKey(String key) {
        return key.replace("/", "").replace(".", "").replace("#", "").replace("$", "").replace("[", "").replace("]", "");
    }

    /**
     * Opens the system app-details screen for this package, where the user can change permissions
     * that were denied earlier.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Tries the store link first; if starting it throws, for example because no app handles it,
     * the web link string is opened instead. A null activity does nothing.
     */
    public static void openStoreListing(BaseAppCompatActivity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.query_my_app_in_play_store))));
        } catch (Exception ex) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.query_my_app_in_web))));
        }
    }

    /**
     * Fills layout_dialog and puts it in an AlertDialog; each button dismisses the dialog and then
     * fires its callback. A null negativeButtonText hides the no button with INVISIBLE, which
     * keeps its space in the layout. A style of 1 moves the gradient background to the negative
     * button; values other than 0, 1 and 2 keep the layout's own backgrounds. If show throws, the
     * error is swallowed and no dialog or callback follows.
     */
    public static void showStyledDialog(Context context, String title, String highlightedMessage, String positiveButtonText, String negativeButtonText, boolean cancelable, int overrideStyle, DialogListener callback) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogStyledLayout = inflater.inflate(R.layout.layout_dialog, null);

        AppCompatTextView titleTextView = dialogStyledLayout.findViewById(R.id.title);
        titleTextView.setText(title);
        AppCompatTextView messageTextView = dialogStyledLayout.findViewById(R.id.message);
        messageTextView.setText(highlightedMessage);
        AppCompatButton positive = dialogStyledLayout.findViewById(R.id.yes);
        positive.setText(positiveButtonText);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {

                    }
                    callback.onPositiveClicked();
                }
            }
        });
        AppCompatButton negative = dialogStyledLayout.findViewById(R.id.no);
        if (negativeButtonText != null) {
            negative.setText(negativeButtonText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        try {
                            dialog.dismiss();
                        } catch (Exception ignored) {

                        }
                        callback.onNegativeClicked();
                    }
                }
            });
        } else {
            negative.setVisibility(View.INVISIBLE);
        }
        if (overrideStyle == 0) {
            positive.setBackgroundResource(R.drawable.rounded_gradient_luxury);
            negative.setBackgroundResource(R.drawable.rounded_luxury_gray_fill_gray);
        } else if (overrideStyle == 1) {
            positive.setBackgroundResource(R.drawable.rounded_luxury_gray_fill_gray);
            negative.setBackgroundResource(R.drawable.rounded_gradient_luxury);
        } else if (overrideStyle == 2) {
            positive.setBackgroundResource(R.drawable.rounded_gradient_luxury);
            negative.setBackgroundResource(R.drawable.rounded_luxury_gray_fill_gray);
        }

        dialog.setView(dialogStyledLayout);
        dialog.setCancelable(cancelable);

        try {
            dialog.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * The positive label uses "MMM" as a seconds placeholder, shown first as 5 and then rewritten
     * by ButtonCountdownTimer on each tick. Tapping positive only debounces the button;
     * confirmation comes when the five seconds run out without a negative tap. positiveButtonText
     * must be non-null because replace is called on it.
     */
    public static void showCountdownDialog(Context context, String title, String highlightedMessage, String positiveButtonText, String negativeButtonText, DialogListener callback) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogStyledLayout = inflater.inflate(R.layout.layout_dialog, null);

        AppCompatTextView titleTextView = dialogStyledLayout.findViewById(R.id.title);
        titleTextView.setText(title);
        AppCompatTextView messageTextView = dialogStyledLayout.findViewById(R.id.message);
        messageTextView.setText(highlightedMessage);
        AppCompatButton positive = dialogStyledLayout.findViewById(R.id.yes);
        positive.setText(positiveButtonText.replace("MMM", "5"));
        positive.setOnClickListener(new DebounceClickListener());
        // Shared with NegativeClickListener and the timer: a negative tap sets it, and the timer's
        // onFinish then skips the automatic confirm.
        AtomicBoolean finished = new AtomicBoolean(false);
        AppCompatButton negative = dialogStyledLayout.findViewById(R.id.no);
        if (negativeButtonText != null) {
            negative.setText(negativeButtonText);
            negative.setOnClickListener(new NegativeClickListener(finished, dialog, callback));
        } else {
            negative.setVisibility(View.INVISIBLE);
        }
        positive.setBackgroundColor(context.getColor(R.color.transparent));
        positive.setTextColor(context.getColor(R.color.app_gray_1));
        negative.setBackgroundColor(context.getColor(R.color.transparent));
        negative.setTextColor(context.getColor(R.color.app_purple_shiny));

        dialog.setView(dialogStyledLayout);
        // Back and outside taps can't close it, so it ends only through the negative button or the
        // timer.
        dialog.setCancelable(false);

        try {
            dialog.show();
        } catch (Exception ignored) {

        }
        try {
            ButtonCountdownTimer countdownTimer = new ButtonCountdownTimer(positive, positiveButtonText, finished, dialog, callback);
            countdownTimer.start();
        } catch (Exception ignored) {

        }
    }

}
