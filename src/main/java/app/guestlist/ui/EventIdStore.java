/*
 * Reads the event id stored under "EVENT_ID_01" in the default SharedPreferences and returns null
 * when it is missing or the read throws; copyToDownloads uses it as a file-name prefix.
 */
package app.guestlist.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class EventIdStore {

    public static String getEventId(Context context) {
        String spEventId = null;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            spEventId = sp.getString("EVENT_ID_01", null);
        } catch (Exception ignored) {

        }
        return spEventId;
    }

}
