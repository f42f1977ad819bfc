/*
 * Lets the user write one message and send it by SMS to the contact list held in MoreAppsHolder,
 * with limits that depend on PurchaseManager.purchaseLevel. onCreate wires the max-chars spinner,
 * the send button and the text watcher, then either shows the guest list or asks for SEND_SMS with
 * request code 6000. requestSmsPermission and onRequestPermissionsResult keep asking until the
 * permission is granted or the user leaves. Sending resumes after the last contact marked isSent
 * and runs in SendSmsTask, whose listener marks each contact and updates progress on the UI
 * thread. Purchase level 1 lifts the four-guest cap and raises the limit from 70 to 130
 * characters; otherwise both paths lead to BillingActivity, and onResume re-reads the level on
 * return.
 */
package geeks.appz.guestlist.sendsms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.n_2;

import com.airbnb.lottie.LottieAnimationView;

import geeks.appz.guestlist.BaseAppCompatActivity;
import geeks.appz.guestlist.R;
import geeks.appz.guestlist.billing.BillingActivity;

import contacts.Contact;

import java.util.ArrayList;

import sms.GuestsAdapter;
import sms.SendSmsTask;
import sms.SmsSentListener;
import ui.ActivityExitListener;
import ui.MoreAppsHolder;
import app.guestlist.ui.ClickThrottle;
import app.guestlist.ui.DialogListener;
import app.guestlist.ui.AppUtils;

import billing.PurchaseManager;

/**
 * Implements OnItemSelectedListener so the max-chars spinner can report its selections straight to
 * this activity.
 */
public class SendSmsActivity extends BaseAppCompatActivity implements AdapterView.OnItemSelectedListener {
    
    public static final int DEFAULT_INDEX = 0;
    public AppCompatTextView sendButton;
    public AppCompatEditText smsInput;
    public AppCompatTextView smsCounterView;
    public AppCompatTextView noteView;
    public AppCompatTextView progressView;
    public RecyclerView guestsRecycler;
    /**
     * Set only when the user confirms the send dialog; onBackPressed cancels it when present.
     */
    public SendSmsTask sendTask;
    public LottieAnimationView loadingAnimation;
    public ConstraintLayout sendSmsLayout;
    /**
     * Position 1 is the higher character limit; updateCounter selects it automatically at purchase
     * level 1.
     */
    public Spinner maxCharsSpinner;
    public LinearLayoutCompat maxCharsParent;
    
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Throttle repeated selections
        ClickThrottle.disableClickFor(view, 500);
        // At level 1 any selection just refreshes the counter. Otherwise, choosing position 1
        // opens billing and resets the spinner to 0, so the higher limit never stays selected
        // without a purchase.
        if (PurchaseManager.purchaseLevel.get() == 1) {
            updateCounter();
        } else if (position == 1) {
            try {
                startActivity(new Intent(this, BillingActivity.class));
            } catch (Exception e) {
                e.getMessage();
            }
            maxCharsSpinner.setSelection(0);
        }
    }
    
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    
    }
    
    /**
     * Runs only once SEND_SMS is granted. It swaps the loading animation for the send layout and
     * binds the current MoreAppsHolder contacts.
     */
    public final void setupGuestList() {
        loadingAnimation.setVisibility(View.GONE);
        sendSmsLayout.setVisibility(View.VISIBLE);
        guestsRecycler.setHasFixedSize(false);
        new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // A span count of 1 lays the guests out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        guestsRecycler.setLayoutManager(gridLayoutManager);
        GuestsAdapter guestsAdapter = new GuestsAdapter(this, MoreAppsHolder.getContacts());
        guestsRecycler.setAdapter(guestsAdapter);
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_sms);
        maxCharsParent = findViewById(R.id.parent_max_chars);
        noteView = findViewById(R.id.text_view_note);
        progressView = findViewById(R.id.text_view_progress);
        maxCharsSpinner = findViewById(R.id.spinner_max_chars);
        // Spinner element
        Spinner spinner = findViewById(R.id.spinner_max_chars);
        // Spinner click listener
        spinner.setOnItemSelectedListener(this);
        // Creating adapter for spinner
        ArrayAdapter<CharSequence> dataAdapter = ArrayAdapter.createFromResource(this,
                R.array.max_chars_array,
                android.R.layout.simple_spinner_item);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
        sendButton = findViewById(R.id.send);
        // Send stays disabled until the text watcher sees at least one character.
        setSendEnabled(false);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Contact> guests = MoreAppsHolder.getContacts();
                // A null list ends here with an error toast, before any later step reads it.
                if (guests == null) {
                    Toast.makeText(SendSmsActivity.this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(smsInput.getWindowToken(), 0);
                } catch (Exception ignored) {}
                // Without level 1, more than four guests opens billing instead of sending; for
                // example, five guests at level 0 go to billing, and four proceed.
                if (guests.size() > 4 && PurchaseManager.purchaseLevel.get() != 1) {
                    try {
                        startActivity(new Intent(SendSmsActivity.this, BillingActivity.class));
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    return;
                }
                // startIndex ends one past the last contact marked sent, and sentCounter is the
                // total minus the number marked. For example, with 5 contacts where the first two
                // are sent, startIndex is 2, sentCounter is 3, and the dialog range reads #3 - #5.
                int startIndex = 0;
                int sentCounter = MoreAppsHolder.getContacts().size();
                for (int i = 0; i < MoreAppsHolder.getContacts().size(); i++) {
                    if (MoreAppsHolder.getContacts().get(i).isSent) {
                        startIndex = i + 1;
                        startIndex = Math.min(startIndex, MoreAppsHolder.getContacts().size());
                        sentCounter = sentCounter - 1;
                    }
                }
                // Only an empty list can reach this branch, because a null list already returned
                // above.
                if (MoreAppsHolder.getContacts() == null || MoreAppsHolder.getContacts()
                        .isEmpty()) {
                    Toast.makeText(SendSmsActivity.this,
                            getString(R.string.error_no_contacts),
                            Toast.LENGTH_SHORT)
                            .show();
                } else if (startIndex >= MoreAppsHolder.getContacts()
                        .size()) {
                    Toast.makeText(SendSmsActivity.this,
                            getString(R.string.error_message_sent_to_all_guests),
                            Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The loop variable is copied into a final local so the dialog's anonymous
                    // listener can capture it.
                    final int finalStartIndex = startIndex;
                    String message = getString(R.string.sure_send_sms) + " " + sentCounter + " " + getString(R.string.contacts)
                            + "\n(#" + (startIndex + 1) + " - #" + MoreAppsHolder.getContacts()
                            .size() + ")";
                    // Adds a line break and the confirmation note to the summary through n_2.f and
                    // append.
                    message = n_2.f(message, "\n")
                            .append(getString(R.string.sure_send_sms_note))
                            .toString();
                    // Only the positive button acts; the other listener methods are left empty.
                    AppUtils.showStyledDialog(SendSmsActivity.this,
                            getString(R.string.send_sms),
                            message,
                            getString(R.string.yes),
                            getString(R.string.no),
                            true,
                            0,
                            new DialogListener() {
                                @Override
                                public void onPositiveClicked() {
                                    // The task receives the start index, the input field itself,
                                    // the live contact list and a listener that is called once per
                                    // sent contact.
                                    sendTask = new SendSmsTask(finalStartIndex,
                                            smsInput,
                                            MoreAppsHolder.getContacts(),
                                            new SmsSentListener() {
                                                @Override
                                                public void onSmsSent(Contact contact, int index) {
                                                    // isSent is set before the UI work is posted, so a
                                                    // later press of send resumes after this contact.
                                                    contact.isSent = true;
                                                    // All view updates are posted with runOnUiThread, so
                                                    // the listener can be called from any thread.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            noteView.setVisibility(View.VISIBLE);
                                                            progressView.setVisibility(View.VISIBLE);
                                                            // Shows a one-based position; for example, index 2
                                                            // of 5 contacts reads "sent 3 from 5".
                                                            progressView.setText(getString(R.string.sent) + " " + (index + 1) + " " + getString(R.string.from) + " " + MoreAppsHolder.getContacts()
                                                                    .size());
                                                            try {
                                                                guestsRecycler.getAdapter().notifyItemChanged(index);
                                                            } catch (Exception ignored) {}
                                                            // After the last contact, the progress views are
                                                            // hidden and the finished toast is shown 500 ms
                                                            // later.
                                                            if (index == MoreAppsHolder.getContacts().size() - 1) {
                                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        noteView.setVisibility(View.GONE);
                                                                        progressView.setVisibility(View.GONE);
                                                                        Toast.makeText(SendSmsActivity.this,
                                                                                getString(R.string.finished_successfully),
                                                                                Toast.LENGTH_SHORT)
                                                                                .show();
                                                                    }
                                                                }, 500);
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                    sendTask.execute();
                                }
                                
                                @Override
                                public void onNegativeClicked() {
                                
                                }
                                
                                @Override
                                public void onContactChanged(Contact selectedContact) {
                                
                                }
                                
                                @Override
                                public void onDeleteClicked() {
                                
                                }
                            });
                }
            }
        });
        smsCounterView = findViewById(R.id.input_sms_counter);
        smsInput = findViewById(R.id.input_sms);
        // smsInput is assigned just above, so the first counter text shows its initial length
        // against the current limit.
        updateCounter();
        smsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The limit is read on every change, so a purchase made in the meantime takes
                // effect at once.
                int maxChars = PurchaseManager.purchaseLevel.get() == 1 ? 130 : 70;
                if (s.length() > 0) {
                    setSendEnabled(true);
                    // Longer text is cut to the limit, and the cursor moves to the end; for
                    // example, pasting 80 characters at level 0 leaves 70. The setText call fires
                    // this watcher again, but with text at the limit, so it does not cut again.
                    if (s.length() > maxChars) {
                        smsInput.setText(smsInput.getText()
                                .toString()
                                .substring(0, maxChars));
                        smsInput.setSelection(smsInput.getText()
                                .length());
                    }
                } else {
                    // Clearing the field disables send again.
                    setSendEnabled(false);
                }
                updateCounter();
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        guestsRecycler = findViewById(R.id.recycler_view_guests);
        sendSmsLayout = findViewById(R.id.layout_send_sms);
        // The send layout stays hidden and the loading animation visible until setupGuestList
        // runs.
        sendSmsLayout.setVisibility(View.GONE);
        loadingAnimation = findViewById(R.id.lottieSpinner);
        loadingAnimation.setVisibility(View.VISIBLE);
        // Without the permission, the guest list is never shown; the request flow below decides
        // what happens next.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) requestSmsPermission();
        else setupGuestList();
    }
    
    /**
     * When the system says a rationale should be shown, a dialog with an ActivityExitListener is
     * shown instead of the request; otherwise the request is made with code 6000, which
     * onRequestPermissionsResult matches.
     */
    public final void requestSmsPermission() {
        String title = getString(R.string.a_must_permission);
        String message = getString(R.string.permission_send_sms_message);
        String positive = getString(R.string.okay);
        String negative = getString(R.string.no);
        if (shouldShowRequestPermissionRationale(Manifest.permission.SEND_SMS)) {
            AppUtils.showStyledDialog(this, title, message, positive, negative, false, 0, new ActivityExitListener(this));
        } else requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 6000);
    }
    
    
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 6000) {
            // Only the first result is checked, because a single permission is requested; an empty
            // array, such as from a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupGuestList();
            } else {
                String title = getString(R.string.a_must_permission);
                String message = getString(R.string.permission_send_sms_message);
                String positive = getString(R.string.okay);
                String negative = getString(R.string.no);
                // On denial, the positive button runs requestSmsPermission again and the negative
                // button closes the screen.
                AppUtils.showStyledDialog(this, title, message, positive, negative, false, 0, new DialogListener() {
                    @Override
                    public void onPositiveClicked() {
                        requestSmsPermission();
                    }
                    
                    @Override
                    public void onNegativeClicked() {
                        finish();
                    }
                    
                    @Override
                    public void onContactChanged(Contact selectedContact) {
                    
                    }
                    
                    @Override
                    public void onDeleteClicked() {
                    
                    }
                });
            }
        }
    }
    
    /**
     * Dims the button to half opacity as well as disabling it, so the state is visible.
     */
    public final void setSendEnabled(boolean enabled) {
        sendButton.setAlpha(enabled ? 1f : 0.5f);
        sendButton.setEnabled(enabled);
    }
    
    /**
     * Writes a counter such as "12/70", or "12/130" at level 1, and at level 1 also moves the
     * spinner to the higher option. Any exception is swallowed, so the many callers never fail on
     * a refresh.
     */
    public final void updateCounter() {
        try {
            int maxChars = PurchaseManager.purchaseLevel.get() == 1 ? 130 : 70;
            smsCounterView.setText(smsInput.length() + "/" + maxChars);
            if (PurchaseManager.purchaseLevel.get() == 1) {
                maxCharsSpinner.setSelection(1);
            }
        } catch (Exception ignored) {}
    }
    
    @Override
    public final void onBackPressed() {
        // The superclass call comes first, and any running send task is then cancelled as the
        // screen goes.
        super.onBackPressed();
        if (sendTask != null) {
            sendTask.cancel(true);
        }
    }
    
    @Override
    public final void onResume() {
        // Returning from BillingActivity may have changed the level, so the counter is refreshed,
        // and the max-chars row is hidden at level 1.
        super.onResume();
        updateCounter();
        maxCharsParent.setVisibility(PurchaseManager.purchaseLevel.get() == 1 ? View.GONE : View.VISIBLE);
    }
}
