package sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import contacts.Contact;

import geeks.appz.guestlist.R;

import java.util.ArrayList;

/**
 * Lists the guests to invite, numbered from 1 as the send dialog counts them; guests already sent
 * to are dimmed.
 */
public final class GuestsAdapter extends RecyclerView.Adapter<GuestsAdapter.GuestViewHolder> {
    public Context context;
    public ArrayList<Contact> guests;

    public GuestsAdapter(Context context, ArrayList<Contact> guests) {
        this.context = context;
        this.guests = guests;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return guests == null ? 0 : guests.size();
    }

    @Override
    public GuestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_excel, parent, false);
        return new GuestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GuestViewHolder holder, int position) {
        Contact guest = guests.get(position);
        // Positions start at 0; the shown number starts at 1 to match the send dialog's count.
        holder.indexView.setText(String.valueOf(position + 1));
        holder.nameView.setText(guest.name);
        holder.phoneView.setText(guest.phone);
        // The edit button is hidden on every row of this list.
        holder.editButton.setVisibility(View.GONE);
        // Alpha is set on every bind, because a recycled row would otherwise keep the last guest's
        // dimming.
        holder.rowView.setAlpha(guest.isSent ? 0.5f : 1f);
    }

    public final class GuestViewHolder extends RecyclerView.ViewHolder {
        public View rowView;
        public AppCompatTextView indexView;
        public AppCompatTextView nameView;
        public AppCompatTextView phoneView;
        public AppCompatImageView editButton;

        public GuestViewHolder(View view) {
            super(view);
            rowView = view.findViewById(R.id.parent_excel);
            indexView = view.findViewById(R.id.index);
            nameView = view.findViewById(R.id.name);
            phoneView = view.findViewById(R.id.phone);
            editButton = view.findViewById(R.id.edit);
        }
    }
}
