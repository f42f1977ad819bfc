/*
 * AsyncTask that calls the listener's onProgress on a background thread and then onFinished on the
 * main thread after that returns; a null listener makes both steps do nothing. The listener is
 * stored as ProgressListener and cast back to ContactsActivity.LoadProgressListener for each call.
 */
package app.guestlist.ui;

import android.os.AsyncTask;

import geeks.appz.guestlist.contacts.ContactsActivity;

public final class ProgressTask extends AsyncTask<Void, Void, Void> {

    public interface ProgressListener {
    }

    public ProgressListener listener;

    public ProgressTask(ContactsActivity.LoadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public final Void doInBackground(Void... params) {
        if (listener != null) {
            ((ContactsActivity.LoadProgressListener) listener).onProgress();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            ((ContactsActivity.LoadProgressListener) listener).onFinished();
        }
    }

}
