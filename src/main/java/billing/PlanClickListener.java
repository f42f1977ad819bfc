/*
 * Click handler for one adapter row: it marks that row as the PlanAdapter's selected position and
 * asks the adapter to redraw.
 */
package billing;

import android.view.View;

import app.guestlist.ui.ClickThrottle;

public final class PlanClickListener implements View.OnClickListener {
    public final PlanAdapter adapter;
    public final int position;

    public PlanClickListener(PlanAdapter planAdapter, int position) {

        this.adapter = planAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Blocks repeat clicks on this view for 500 ms before the selection changes.
        ClickThrottle.disableClickFor(view, 500);
        adapter.selectedPosition = position;
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }
}
