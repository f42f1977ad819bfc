/*
 * Loads an event's data once and opens it in the activity. After detaching, the value goes to
 * MoreAppsHolder.restoreContacts only when it is a HashMap, otherwise null is passed;
 * MainActivity.onEventLoaded then runs with the event id. Any exception in these steps, and any
 * read error, shows the generic error toast.
 */
package ui;

import android.widget.Toast;

import app.render.od0;

import geeks.appz.guestlist.MainActivity;
import geeks.appz.guestlist.R;

import java.util.HashMap;

public final class EventOpenListener implements rc.n_2 {
    public final MainActivity activity;
    public final rc.d_2 reference;
    public final String eventId;

    @Override
    public final void a(rc.a_2 error) {
        Toast.makeText(activity, activity.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        error.b().toString();
    }

    @Override
    public final void b(od0 dataHolder) {
        try {

            reference.b(this);


            HashMap eventData = dataHolder.e() instanceof HashMap ? (HashMap) dataHolder.e() : null;
            MoreAppsHolder.restoreContacts(eventData);
            MainActivity.onEventLoaded(this.activity, eventId);


        } catch (Exception e) {
            Toast.makeText(activity, activity.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
            e.getMessage();
        }
    }


    public EventOpenListener(MainActivity activity, rc.d_2 reference, String eventId) {
        this.activity = activity;
        this.reference = reference;
        this.eventId = eventId;
    }

}
