/*
 * Builds and shows the settings screen as a vertical list of rows. onCreate logs an analytics open
 * event, wires the close button, and hands the items list to a SettingsAdapter. onResume clears
 * and refills that same list based on the current purchase level, then notifies the adapter.
 * onResume depends on onCreate having set recyclerView and its adapter first. Rows are plain
 * SettingsItem values carrying an action code, a title string and an icon resource.
 */
package geeks.appz.guestlist.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.settings.ClickTarget;
import app.settings.SettingsAdapter;
import app.settings.SettingsItem;

import geeks.appz.guestlist.BaseAppCompatActivity;
import geeks.appz.guestlist.R;

import java.util.ArrayList;

import billing.PurchaseManager;

import t9.j2_2;
import t9.x1_2;

import app.guestlist.ui.ClickThrottle;

public class SettingsActivity extends BaseAppCompatActivity {
    /**
     * Compared against the derived purchase state in onResume: a state of 0 here means the
     * purchase level is anything other than 1.
     */
    public static final int ZERO  = 0;
    public SettingsActivity context = this;
    public RecyclerView recyclerView;
    /**
     * The list given to the adapter in onCreate; onResume empties and repopulates it in place
     * instead of assigning a new list.
     */
    public ArrayList<SettingsItem> items = new ArrayList<>();

    /**
     * Row click target; SettingItemClickListener reaches this screen through it.
     */
    public class ItemClickHandler implements ClickTarget {
        /**
         * Gives row-click code a direct reference to the enclosing screen instance.
         */
        public final SettingsActivity activity = SettingsActivity.this;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Analytics logging is best-effort: any exception is swallowed so a logging failure cannot
        // stop the screen from opening.
        try {
            Bundle bundle = new Bundle();
            j2_2 measurement = FirebaseAnalytics.getInstance(this).a;
            measurement.b(new x1_2(measurement, null, "activity_settings_open", bundle, false));
        }catch (Exception e){}

        RelativeLayout closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks further clicks on the close button for 2000 ms so repeated taps do not
                // reach finish() again.
                ClickThrottle.disableClickFor(view, 2000);
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // An anonymous subclass with an empty body, so it behaves exactly like ItemClickHandler.
        SettingsAdapter settingsAdapter = new SettingsAdapter( items, new ItemClickHandler() {

        });
        recyclerView.setAdapter(settingsAdapter);
    }

    @Override
    public final void onResume(){
        super.onResume();

        // Collapses the purchase level to 1 when it equals 1 and to 0 for every other value.
        int state = PurchaseManager.purchaseLevel.get() == 1 ? 1 : 0;
        boolean vip = state == ZERO;

        // Clearing first keeps repeated resumes from stacking duplicate rows.
        items.clear();

        // Either branch yields 8 rows: level other than 1 puts the VIP row first and omits
        // unsubscribe; level 1 omits VIP and adds unsubscribe just before delete account.
        if (vip) {
            SettingsItem item = new SettingsItem();
            item.action = "0";
            item.title = getString(R.string.chat_gpt_ai_vip);
            item.iconRes = R.drawable.vip_icon;
            items.add(item);
        }

        SettingsItem item3 = new SettingsItem();
        item3.action = "2";
        item3.title = getString(R.string.share_app);
        item3.iconRes = R.drawable.ic_share_black;
        items.add(item3);

        SettingsItem item4 = new SettingsItem();
        item4.action = "3";
        item4.title = getString(R.string.more_apps);
        item4.iconRes = R.drawable.mole_icon;
        items.add(item4);

        SettingsItem item6 = new SettingsItem();
        item6.action = "5";
        item6.title = getString(R.string.rate_us);
        item6.iconRes = R.drawable.thumb_up_icon;
        items.add(item6);

        SettingsItem item7 = new SettingsItem();
        item7.action = "6";
        item7.title = getString(R.string.privacy_policy);
        item7.iconRes = R.drawable.priv_icon;
        items.add(item7);

        SettingsItem item8 = new SettingsItem();
        item8.action = "7";
        item8.title = getString(R.string.terms_of_use);
        item8.iconRes = R.drawable.terms_icon;
        items.add(item8);

        SettingsItem item9 = new SettingsItem();
        item9.action = "8";
        item9.title = getString(R.string.sign_out);
        item9.iconRes = R.drawable.logout_icon;
        items.add(item9);

        // Only reached with purchase level 1, so unsubscribe sits between sign out and delete
        // account.
        if (!vip) {
            SettingsItem item10 = new SettingsItem();
            item10.action = "1";
            item10.title = getString(R.string.unsubscribe);
            item10.iconRes = R.drawable.unsubscribe_icon;
            items.add(item10);
        }

        SettingsItem item11 = new SettingsItem();
        item11.action = "10";
        item11.title = getString(R.string.delete_account);
        item11.iconRes = R.drawable.unsubscribe_icon;
        items.add(item11);

        try{
            // Any failure while notifying the adapter is swallowed, leaving the list filled but
            // the view not refreshed.
            recyclerView.getAdapter().notifyDataSetChanged();
        }catch (Exception e){}

    }

}
