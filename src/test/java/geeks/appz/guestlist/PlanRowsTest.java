package geeks.appz.guestlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import billing.PlanAdapter;
import billing.PlanItem;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The purchase screen's plan rows: the tapped plan is the one bought. */
@RunWith(RobolectricTestRunner.class)
public class PlanRowsTest {
    @Test
    public void tappingAPlanMakesItTheOnlySelectedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<PlanItem> plans = new ArrayList<>();
        for (String description : new String[] {"Monthly", "Yearly"}) {
            PlanItem plan = new PlanItem();
            // Only the description is set; the row shows it as its button text.
            plan.description = description;
            plans.add(plan);
        }
        PlanAdapter adapter = new PlanAdapter(activity, plans);
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        assertEquals("Yearly", ((TextView) list.getChildAt(1).findViewById(R.id.layout_subs_plan_button)).getText().toString());

        // Tapping row 1 selects it.
        list.getChildAt(1).findViewById(R.id.layout_plan).performClick();

        assertEquals(1, adapter.selectedPosition);
        // After the tap only row 1 is checked; row 0 is not.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.vip_checkbox)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.vip_checkbox)).isChecked());
    }
}
