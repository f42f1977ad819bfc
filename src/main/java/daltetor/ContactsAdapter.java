/*
 * Shows contacts in a RecyclerView as rows of a one-based index, a name and a phone, and gives
 * each row a ContactClickListener for its position. The constructor sorts the supplied list in
 * place by name, so both the displayed indexes and the positions held by click listeners follow
 * that order. context, listener and contacts are public because ContactClickListener reads them
 * directly.
 */
package daltetor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import contacts.Contact;
import geeks.appz.guestlist.R;
import geeks.appz.guestlist.excel.ExcelDownloadListener;

import java.util.ArrayList;
import java.util.Collections;

public final class ContactsAdapter extends RecyclerView.Adapter {
    public Context context;
    public SaveCallback listener;
    /**
     * The same list object the caller passed in, not a copy, so the caller also sees the sorted
     * order.
     */
    public ArrayList<Contact> contacts;

    @Override
    public final int getItemCount() {
        // A null list and an empty list both give zero rows, so onBindViewHolder is never called
        // for them.
        if (this.contacts != null && !this.contacts.isEmpty()) {
            return this.contacts.size();
        }
        return 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        ContactViewHolder contactViewHolder = (ContactViewHolder) viewHolder;
        // The holder's adapter position, not the index argument, drives the label, the texts and
        // the click listener.
        int adapterPosition = contactViewHolder.getAdapterPosition();
        Typeface font = ResourcesCompat.getFont(this.context, R.font.opensans_regular);
        contactViewHolder.indexView.setTypeface(font);
        contactViewHolder.indexView.setBackgroundResource(R.drawable.border_gray_dark);
        contactViewHolder.nameView.setTypeface(font);
        contactViewHolder.nameView.setBackgroundResource(R.drawable.border_gray_dark);
        contactViewHolder.phoneView.setTypeface(font);
        contactViewHolder.phoneView.setBackgroundResource(R.drawable.border_gray_dark);
        // Rows are recycled, so visibility and styling are set again on every bind.
        contactViewHolder.editButton.setVisibility(View.VISIBLE);
        // The phone view sits between the name view and the edit button, aligned to the row's top,
        // with a horizontal weight of 0.4.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) contactViewHolder.phoneView.getLayoutParams();
        layoutParams.endToStart = R.id.edit;
        layoutParams.startToEnd = R.id.name;
        layoutParams.topToTop = R.id.parent_excel;
        layoutParams.horizontalWeight = 0.4f;
        contactViewHolder.rowView.setOnClickListener(new ContactClickListener(this, adapterPosition));
        // Positions are zero-based, so position 0 shows "1".
        contactViewHolder.indexView.setText(String.valueOf(adapterPosition + 1));
        contactViewHolder.nameView.setText(this.contacts.get(adapterPosition).name);
        contactViewHolder.phoneView.setText(this.contacts.get(adapterPosition).phone);
    }

    public final class ContactViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout rowView;
        public AppCompatTextView indexView;
        public AppCompatTextView nameView;
        public AppCompatTextView phoneView;
        public AppCompatImageView editButton;

        public ContactViewHolder(View view) {
            super(view);
            this.indexView = view.findViewById(R.id.index);
            nameView = view.findViewById(R.id.name);
            phoneView = view.findViewById(R.id.phone);
            rowView = view.findViewById(R.id.parent_excel);
            editButton = view.findViewById(R.id.edit);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new ContactViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_excel, viewGroup, false));
    }

    public ContactsAdapter(Context adapterContext, ArrayList contactList, ExcelDownloadListener saveCallback) {
        context = adapterContext;
        listener = saveCallback;
        contacts = contactList;
        // Sorting here changes the caller's list; rows added later stay unsorted until a new
        // adapter is built.
        Collections.sort(contacts, new ContactNameComparator());
    }
}
