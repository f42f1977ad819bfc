package geeks.appz.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import contacts.Contact;
import contacts.ContactAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import ui.MoreAppsHolder;

/** The phone-contact rows that guests are picked from: selection, guests already invited, search. */
@RunWith(RobolectricTestRunner.class)
public class ContactRowsTest {
    private Activity activity;
    private RecyclerView list;
    private final ArrayList<Contact> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreAppsHolder.deviceContacts = new ArrayList<>();
        MoreAppsHolder.deviceContacts.add(new Contact("222", "bob"));
        MoreAppsHolder.deviceContacts.add(new Contact("1555", "Ann"));
        MoreAppsHolder.deviceContacts.add(new Contact("333", "Cy"));
        MoreAppsHolder.phoneByName = new HashMap<>();
        MoreAppsHolder.phoneByName.put("Annie", "+1-555");
        list = new RecyclerView(activity);
        list.setAdapter(new ContactAdapter(activity, MoreAppsHolder.deviceContacts, clicked::add));
    }

    private String name(int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_view_name)).getText().toString();
    }

    @Test
    public void tappingARowTogglesItAndAnInvitedNumberIsDisabled() {
        assertEquals("Ann", name(0));
        assertEquals("Cy", name(1));
        assertEquals("bob", name(2));

        View invited = list.getChildAt(0);
        assertEquals(View.VISIBLE, invited.findViewById(R.id.text_view_already_in_excel).getVisibility());
        assertFalse(invited.findViewById(R.id.parent_contact).isClickable());

        list.getChildAt(1).findViewById(R.id.parent_contact).performClick();
        assertEquals("Cy", clicked.get(0).name);
        assertTrue(clicked.get(0).isSelected);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox_contact)).isChecked());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.text_view_already_in_excel).getVisibility());

        list.getChildAt(1).findViewById(R.id.parent_contact).performClick();
        assertFalse(clicked.get(1).isSelected);
    }

    @Test
    public void searchMatchesNamesIgnoringCaseAndPhonesByDigits() {
        ContactAdapter adapter = (ContactAdapter) list.getAdapter();

        adapter.filter("BO");
        assertEquals(1, list.getChildCount());
        assertEquals("bob", name(0));

        adapter.filter("33");
        assertEquals(1, list.getChildCount());
        assertEquals("Cy", name(0));

        adapter.filter("");
        assertEquals(3, list.getChildCount());
    }
}
