/*
 * Turns a tap on a contact row into an edit dialog filled with the name and phone of the contact
 * at the stored position, and attaches SaveClickListener, CancelClickListener and
 * DeleteToggleListener to its buttons. Results come back through an anonymous DialogListener. Its
 * delete and change callbacks re-read adapter.contacts at the same position. They act only when
 * EventIdStore returns a non-empty event id, then update MoreAppsHolder and make the e calls on
 * rc.f_2, and they always finish by refreshing the adapter.
 */
package daltetor;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import contacts.Contact;
import app.guestlist.ui.AppUtils;
import app.guestlist.ui.CancelClickListener;
import app.guestlist.ui.ClickThrottle;
import app.guestlist.ui.DeleteToggleListener;
import app.guestlist.ui.DialogListener;
import app.guestlist.ui.EventIdStore;
import app.guestlist.ui.SaveClickListener;
import app.guestlist.ui.ShowKeyboardTask;
import geeks.appz.guestlist.R;
import ui.MoreAppsHolder;

import java.util.HashMap;
import java.util.Map;

public final class ContactClickListener implements View.OnClickListener {
    public final ContactsAdapter adapter;
    public final int position;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ClickThrottle.disableClickFor(view, 500);
        Context context = adapter.context;
        // Read now to fill the two fields and to give SaveClickListener the contact as it was
        // before editing.
        Contact contact = adapter.contacts.get(position);
        DialogListener dialogListener = new DialogListener() {
            // The negative and positive callbacks do nothing, so only delete and change lead to
            // remote calls or a list refresh.
            @Override
            public final void onNegativeClicked() {
            }

            @Override
            public final void onPositiveClicked() {
            }

            @Override
            public final void onDeleteClicked() {
                Context ctx = ContactClickListener.this.adapter.context;
                Contact contact = ContactClickListener.this.adapter.contacts.get(position);
                String eventId = EventIdStore.getEventId(ctx);
                // A null or empty event id skips every remote and MoreAppsHolder change and only
                // shows an error toast; the refresh below still runs.
                if (eventId != null && !eventId.isEmpty()) {
                    Toast.makeText(ctx, ctx.getString(R.string.delete_contact_from_excel), Toast.LENGTH_SHORT).show();
                    // Calls e(null) on the chain c("events"), c(eventId), c(contact.name), so the
                    // name, not the phone, selects the target.
                    rc.f_2.a().b().c("events").c(eventId).c(contact.name).e(null);
                    MoreAppsHolder.removeContact(contact);
                } else {
                    Toast.makeText(ctx, ctx.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                }

                    ContactsAdapter contactsAdapter = ContactClickListener.this.adapter;
                    try {
                        contactsAdapter.notifyDataSetChanged();
                    } catch (Exception exception) {
                    }
                }

            @Override
            public final void onContactChanged(Contact changedContact) {
                Context ctx = ContactClickListener.this.adapter.context;
                // contact2 is the entry as it was before the edit; changedContact holds the new
                // name and phone.
                Contact contact2 = ContactClickListener.this.adapter.contacts.get(position);
                String eventId = EventIdStore.getEventId(ctx);
                if (eventId != null && !eventId.isEmpty()) {
                    Toast.makeText(ctx, ctx.getString(R.string.update_contact_in_excel), Toast.LENGTH_SHORT).show();
                    // The same e(null) call as in delete is made for the old name before the
                    // merged map is sent.
                    rc.f_2.a().b().c("events").c(eventId).c(contact2.name).e(null);
                    rc.d_2 eventsRef = rc.f_2.a().b().c("events").c(eventId);
                    // Worked case: editing to Ann with 555 puts Ann→555 first; putAll then copies
                    // phoneByName over it, so if phoneByName maps Ann to 123, e receives Ann→123.
                    Map<String, String> updatedMap = new HashMap<>();
                    updatedMap.put(changedContact.name, changedContact.phone);
                    MoreAppsHolder.addContact(changedContact);
                    MoreAppsHolder.removeContact(contact2);
                    // phoneByName may not exist yet; an empty map gives putAll a source and leaves
                    // the holder field set for later calls.
                    if (MoreAppsHolder.phoneByName == null) {
                        MoreAppsHolder.phoneByName = new HashMap<>();
                    }
                    updatedMap.putAll(MoreAppsHolder.phoneByName);
                    // The event-level chain receives the whole merged map, not only the edited
                    // entry.
                    eventsRef.e(updatedMap);
                } else {
                    Toast.makeText(ctx, ctx.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                }
                ContactsAdapter contactsAdapter = ContactClickListener.this.adapter;
                try {
                    contactsAdapter.notifyDataSetChanged();
                } catch (Exception exception) {
                }
            }
        };
        Dialog dialog = new Dialog(context, R.style.Theme_Expand_Fade_Scale);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.edit_contact_menu, null);
        View deletedView = dialogView.findViewById(R.id.view_deleted);
        deletedView.setVisibility(View.GONE);
        // Each dialog starts with the global delete flag cleared and the deleted marker hidden.
        AppUtils.deleteMode = false;
        AppCompatEditText edit_name = dialogView.findViewById(R.id.name_edit_contact_menu);
        edit_name.setText(contact.name);
        AppCompatEditText edit_phone = dialogView.findViewById(R.id.phone_edit_contact_menu);
        edit_phone.setText(contact.phone);
        ((AppCompatTextView)dialogView.findViewById(R.id.save_edit_contact_menu)).setOnClickListener(new SaveClickListener(dialog, dialogListener, edit_name, edit_phone, contact));
        View cancel = (AppCompatTextView)dialogView.findViewById(R.id.cancel_edit_contact_menu);
        // Only cancel is null-checked; the save and delete views must exist in edit_contact_menu
        // or setOnClickListener throws a NullPointerException.
        if (cancel != null) {
            cancel.setOnClickListener(new CancelClickListener(dialog, dialogListener));
        }
        ((AppCompatImageView)dialogView.findViewById(R.id.delete_edit_contact_menu)).setOnClickListener(new DeleteToggleListener(deletedView));
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        // A failure in show is ignored, and the keyboard task and onDismiss below still run.
        try {
            dialog.show();
        } catch (Exception exception) {
        }

        // ShowKeyboardTask for the name field runs on the main thread 200 ms after show has
        // returned.
        new Handler(Looper.getMainLooper()).postDelayed(new ShowKeyboardTask(context, edit_name), 200L);
        ContactsAdapter contactsAdapter = adapter;
        Contact clickedContact = contactsAdapter.contacts.get(position);
        // The adapter's listener gets onDismiss right after the dialog opens; ExcelSaveCallback
        // implements it as a no-op.
        contactsAdapter.listener.onDismiss();
    }

    public ContactClickListener(ContactsAdapter contactsAdapter, int contactPosition) {
        adapter = contactsAdapter;
        position = contactPosition;
    }
}
