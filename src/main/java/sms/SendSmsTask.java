package sms;

import android.os.AsyncTask;
import android.telephony.SmsManager;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import contacts.Contact;

import java.util.ArrayList;

/**
 * Sends the typed text to each guest from startIndex on, one after the other, off the main thread.
 * Cancelling stops before the next guest.
 */
public final class SendSmsTask extends AsyncTask<Void, Void, Void> {
    public final int startIndex;
    public final String message;
    public final ArrayList<Contact> guests;
    public final SmsSentListener listener;

    /**
     * The text is read here, on the main thread, so later typing does not change what is sent.
     */
    public SendSmsTask(int startIndex, AppCompatEditText smsInput, ArrayList<Contact> guests, SmsSentListener listener) {
        this.startIndex = startIndex;
        this.message = smsInput.getText() == null ? "" : smsInput.getText().toString();
        this.guests = guests;
        this.listener = listener;
    }

    @Override
    public final Void doInBackground(Void... params) {
        SmsManager smsManager = SmsManager.getDefault();
        // A negative startIndex starts at the first guest; a start past the end sends nothing.
        for (int i = Math.max(startIndex, 0); i < guests.size(); i++) {
            // Checked before each guest, so a cancel takes effect between sends, not during one.
            if (isCancelled()) {
                break;
            }
            Contact guest = guests.get(i);
            try {
                // divideMessage splits long text into parts, sent together as one multipart
                // message.
                smsManager.sendMultipartTextMessage(guest.phone, null, smsManager.divideMessage(message), null, null);
                // Runs on this background thread, and only after a send that did not throw.
                listener.onSmsSent(guest, i);
            } catch (Exception e) {
                // A guest whose number is refused stays unsent, and the next one is tried.
                Log.d("sms_log", "send failed: " + e.getMessage());
            }
        }
        return null;
    }
}
