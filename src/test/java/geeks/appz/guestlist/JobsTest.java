package geeks.appz.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.render.od0;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import geeks.appz.guestlist.billing.BillingActivity;
import geeks.appz.guestlist.contacts.ContactsActivity;
import geeks.appz.guestlist.excel.ExcelActivity;
import geeks.appz.guestlist.login.LoginActivity;
import geeks.appz.guestlist.sendsms.SendSmsActivity;
import geeks.appz.guestlist.settings.SettingsActivity;
import geeks.appz.guestlist.splash.SplashActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import review.ResultForwarder;
import ui.MoreAppsHolder;

/** Each job, started the way the app starts: from the launcher, through sign-in, into the event. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobsTest.OnePartSms.class)
public class JobsTest {
    /** Robolectric cannot split SMS text; one part per message is enough here. */
    @Implements(SmsManager.class)
    public static class OnePartSms extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            ArrayList<String> parts = new ArrayList<>();
            parts.add(text);
            return parts;
        }
    }

    /** The phone's contacts: one person with one number. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor phones = new MatrixCursor(new String[] {"data1"});
                phones.addRow(new Object[] {"050 123"});
                return phones;
            }
            MatrixCursor people = new MatrixCursor(new String[] {"_id", "display_name"});
            people.addRow(new Object[] {"1", "Dana"});
            return people;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        rc.f_2.a().b().e(null);
        MoreAppsHolder.currentUser = null;
        MoreAppsHolder.moreApps = null;
        MoreAppsHolder.deviceContacts = null;
        MoreAppsHolder.restoreContacts(null);
        setConfig("0,1,1");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setConfig(String versions) {
        HashMap<String, Object> config = new HashMap<>();
        config.put("config", versions);
        HashMap<String, String> app = new HashMap<>();
        app.put("d", "Party planner");
        app.put("t", "http://localhost/icon.png");
        app.put("id", "planner.app");
        HashMap<String, Object> apps = new HashMap<>();
        apps.put("Planner", app);
        config.put("apps", apps);
        rc.f_2.a().b().c("config").e(config);
    }

    private static rc.d_2 node(String... path) {
        rc.d_2 ref = rc.f_2.a().b();
        for (String part : path) ref = ref.c(part);
        return ref;
    }

    private static Object stored(String... path) {
        Object[] value = new Object[1];
        rc.n_2 listener = new rc.n_2() {
            @Override public void b(od0 data) { value[0] = data.e(); }
            @Override public void a(rc.a_2 error) { }
        };
        node(path).a(listener);
        idle();
        node(path).b(listener);
        return value[0];
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The review flow that the main screen opened with, after sign-in. */
    private PlayCoreDialogWrapperActivity review;

    /** Launcher, Google sign-in, back on the main screen, past the review flow it opens with. */
    private MainActivity signIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        LoginActivity login = next(next(splash, MainActivity.class), LoginActivity.class);
        login.findViewById(R.id.layout_google).performClick();
        idle();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", new GoogleSignInAccount("token-1")));
        idle();
        MainActivity main = next(login, MainActivity.class);
        review = next(main, PlayCoreDialogWrapperActivity.class);
        return main;
    }

    /** Signed in, with the user's own event holding two guests, open on the guest list. */
    private ExcelActivity openOwnEvent() {
        MainActivity main = signIn();
        String eventId = text(main, R.id.edit_text_event_id);
        HashMap<String, String> guests = new HashMap<>();
        guests.put("Ann", "111");
        guests.put("Bob", "222");
        node("events", eventId).e(guests);
        main.findViewById(R.id.open_event).performClick();
        idle();
        return next(main, ExcelActivity.class);
    }

    @Test
    public void aNewerVersionIsOfferedAndLaterGoesOn() {
        setConfig("0,1,99");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialogView(R.id.no).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRequiredUpgradeOnlyLeadsToTheStore() {
        setConfig("0,99,99");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertEquals(View.INVISIBLE, dialogView(R.id.no).getVisibility());
        dialogView(R.id.yes).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(splash.getString(R.string.query_my_app_in_play_store), store.getDataString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aFailedSplashVideoGivesWayToTheLogo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.player.l.error(new y5.o_2("cannot decode"));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.animated_logo_frame).getVisibility());
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.player_view).getVisibility());
    }

    @Test
    public void signingInStoresTheUserAndTheirEventId() {
        MainActivity main = signIn();
        String uid = text(main, R.id.edit_text_event_id);
        assertFalse(uid.isEmpty());
        assertEquals(uid, PreferenceManager.getDefaultSharedPreferences(main).getString("EVENT_ID_01", null));
        assertNotNull(stored("eventsIds", uid));
        assertNotNull(MoreAppsHolder.currentUser);
    }

    @Test
    public void aCancelledSignInStopsTheSpinnerAndSaysSo() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        LoginActivity login = next(next(splash, MainActivity.class), LoginActivity.class);
        login.findViewById(R.id.layout_google).performClick();
        idle();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(View.INVISIBLE, login.findViewById(R.id.lottieSpinner).getVisibility());
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theMainScreenOpensWithTheReviewFlow() {
        signIn();
        assertNotNull(review.getIntent().getParcelableExtra("confirmation_intent"));
        assertTrue(review.isFinishing());
        ResultForwarder receiver = review.getIntent().getParcelableExtra("result_receiver");
        assertTrue(receiver.handler.pending.isSuccessful());
    }

    @Test
    public void anEventIdThatNobodyHasIsRefused() {
        MainActivity main = signIn();
        ((TextView) main.findViewById(R.id.edit_text_event_id)).setText("nobody");
        main.findViewById(R.id.open_event).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.event_not_exists_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGuestListShowsTheEventsGuests() {
        ExcelActivity excel = openOwnEvent();
        ViewGroup rows = excel.findViewById(R.id.recycler_view_excel);
        assertEquals(2, rows.getChildCount());
        String eventId = PreferenceManager.getDefaultSharedPreferences(excel).getString("EVENT_ID_01", null);
        assertEquals(excel.getString(R.string.excel) + ": " + eventId, text(excel, R.id.text_view_excel));
        assertTrue(excel.findViewById(R.id.send_sms).isEnabled());
    }

    @Test
    public void pickedPhoneContactsJoinTheGuestList() {
        ExcelActivity excel = openOwnEvent();
        String eventId = PreferenceManager.getDefaultSharedPreferences(excel).getString("EVENT_ID_01", null);
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        shadowOf(excel.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        excel.findViewById(R.id.text_view_add_contacts).performClick();
        idle();
        ContactsActivity contacts = next(excel, ContactsActivity.class);
        for (int i = 0; i < 100 && MoreAppsHolder.deviceContacts == null; i++) {
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
            idle();
        }
        idle();
        ViewGroup rows = contacts.findViewById(R.id.recycler_view_contacts);
        rows.getChildAt(0).findViewById(R.id.parent_contact).performClick();
        contacts.findViewById(R.id.done).performClick();
        idle();
        assertEquals("050123", ((Map<?, ?>) stored("events", eventId)).get("Dana"));
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void aGuestIsRenamedFromTheList() {
        ExcelActivity excel = openOwnEvent();
        String eventId = PreferenceManager.getDefaultSharedPreferences(excel).getString("EVENT_ID_01", null);
        ViewGroup rows = excel.findViewById(R.id.recycler_view_excel);
        rows.getChildAt(0).findViewById(R.id.parent_excel).performClick();
        idle();
        String oldName = ((TextView) dialogView(R.id.name_edit_contact_menu)).getText().toString();
        ((TextView) dialogView(R.id.name_edit_contact_menu)).setText("Zoe");
        dialogView(R.id.save_edit_contact_menu).performClick();
        idle();
        Map<?, ?> guests = (Map<?, ?>) stored("events", eventId);
        assertEquals(2, guests.size());
        assertNull(guests.get(oldName));
        assertNotNull(guests.get("Zoe"));
    }

    @Test
    public void aGuestIsDeletedFromTheList() {
        ExcelActivity excel = openOwnEvent();
        String eventId = PreferenceManager.getDefaultSharedPreferences(excel).getString("EVENT_ID_01", null);
        ViewGroup rows = excel.findViewById(R.id.recycler_view_excel);
        rows.getChildAt(0).findViewById(R.id.parent_excel).performClick();
        idle();
        String name = ((TextView) dialogView(R.id.name_edit_contact_menu)).getText().toString();
        dialogView(R.id.delete_edit_contact_menu).performClick();
        dialogView(R.id.save_edit_contact_menu).performClick();
        idle();
        Map<?, ?> guests = (Map<?, ?>) stored("events", eventId);
        assertEquals(1, guests.size());
        assertNull(guests.get(name));
        assertEquals(1, MoreAppsHolder.getContacts().size());
    }

    @Test
    public void theInviteCarriesTheEventId() {
        ExcelActivity excel = openOwnEvent();
        String eventId = PreferenceManager.getDefaultSharedPreferences(excel).getString("EVENT_ID_01", null);
        excel.findViewById(R.id.add_editor).performClick();
        Intent chooser = shadowOf(excel).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(eventId));
    }

    @Test
    public void theGuestListIsExportedAsASpreadsheet() throws java.io.IOException {
        ExcelActivity excel = openOwnEvent();
        excel.findViewById(R.id.text_view_download_excel).performClick();
        idle();
        java.io.File file = new java.io.File(excel.getFilesDir(), "xlsx/guests_list.xlsx");
        // An Excel 97-2003 workbook with one row a guest: name in A, phone in B.
        try (org.apache.poi.ss.usermodel.Workbook book = org.apache.poi.ss.usermodel.WorkbookFactory.create(file)) {
            org.apache.poi.ss.usermodel.Sheet sheet = book.getSheetAt(0);
            Map<String, String> rows = new HashMap<>();
            for (org.apache.poi.ss.usermodel.Row row : sheet) {
                rows.put(row.getCell(0).getStringCellValue(), row.getCell(1).getStringCellValue());
            }
            assertEquals(2, rows.size());
            assertEquals("111", rows.get("Ann"));
            assertEquals("222", rows.get("Bob"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Intent view = shadowOf(excel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // The viewer reads the workbook through that URI. Left open: Robolectric closes a file
        // descriptor only with java.io opened to it (--add-opens).
        java.io.InputStream in = excel.getContentResolver().openInputStream(view.getData());
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), in.readAllBytes());
    }

    @Test
    public void invitationsAreTextedToEveryGuest() {
        ExcelActivity excel = openOwnEvent();
        shadowOf(excel.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        excel.findViewById(R.id.send_sms).performClick();
        SendSmsActivity sms = next(excel, SendSmsActivity.class);
        ((TextView) sms.findViewById(R.id.input_sms)).setText("Party at eight");
        sms.findViewById(R.id.send).performClick();
        idle();
        dialogView(R.id.yes).performClick();
        String done = sms.getString(R.string.sent) + " 2 " + sms.getString(R.string.from) + " 2";
        for (int i = 0; i < 100 && !text(sms, R.id.text_view_progress).equals(done); i++) {
            try { Thread.sleep(10); } catch (InterruptedException ignored) { }
            idle();
        }
        assertEquals(done, text(sms, R.id.text_view_progress));
        ShadowSmsManager.TextMultipartParams last = ((ShadowSmsManager) org.robolectric.shadow.api.Shadow.extract(SmsManager.getDefault())).getLastSentMultipartTextMessageParams();
        assertEquals("Party at eight", last.getParts().get(0));
        // Once every guest has had it, sending again is refused.
        sms.findViewById(R.id.send).performClick();
        idle();
        assertEquals(sms.getString(R.string.error_message_sent_to_all_guests), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signingOutFromSettingsAsksForSignInAgain() {
        MainActivity main = signIn();
        main.findViewById(R.id.settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        ViewGroup rows = settings.findViewById(R.id.recyclerView);
        View signOut = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.text_view_setting)).getText().toString().equals(settings.getString(R.string.sign_out))) {
                signOut = rows.getChildAt(i).findViewById(R.id.settings_row);
            }
        }
        signOut.performClick();
        idle();
        dialogView(R.id.yes).performClick();
        idle();
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertNull(MoreAppsHolder.currentUser);
    }

    @Test
    public void deletingTheAccountDropsItsEvent() {
        MainActivity main = signIn();
        String eventId = text(main, R.id.edit_text_event_id);
        node("events", eventId).e(new HashMap<>(Map.of("Ann", "111")));
        main.findViewById(R.id.settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        ViewGroup rows = settings.findViewById(R.id.recyclerView);
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.settings_row).performClick();
        idle();
        dialogView(R.id.yes).performClick();
        idle();
        assertNull(stored("events", eventId));
        assertNull(PreferenceManager.getDefaultSharedPreferences(settings).getString("EVENT_ID_01", null));
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutAStoreNothingCanBeBought() {
        MainActivity main = signIn();
        main.findViewById(R.id.settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        ((ViewGroup) settings.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.settings_row).performClick();
        BillingActivity purchase = next(settings, BillingActivity.class);
        assertEquals(View.INVISIBLE, purchase.findViewById(R.id.next).getVisibility());
        assertEquals(-1, billing.PurchaseManager.purchaseLevel.get());
    }

    @Test
    public void moreAppsListsTheConfiguredApps() {
        MainActivity main = signIn();
        main.findViewById(R.id.settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        ViewGroup rows = settings.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.text_view_setting)).getText().toString().equals(settings.getString(R.string.more_apps))) {
                rows.getChildAt(i).findViewById(R.id.settings_row).performClick();
            }
        }
        MoreAppsActivity more = next(settings, MoreAppsActivity.class);
        ViewGroup apps = more.findViewById(R.id.recyclerView);
        assertEquals(1, apps.getChildCount());
        assertEquals("Party planner", ((TextView) apps.getChildAt(0).findViewById(R.id.text_view_celeb_name)).getText().toString());
    }
}
