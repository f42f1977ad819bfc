package geeks.appz.guestlist;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import geeks.appz.guestlist.excel.ExcelActivity;
import geeks.appz.guestlist.login.LoginActivity;
import geeks.appz.guestlist.settings.SettingsActivity;

import app.events.ReviewFlowHandler;
import app.guestlist.ui.ClickThrottle;
import app.guestlist.ui.EventIdStore;

import pdf.PdfContentWriter2;

import qf.n_2;

import ui.EventLookupListener;
import ui.MoreAppsHolder;

/**
 * The screen after sign-in. The id field starts with the user's event id (EVENT_ID_01); the user
 * opens that event, or types another event's id to join it as an editor.
 */
public class MainActivity extends BaseAppCompatActivity {

    /**
     * Counts how often this screen was created in this process.
     */
    public static int launchCount = 0;
    /**
     * Set in onCreate only once a user is known; on the sign-in path it stays null.
     */
    public AppCompatEditText eventIdInput;

    /**
     * Called once the event's guests are in MoreAppsHolder. The opened event becomes the stored
     * one, which the guest list, its edits and the invite text read, and its guest list opens.
     */
    public static void onEventLoaded(MainActivity activity, String eventId) {
        // Saving happens before the guest list opens, and a failed save is ignored so the list
        // still opens.
        try {
            // commit writes synchronously, so ExcelActivity reads the new id when it starts.
            PreferenceManager.getDefaultSharedPreferences(activity)
                    .edit()
                    .putString("EVENT_ID_01", eventId)
                    .commit();
        } catch (Exception ignored) {}
        try {
            activity.startActivity(new Intent(activity, ExcelActivity.class));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted even when the screen closes at once for sign-in.
        launchCount++;
        // Nobody has signed in yet in this process: sign-in comes first, and returns here.
        if (MoreAppsHolder.currentUser == null) {
            try {
                startActivity(new Intent(this, LoginActivity.class));
            } catch (Exception e) {
                e.getMessage();
            }
            // The screen closes before any layout is set, so nothing below runs without a user.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        try {
            qf.b_2 eventBus = qf.b_2.b();
            boolean registered;
            // Registers only when this screen is not already in the bus's map, which is read under
            // the bus's own lock.
            synchronized (eventBus) {
                registered = eventBus.b.containsKey(this);
            }
            if (!registered)
                qf.b_2.b().i(this);
        } catch (Exception ignore) {
        }

        eventIdInput = findViewById(R.id.edit_text_event_id);
        eventIdInput.setText(EventIdStore.getEventId(this));

        AppCompatTextView openEvent = findViewById(R.id.open_event);
        openEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored for 1000 ms, so one tap starts one lookup.
                ClickThrottle.disableClickFor(view, 1000);
                // Null text counts as empty, and spaces around the id are dropped.
                String eventId = eventIdInput.getText() == null ? "" : eventIdInput.getText().toString().trim();
                // An empty id is reported as a missing event without any lookup.
                if (eventId.isEmpty()) {
                    Toast.makeText(MainActivity.this, getString(R.string.event_not_exists_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every signed-in user has a record under eventsIds, so it tells whether the event
                // exists even before it has guests.
                rc.d_2 reference = rc.f_2.a().b().c("eventsIds").c(eventId);
                // The listener gets this screen, the reference and the id, and acts once the
                // record is read.
                reference.a(new EventLookupListener(MainActivity.this, reference, eventId));
            }
        });

        AppCompatTextView settings = findViewById(R.id.settings);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored for 1000 ms, so one tap opens one settings screen.
                ClickThrottle.disableClickFor(view, 1000);
                try {
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        });

        // Asks Google Play for its review flow; ReviewFlowHandler shows it once the request completes.
        PdfContentWriter2 reviewManager = new PdfContentWriter2(new jb.ReviewService(this));
        reviewManager.requestInAppReview().addListener(new ReviewFlowHandler(this, reviewManager));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // Unregisters so the bus keeps no hold on a destroyed screen; failures are ignored.
            qf.b_2.b().k(this);
        } catch (Exception ignore) {
        }
    }

    /**
     * Signing out or deleting the account posts "finish": the user is no longer known, so the next
     * start asks for sign-in again, and this screen closes too.
     */
    @qf.i_2(threadMode = n_2.MAIN)
    public void onEventBusObject(String message) {
        Log.d("event_bus_log", "main onEventBusObject: " + message);
        // Only the finish string acts; any other message is just logged.
        if (getString(R.string.finish).equals(message)) {
            MoreAppsHolder.currentUser = null;
            finish();
        }
    }
}
