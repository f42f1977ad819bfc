/*
 * Supplies the settings screen's RecyclerView with one row per SettingsItem. Each row shows the
 * item's title and icon. Every bind attaches a new SettingItemClickListener that remembers the
 * adapter and the row position. On a click, that listener reads items and listener back from this
 * adapter.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import geeks.appz.guestlist.R;
import geeks.appz.guestlist.settings.SettingsActivity;

import java.util.ArrayList;

public final class SettingsAdapter
        extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {
    public ArrayList<SettingsItem> items;

    /**
     * Typed as ClickTarget, but SettingItemClickListener casts it to
     * SettingsActivity.ItemClickHandler.
     */
    public ClickTarget listener;

    public SettingsAdapter(ArrayList<SettingsItem> items, SettingsActivity.ItemClickHandler listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows, so the bind code never touches a null list.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    /**
     * View Holder for RecyclerView
     */
    public final class SettingViewHolder extends RecyclerView.ViewHolder {
        public AppCompatTextView titleView;
        public AppCompatImageView iconView;
        public ConstraintLayout rowView;

        /**
         * Looks up the title, icon and clickable row views once per holder so that binds can reuse
         * them.
         */
        public SettingViewHolder(View view) {
            super(view);
            this.titleView = view.findViewById(R.id.text_view_setting);
            this.iconView = view.findViewById(R.id.image_view_setting);
            this.rowView = view.findViewById(R.id.settings_row);
        }
    }

    @Override
    public SettingsAdapter.SettingViewHolder onCreateViewHolder(ViewGroup parent, int typ) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingsAdapter.SettingViewHolder viewHolder, int i) {
        // Reads getAdapterPosition instead of the parameter i. The click listener stores this
        // value.
        int position = viewHolder.getAdapterPosition();
        viewHolder.titleView.setText(items.get(position).title);
        viewHolder.iconView.setImageResource(items.get(position).iconRes);
        // A fresh listener is created on every bind, so a recycled row always carries its current
        // position.
        viewHolder.rowView.setOnClickListener(new SettingItemClickListener(this, position));
    }
}
