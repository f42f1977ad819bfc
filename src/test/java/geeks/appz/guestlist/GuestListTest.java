package geeks.appz.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.render.od0;
import contacts.Contact;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ui.ExcelExporter;
import ui.MoreAppsHolder;

/** The guest list's own rules: adding the selected phone contacts to an event, and removing a guest. */
@RunWith(RobolectricTestRunner.class)
public class GuestListTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreAppsHolder.restoreContacts(null);
        MoreAppsHolder.deviceContacts = new ArrayList<>();
    }

    private Object storedEvent(String eventId) {
        Object[] value = new Object[1];
        rc.d_2 ref = rc.f_2.a().b().c("events").c(eventId);
        rc.n_2 listener = new rc.n_2() {
            @Override public void b(od0 data) { value[0] = data.e(); }
            @Override public void a(rc.a_2 error) { }
        };
        ref.a(listener);
        shadowOf(Looper.getMainLooper()).idle();
        ref.b(listener);
        return value[0];
    }

    private static Contact phoneContact(String phone, String name, boolean selected) {
        Contact contact = new Contact(phone, name);
        contact.isSelected = selected;
        return contact;
    }

    @Test
    public void selectedContactsAreAddedToTheOpenEvent() {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("EVENT_ID_01", "event-1").commit();
        HashMap<String, String> guests = new HashMap<>();
        guests.put("Ann", "111");
        rc.f_2.a().b().c("events").c("event-1").e(guests);
        MoreAppsHolder.restoreContacts(guests);
        MoreAppsHolder.deviceContacts.add(phoneContact("222", "Bob", true));
        MoreAppsHolder.deviceContacts.add(phoneContact("333", "Cy", false));

        ExcelExporter.exportSelectedContacts(activity);
        shadowOf(Looper.getMainLooper()).idle();

        Map<?, ?> stored = (Map<?, ?>) storedEvent("event-1");
        assertEquals(2, stored.size());
        assertEquals("111", stored.get("Ann"));
        assertEquals("222", stored.get("Bob"));
        assertFalse(MoreAppsHolder.deviceContacts.get(0).isSelected);
        assertEquals(2, MoreAppsHolder.getContacts().size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnEventIdNothingIsWritten() {
        MoreAppsHolder.deviceContacts.add(phoneContact("222", "Bob", true));

        ExcelExporter.exportSelectedContacts(activity);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(MoreAppsHolder.deviceContacts.get(0).isSelected);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aGuestIsRemovedOnlyWhenNameAndPhoneBothMatch() {
        HashMap<String, String> guests = new HashMap<>();
        guests.put("Ann", "111");
        MoreAppsHolder.restoreContacts(guests);

        MoreAppsHolder.removeContact(new Contact("999", "Ann"));
        assertEquals("111", MoreAppsHolder.phoneByName.get("Ann"));
        assertEquals(1, MoreAppsHolder.getContacts().size());

        MoreAppsHolder.removeContact(new Contact("111", "Ann"));
        assertNull(MoreAppsHolder.phoneByName.get("Ann"));
        assertTrue(MoreAppsHolder.getContacts().isEmpty());
    }
}
