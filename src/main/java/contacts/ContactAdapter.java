/*
 * Shows contacts in a RecyclerView, lets the user toggle selection per row, and narrows the list
 * by text. The constructor copies the given contacts and sorts them by name. filter rebuilds the
 * rows from MoreAppsHolder.deviceContacts and sorts them again. Binding colours each row and its
 * checkbox from the Contact's isSelected flag, and dims and disables rows whose phone matches a
 * value in MoreAppsHolder.phoneByName. A row click flips isSelected on the shared Contact object,
 * records the position for getClickedContact, notifies the ContactClickListener and redraws every
 * row.
 */
package contacts;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import ui.MoreAppsHolder;

import geeks.appz.guestlist.R;

import app.guestlist.ui.ClickThrottle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    /**
     * Stays -1 until the first row click, then holds the position bound to the last clicked row.
     */
    private int clickedPosition = -1;

    private Context context;
    /**
     * The adapter's own list of rows, kept sorted by name; the constructor and filter replace its
     * contents rather than the list itself.
     */
    private ArrayList<Contact> data = new ArrayList<>();
    private ContactClickListener listener;
    /**
     * A contact matches on a case-insensitive name substring or a case-sensitive phone substring.
     * Empty text keeps every contact. For example, "ann" matches "Anna" and "555" matches "+1
     * 555-0100". Nothing happens while MoreAppsHolder.deviceContacts is null.
     */
    public void filter(String text) {

        if (MoreAppsHolder.deviceContacts == null) return;

        ArrayList<Contact> filteredList = new ArrayList<>();

        for (int i = 0; i < MoreAppsHolder.deviceContacts.size(); i++){
            if(MoreAppsHolder.deviceContacts.get(i).name.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)) || MoreAppsHolder.deviceContacts.get(i).phone.contains(text)) {
                // Filtered rows hold the same Contact objects as MoreAppsHolder.deviceContacts, so
                // selection survives refiltering.
                filteredList.add(MoreAppsHolder.deviceContacts.get(i));
            }
        }
        try {
            data.clear();
            data.addAll(filteredList);
            // The loop keeps the device contacts' order, so the list is sorted again here.
            sortData();
            this.notifyDataSetChanged();
        }catch (Exception e) {
            //do nothing
        }
    }

    /**
     * Copies the caller's elements into the adapter's list, so later adds or removals on the
     * caller's list don't change the rows. A null list gives an empty adapter.
     */
    public ContactAdapter(Context context, ArrayList<Contact> data, ContactClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.data.clear();
        if (data != null) {
            this.data.addAll(data);
        }

		
        //after insertions, sort data
        sortData();

    }

    /**
     * Uses String.compareTo, which is case-sensitive and compares UTF-16 values. For example,
     * "Bob" sorts before "ann" because uppercase letters come first.
     */
    private void sortData() {
        Collections.sort(this.data, new Comparator<Contact>() {
            public int compare(Contact first, Contact second) {
                return first.name.compareTo(second.name);
            }
        });
    }

    /**
     * Only valid after a row has been clicked; while clickedPosition is -1 the get call throws
     * IndexOutOfBoundsException.
     */
    public Contact getClickedContact() {
        return data.get(clickedPosition);
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ContactViewHolder holder, final int position) {
        // Captured once at bind time, so the click listener below acts on the row's position as of
        // this bind.
        final int adapterPosition = holder.getAdapterPosition();

        holder.parentContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickThrottle.disableClickFor(v, 500);
                clickedPosition = adapterPosition;
                // Toggles the flag on the Contact object itself, so the listener receives the
                // contact already in its new state.
                data.get(adapterPosition).isSelected = !data.get(adapterPosition).isSelected;
                listener.onContactClicked(data.get(adapterPosition));

                //refresh the entire set when there's a change
                try {
                    // A full refresh rebinds every row, so the background and checkbox are redrawn
                    // from the new isSelected value.
                    ContactAdapter.this.notifyDataSetChanged();
                }catch (Exception e) {
                }
            }
        });

        holder.textViewName.setText(data.get(adapterPosition).name);
        holder.textViewPhone.setText(data.get(adapterPosition).phone);

        if (this.data.get(adapterPosition).isSelected){
            holder.parentContact.setBackgroundColor(context.getColor(R.color.app_luxury_text_background_color_light));
            holder.checkbox.setChecked(true);
        }else {
            holder.parentContact.setBackgroundColor(context.getColor(R.color.app_white));
            holder.checkbox.setChecked(false);
        }

        // Recycled views keep their last state, so the dimmed and disabled look is reset here
        // before the match check can set it again.
        holder.textViewAlreadyInExcel.setVisibility(View.INVISIBLE);
        holder.parentContact.setAlpha(1);
        holder.parentContact.setClickable(true);
        try {
            // Creates an empty shared map when none exists, so the loop below runs with no matches
            // instead of failing.
            if (MoreAppsHolder.phoneByName == null) MoreAppsHolder.phoneByName = new HashMap<>();

            //contacts whose number is already known get dimmed and disabled
            for (Map.Entry<String, String> entry : MoreAppsHolder.phoneByName.entrySet()) {
                // Drops '+' and '-' from both numbers before comparing. For example, "+1-555"
                // matches "1555". There is no break, so one match is enough and later entries
                // never undo it.
                if (data.get(adapterPosition).phone.replace("+", "").replace("-", "").equals(entry.getValue().replace("+", "").replace("-", ""))) {
                    holder.textViewAlreadyInExcel.setVisibility(View.VISIBLE);
                    holder.parentContact.setAlpha(0.5f);
                    holder.parentContact.setClickable(false);
                }
            }
        }catch (Exception e) {
            Log.d("contacts_log", "already exists in excel exception: " + e.getMessage());
        }


    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list; otherwise one row per contact.
        if (this.data == null) return 0;
        if (this.data.isEmpty()) return 0;
        return this.data.size();
    }

    public void setData(ArrayList<Contact> data) {
        //only fills the list when none exists yet
        if (this.data == null) {
            this.data = new ArrayList<>();
            this.data.addAll(data);
        }
    }


    /**
     * Looks up each child view once per inflated row, so binding doesn't repeat findViewById.
     */
    public final class ContactViewHolder extends RecyclerView.ViewHolder {
        public AppCompatCheckBox checkbox;
        public ConstraintLayout parentContact;
        public AppCompatTextView textViewName, textViewPhone, textViewAlreadyInExcel;
        public ContactViewHolder(View view) {
            super(view);
            this.checkbox = view.findViewById(R.id.checkbox_contact);
            this.parentContact = view.findViewById(R.id.parent_contact);
            this.textViewName = view.findViewById(R.id.text_view_name);
            this.textViewPhone = view.findViewById(R.id.text_view_phone);
            this.textViewAlreadyInExcel = view.findViewById(R.id.text_view_already_in_excel);

        }
    }

}
