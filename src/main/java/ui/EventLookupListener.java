/*
 * Checks once whether an event exists and, if it does, hands off to a second listener that loads
 * it. On data it detaches itself, then attaches an EventOpenListener to events/<eventId> under the
 * root from rc.f_2; a null value shows the not-exists toast instead. Read errors and thrown
 * exceptions both end in the generic error toast.
 */
package ui;

import android.widget.Toast;

import app.render.od0;

import geeks.appz.guestlist.MainActivity;
import geeks.appz.guestlist.R;

public final class EventLookupListener implements rc.n_2 {
    public final MainActivity activity;
    public final rc.d_2 reference;
    public final String eventId;

    @Override
    public final void b(od0 dataHolder) {
        try{
            // Detaching first makes this a one-shot read even if later updates arrive.
            reference.b(this);
            if(dataHolder.e() != null){
                // The event exists: load its full data
                rc.d_2 eventRef = rc.f_2.a().b().c("events").c(this.eventId);
                eventRef.a(new EventOpenListener(this.activity, eventRef, this.eventId));

            }else{

                Toast.makeText(this.activity, this.activity.getString(R.string.event_not_exists_message), Toast.LENGTH_SHORT).show();
            }

        }catch(Exception e){
            Toast.makeText(activity, activity.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
            e.getMessage();
        }
    }

    @Override
    public final void a(rc.a_2 error) {
        Toast.makeText(activity, activity.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        error.b().toString();
    }

    public EventLookupListener(MainActivity activity, rc.d_2 reference, String eventId) {
        this.activity = activity;
        this.reference = reference;
        this.eventId = eventId;
    }
}
