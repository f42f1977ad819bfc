/*
 * Shows a list of subscription plans in a RecyclerView with exactly one row styled as selected.
 * Each row is inflated once into a PlanViewHolder, then rebound with that plan's description and
 * with selected or unselected styling depending on whether its position equals selectedPosition.
 */
package billing;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import geeks.appz.guestlist.R;

import java.util.ArrayList;

public final class PlanAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<PlanItem> items;
    /**
     * Starts at 0, so the first plan is highlighted before any click.
     */
    public int selectedPosition = 0;

    public PlanAdapter(Context context, ArrayList<PlanItem> list) {

        this.context = context;
        this.items = list;

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription_plan, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final PlanViewHolder planHolder = (PlanViewHolder) holder;
        final int itemPosition = planHolder.getAdapterPosition();

        // A new listener is attached on every bind, holding this adapter and the row position as
        // it was at bind time.
        planHolder.layout.setOnClickListener(new PlanClickListener(this, itemPosition));

        planHolder.button.setText(items.get(itemPosition).description);

        // Both branches set the same four properties because holders are recycled. Without the
        // else branch, a row reused from the selected position would keep the highlight.
        if (selectedPosition == position) {
            planHolder.button.setBackgroundResource(R.drawable.rounded_border_luxury);
            Typeface font = ResourcesCompat.getFont(context, R.font.opensans_bold);
            planHolder.button.setTextColor(ContextCompat.getColor(context, R.color.app_luxury_text_background_color_3));
            planHolder.button.setTypeface(font);
            planHolder.checkBox.setChecked(true);
        } else {
            planHolder.button.setBackgroundResource(R.drawable.rounded_border_gray_dark);
            Typeface font = ResourcesCompat.getFont(context, R.font.opensans_regular);
            planHolder.button.setTextColor(ContextCompat.getColor(context, R.color.app_gray_dark_1));
            planHolder.button.setTypeface(font);
            planHolder.checkBox.setChecked(false);
        }
    }

    @Override
    public final int getItemCount() {
        // A null or empty list both give 0, so no rows are created or bound.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    /**
     * Caches the row's three views so binding does not search the layout again.
     */
    public final class PlanViewHolder extends RecyclerView.ViewHolder {
        public AppCompatButton button;
        public AppCompatCheckBox checkBox;
        public ConstraintLayout layout;

        public PlanViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.vip_checkbox);
            layout = itemView.findViewById(R.id.layout_plan);
            button = itemView.findViewById(R.id.layout_subs_plan_button);
        }
    }
}
