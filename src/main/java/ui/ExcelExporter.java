/*
 * Pushes the contacts the user selected into the remote record of the current event. The event id
 * comes from EventIdStore, and a null or empty id only shows an error toast. Otherwise a one-shot
 * listener on events/<eventId> writes the merged map with e, finishes the calling activity and
 * passes "update_excel" to qf.b_2.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import contacts.Contact;

import app.render.od0;

import geeks.appz.guestlist.R;

import java.util.HashMap;

import app.guestlist.ui.EventIdStore;

/**
 * Holds the configured version codes and sends selected contacts to the event's remote record.
 */
public final class ExcelExporter {
    /**
     * Both codes are set from the splash config string, so "3,10,16" gives 10 and 16; until then
     * they hold the int default 0.
     */
    public static int minVersionCode;
    public static int latestVersionCode;


    public static void exportSelectedContacts(Context context){
        String eventId = EventIdStore.getEventId(context);

        if (eventId != null && !eventId.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.add_selected_contacts_to_excel), Toast.LENGTH_SHORT).show();
            rc.d_2 ref = rc.f_2.a().b().c("events").c(eventId);
            ref.a(new rc.n_2() {
                @Override
                public final void b(od0 data) {
                    try {
                        ref.b(this);

                        // Selected contacts are merged with the event's existing entries
                        HashMap<String, Object> updateMap = new HashMap<>();

                        for(Contact c : MoreAppsHolder.deviceContacts) {
                            if(c.isSelected) {
                                // Clearing the flag means a later export won't send this contact
                                // again.
                                c.isSelected = false;
                                updateMap.put(c.name, c.phone);
                                MoreAppsHolder.addContact(c);
                            }
                        }

                        if(MoreAppsHolder.phoneByName == null)
                            MoreAppsHolder.phoneByName = new HashMap<>();


                        // putAll runs after the loop, so a name already in phoneByName keeps that
                        // phone: a selected Ann with 111 plus a stored Ann with 222 sends 222.
                        updateMap.putAll(MoreAppsHolder.phoneByName);
                        ref.e(updateMap);

                        // The cast throws when the context isn't an Activity; that is swallowed so
                        // the following qf.b_2 call still runs.
                        try{
                            ((Activity)context).finish();
                        }catch(Exception ignore){}

                        qf.b_2.b().e("update_excel");



                    } catch (Exception e) {
                        Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                        e.getMessage();
                    }
                }

                @Override
                public final void a(rc.a_2 error) {
                    Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                    error.b().toString();
                }
            });
        }else{
            Toast.makeText(context, context.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
        }
    }
}
