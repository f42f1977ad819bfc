/*
 * Shows the device's contacts in a searchable, selectable list and exports the selected ones
 * through ExcelExporter. On create it requests the contacts-read permission if it is missing. It
 * then scans the contacts provider on a background ProgressTask, caches the results in
 * MoreAppsHolder's shared static fields, and binds them to the list. Later visits reuse that cache
 * when it is non-empty. Each selection change updates a running count, which drives the count
 * label and the done button. When the purchase level is not 1, done first offers a rewarded
 * interstitial behind a countdown dialog, and the export runs from the reward callback; if no
 * rewarded ad is loaded, it falls back to the plain interstitial and exports at once.
 */
package geeks.appz.guestlist.contacts;

import a8.AdRequest;
import a8.AdError;
import a8.AdListener;
import a8.FullScreenContentCallback;
import a8.LoadAdError;
import a8.OnUserEarnedRewardListener;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;

import geeks.appz.guestlist.BaseAppCompatActivity;
import geeks.appz.guestlist.R;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.DialogListener;
import app.guestlist.ui.ProgressTask;
import app.guestlist.ui.ClickThrottle;

import billing.PurchaseManager;

import k8.InterstitialAd;
import k8.InterstitialAdLoadCallback;
import s8.RewardedInterstitialAd;
import s8.RewardedInterstitialAdLoadCallback;
import r8.RewardItem;

import contacts.Contact;
import contacts.ContactAdapter;
import contacts.ContactClickListener;

import ui.ActivityCloseListener;
import ui.ExcelExporter;
import ui.MoreAppsHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ContactsActivity extends BaseAppCompatActivity {

    /**
     * The work ProgressTask runs: onProgress in the background, onFinished on the main thread.
     */
    public interface LoadProgressListener extends ProgressTask.ProgressListener {
        void onProgress();

        void onFinished();
    }

    private AdView adViewBottom;
    private AppCompatTextView textViewSelectedContacts;
    private AppCompatTextView done;
    private RecyclerView recyclerViewContacts;
    private SearchView search;
    private LinearLayoutCompat parentContacts;
    private InterstitialAd interstitialAd;
    private RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Number of checked contacts. When the list is built it goes up once for each contact already
     * marked selected, and each click moves it by one. updateSelectedContactsTextView reads it to
     * show or hide the label and the done button.
     */
    private int selectedCount = 0;
    /**
     * Starts at -1 and is set when done is tapped. showRewardedInterstitialAd and userEarnedReward
     * compare it against the constants below to pick the dialog texts and the action. Only the
     * add-selected-to-list value is ever assigned here.
     */
    private int rewardedInterstitialAdType = -1;
    private final int REWARDED_INTERSTITIAL_AD_TYPE_ADD_CONTACTS = 0;
    private final int REWARDED_INTERSTITIAL_AD_TYPE_DOWNLOAD_EXCEL = 1;
    private final int REWARDED_INTERSTITIAL_AD_TYPE_ADD_SELECTED_TO_LIST = 2;
    private LottieAnimationView lottieSpinner;


    /**
     * Builds a fresh request from a default builder and hands it to the banner after making the
     * banner visible. It does nothing when the banner view is absent.
     */
    private void createAdView() {
        if (adViewBottom != null) {
            adViewBottom.setVisibility(View.VISIBLE);

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(adRequestBuilder);
            adRequest.a.a(this);
            adViewBottom.b(adRequest);
        }
    }

    /**
     * Loading is asynchronous. The callback stores the ad on success and nulls the field on
     * failure, so interstitialAd stays null until a load succeeds, and showInterstitialAd does
     * nothing in the meantime.
     */
    private void loadInterstitialAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = new AdRequest(adRequestBuilder);
        InterstitialAd.b(this, getString(R.string.interstitial_ad_question), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadAdError.toString();
                interstitialAd = null;
            }
        });
    }

    private void loadRewardedInterstitialAd() {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = new AdRequest(adRequestBuilder);
        RewardedInterstitialAd.b(this, getString(R.string.rewarded_interstitial_ad_question), adRequest, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                // The qualified field name is required because the callback parameter shadows the
                // field; a plain assignment would only overwrite the parameter.
                ContactsActivity.this.rewardedInterstitialAd = rewardedInterstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loadAdError.toString();
                rewardedInterstitialAd = null;
            }
        });
    }

    /**
     * Uses the cached MoreAppsHolder list when it has entries. Otherwise it shows a toast and
     * scans the provider on the thread-pool executor, then publishes the results and builds the
     * list in onFinished on the main thread.
     */
    private void readContacts() {
        if (MoreAppsHolder.deviceContacts != null && !MoreAppsHolder.deviceContacts.isEmpty()) {
            showContacts();
        } else {
            Toast.makeText(this, getString(R.string.reading_contacts), Toast.LENGTH_SHORT).show();
            new ProgressTask(new LoadProgressListener() {
                // names maps each trimmed phone number to its sanitized name, and contacts holds
                // the same pairs in provider order.
                private LinkedHashMap<String, String> names;
                private ArrayList<Contact> contacts;

                @Override
                public void onProgress() {
                    ContentResolver contentResolver = getContentResolver();
                    // Queries every contact row with all columns. Each row then needs its own
                    // second query to find its phone numbers.
                    Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

                    if (cursor != null && cursor.getCount() > 0) {
                        while (cursor.moveToNext()) {
                            @SuppressLint("Range") String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            @SuppressLint("Range") String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            String contactPhone = null;
                            // Phone rows for this contact id. The loop overwrites contactPhone
                            // each time, so a contact with several numbers ends up listed once,
                            // with the last number returned.
                            Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                    new String[]{contactId}, null);
                            if (phoneCursor != null && phoneCursor.getCount() > 0) {
                                while (phoneCursor.moveToNext()) {
                                    @SuppressLint("Range") String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    contactPhone = phoneNumber;
                                }
                                phoneCursor.close();
                            }
                            // Both lists are created lazily inside the loop and published to the
                            // holders in onFinished, so they stay null when the query returns no rows.
                            if (names == null) {
                                names = new LinkedHashMap<>();
                            }
                            if (contacts == null) {
                                contacts = new ArrayList<>();
                            }
                            // Rows with no phone, or whose number as read (spaces included) is
                            // already a key in names, are only logged. Otherwise every space is
                            // removed, e.g. "050 123 4567" becomes "0501234567", and the name
                            // passes through AppUtils.sanitizeKey before the pair is added to both
                            // collections.
                            if (contactPhone != null && !names.containsKey(contactPhone)) {
                                String contactPhoneTrimmed = contactPhone.replace(" ", "");
                                contactName = AppUtils.sanitizeKey(contactName);
                                Log.d("contacts_log", "OK: " + contactPhoneTrimmed + ", " + contactName);
                                names.put(contactPhoneTrimmed, contactName);
                                contacts.add(new Contact(contactPhoneTrimmed, contactName));
                            } else {
                                Log.d("contacts_log", "NOT OK: " + contactPhone + ", " + contactName);
                            }
                        }

                        // Close the cursor
                        cursor.close();

                    }
                }

                @Override
                public void onFinished() {
                    // The null checks keep any earlier cache when the scan found no rows.
                    // showContacts runs either way, so the spinner is always hidden once the task
                    // finishes.
                    if (names != null) {
                        MoreAppsHolder.nameByPhone = names;
                    }
                    if (contacts != null) {
                        MoreAppsHolder.deviceContacts = contacts;
                    }
                    showContacts();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Hides the spinner, reveals the list and the search box, wires search text to the adapter's
     * filter, and binds MoreAppsHolder.deviceContacts to a one-column grid. It touches views, so
     * it must run on the main thread.
     */
    private void showContacts() {
        if (lottieSpinner != null) {
            lottieSpinner.setVisibility(View.GONE);
        }
        parentContacts.setVisibility(View.VISIBLE);
        search.setVisibility(View.VISIBLE);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any exception from the cast or from filter is swallowed, so typing leaves the
                // list as it was instead of ending the activity.
                try {
                    ((ContactAdapter) ContactsActivity.this.recyclerViewContacts.getAdapter()).filter(newText);
                } catch (Exception e) {
                }

                return false;
            }
        });
        recyclerViewContacts.setHasFixedSize(false);
        new LinearLayoutManager(this);
        recyclerViewContacts.setLayoutManager(new GridLayoutManager(this, 1));
        // Selections already stored in the shared cache from an earlier visit are counted here, so
        // the label reflects them. The count is added to the current selectedCount, not reset
        // first.
        if (MoreAppsHolder.deviceContacts != null) {
            for (Contact contact : MoreAppsHolder.deviceContacts) {
                if (contact.isSelected) {
                    selectedCount++;
                }
            }
            updateSelectedContactsTextView();
        }
        // Each click adds or subtracts one according to the contact's isSelected flag. The max
        // keeps the count from going negative: at 0, a deselect leaves it at 0.
        recyclerViewContacts.setAdapter(new ContactAdapter(this, MoreAppsHolder.deviceContacts, new ContactClickListener() {
            @Override
            public void onContactClicked(Contact contact) {
                if (contact.isSelected) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
                selectedCount = Math.max(selectedCount, 0);
                updateSelectedContactsTextView();
            }
        }));
    }

    /**
     * Views are looked up before they are used. Search and done start invisible, so they appear
     * only once contacts are shown and something is selected. The permission check comes last
     * because it can start the contacts read right away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts);
        adViewBottom = findViewById(R.id.adViewBannerBottom);
        adViewBottom.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Code to be executed when an ad request fails.
                loadAdError.toString();

                super.onAdFailedToLoad(loadAdError);
            }
        });
        // purchase level 1 runs without ads
        if (PurchaseManager.purchaseLevel.get() != 1) {
            loadAdView();
            loadInterstitialAd();
            loadRewardedInterstitialAd();
        } else {
            if (adViewBottom != null) {
                adViewBottom.setVisibility(View.GONE);
            }
        }
        search = findViewById(R.id.search);
        search.setVisibility(View.INVISIBLE);
        recyclerViewContacts = findViewById(R.id.recycler_view_contacts);
        parentContacts = findViewById(R.id.layout_contacts);
        textViewSelectedContacts = findViewById(R.id.text_view_selected_contacts);
        done = findViewById(R.id.done);
        done.setVisibility(View.INVISIBLE);
        // Disables the button for 5000 ms so repeated taps do nothing. It then goes through the
        // rewarded ad flow, or, at purchase level 1, exports immediately.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickThrottle.disableClickFor(view, 5000);
                if (PurchaseManager.purchaseLevel.get() != 1) {
                    rewardedInterstitialAdType = REWARDED_INTERSTITIAL_AD_TYPE_ADD_SELECTED_TO_LIST;
                    setRewardedInterstitialAdListener();
                    showRewardedInterstitialAd();
                } else {
                    ExcelExporter.exportSelectedContacts(ContactsActivity.this);
                }
            }
        });
        lottieSpinner = findViewById(R.id.lottieSpinner);
        lottieSpinner.setVisibility(View.VISIBLE);
        // Without the permission, the read waits for onRequestPermissionsResult; with it, the scan
        // starts now and the spinner stays up until showContacts runs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestReadContactsPermission();
        } else {
            readContacts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyAdView();
    }


    /**
     * Any exception from the banner call is ignored, so onDestroy and onResume can both call this
     * repeatedly. The banner is hidden either way.
     */
    private void destroyAdView() {

        if (adViewBottom != null) {
            try {
                adViewBottom.a();
            } catch (Exception ignored) {

            }
            adViewBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or removes the banner depending on the purchase level. onCreate only calls this when
     * the level is not 1, so from there the else branch is not taken.
     */
    private void loadAdView() {
        if (adViewBottom == null) {
            return;
        }
        if (PurchaseManager.purchaseLevel.get() != 1) {
            createAdView();
        } else {
            destroyAdView();
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult to route the contacts-read answer.
     */
    static final int PERMISSIONS_REQUEST_CODE_READ_CONTACTS = 4000;

    @SuppressLint("NewApi")

    private void requestReadContactsPermission() {
        String must_permission = getString(R.string.a_must_permission);
        String permission_read_contacts_message = getString(R.string.permission_read_contacts_message);
        String okay = getString(R.string.okay);
        String no = getString(R.string.no);
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            AppUtils.showStyledDialog(this, must_permission, permission_read_contacts_message, okay, no, false, 0, new ActivityCloseListener(this));
            // App shows a dialog explaining to the user why the feature is necessary.
        } else {
            requestPermissions(
                    new String[]{Manifest.permission.READ_CONTACTS},
                    PERMISSIONS_REQUEST_CODE_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        switch (requestCode) {
            // An empty or denied result shows the same dialog. Its positive button asks again
            // through requestReadContactsPermission, and its negative button finishes the
            // activity.
            case PERMISSIONS_REQUEST_CODE_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readContacts();
                } else {
                    String must_permission = getString(R.string.a_must_permission);
                    String permission_read_contacts_message = getString(R.string.permission_read_contacts_message);
                    String okay = getString(R.string.okay);
                    String no = getString(R.string.no);
                    AppUtils.showStyledDialog(this, must_permission, permission_read_contacts_message, okay, no, false, 0, new DialogListener() {
                        @Override
                        public void onPositiveClicked() {
                            ContactsActivity.this.requestReadContactsPermission();
                        }

                        @Override
                        public void onNegativeClicked() {
                            finish();
                        }

                        @Override
                        public void onDeleteClicked() {

                        }

                        @Override
                        public void onContactChanged(Contact contact) {

                        }
                    });
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // purchaseLevel is shared state that is read again on every resume, not only in onCreate,
        // so a level of 1 removes the banner when the screen returns.
        if (PurchaseManager.purchaseLevel.get() == 1) {
            destroyAdView();
        }
    }

    /**
     * With no ad loaded, this only starts a load, so a show call that follows does nothing that
     * time. With an ad, the callback clears the field on dismissal or show failure, so a shown ad
     * is not reused; only dismissal triggers a reload.
     */
    private void setInterstitialAdListener() {
        if (interstitialAd == null) {
            loadInterstitialAd();
        } else {
            interstitialAd.c(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    interstitialAd = null;
                    try {
                        loadInterstitialAd();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.e("ads_log", "interstitial Ad failed to show fullscreen content.");
                    interstitialAd = null;
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                }
            });
        }
    }


    /**
     * Same pattern as setInterstitialAdListener, except that a failure to show also starts a fresh
     * load, so the next tap on done can find an ad ready.
     */
    private void setRewardedInterstitialAdListener() {
        if (rewardedInterstitialAd == null) {
            loadRewardedInterstitialAd();
        } else {
            rewardedInterstitialAd.c(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    rewardedInterstitialAd = null;
                    try {
                        loadRewardedInterstitialAd();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.e("ads_log", "rewarded interstitial Ad failed to show fullscreen content.");
                    rewardedInterstitialAd = null;
                    try {
                        loadRewardedInterstitialAd();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                }
            });
        }
    }

    /**
     * Does nothing while interstitialAd is null, e.g. before the first load completes.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.e(this);
        }
    }

    /**
     * Shows the interstitial only when the stored CURRENT_RUN value is at least 3 and the purchase
     * level is not 1. A missing preference reads as 0, so with a value of 2 nothing is shown,
     * while 3 shows the ad if one is loaded.
     */
    private void showInterstitialAdAfterXRun() {
        int CURRENT_RUN = PreferenceManager.getDefaultSharedPreferences(this).getInt("CURRENT_RUN", 0);

        boolean show_ad_for_free = CURRENT_RUN >= 3;
        if (show_ad_for_free) {
            if (PurchaseManager.purchaseLevel.get() != 1) {
                setInterstitialAdListener();
                showInterstitialAd();
            }
        }
    }

    /**
     * Applies the same CURRENT_RUN threshold and purchase check as showInterstitialAdAfterXRun.
     */
    private void showInterstitialAdAfterConfigAdsVerRun() {
        int CURRENT_RUN = PreferenceManager.getDefaultSharedPreferences(this).getInt("CURRENT_RUN", 0);

        boolean show_ad_for_free = CURRENT_RUN >= 3;
        if (show_ad_for_free) {
            if (PurchaseManager.purchaseLevel.get() != 1) {
                setInterstitialAdListener();
                showInterstitialAd();
            }
        }
    }


    /**
     * The dialog texts are filled only for the add-selected type; any other type leaves them as
     * empty strings.
     */
    private void showRewardedInterstitialAd() {
        String dialogTitle = "";
        String dialogAdMessage = "";
        String dialogAdMessage2 = "";
        String dialogAdNegative = "";
        if (rewardedInterstitialAdType == REWARDED_INTERSTITIAL_AD_TYPE_ADD_SELECTED_TO_LIST) {
            dialogTitle = getString(R.string.add_selected_contacts_to_excel);
            dialogAdMessage = getString(R.string.video_starts_message_add_selected_contacts);
            dialogAdMessage2 = getString(R.string.video_starts_in_seconds);
            dialogAdNegative = getString(R.string.no_thanks);
        }
        // With a loaded rewarded ad, the countdown dialog gates the ad and the export waits for
        // the earned-reward callback. Without one, the plain interstitial path runs and
        // userEarnedReward is called right away, so the export still happens.
        if (rewardedInterstitialAd != null) {
            AppUtils.showCountdownDialog(ContactsActivity.this, dialogTitle, dialogAdMessage, dialogAdMessage2, dialogAdNegative, new DialogListener() {
                @Override
                public void onPositiveClicked() {
                    // Checked again at click time because the activity may be finishing, or the
                    // callbacks may have cleared the field, after the dialog opened.
                    if (!isFinishing() && rewardedInterstitialAd != null) {
                        rewardedInterstitialAd.d(ContactsActivity.this, new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                userEarnedReward();
                            }
                        });
                    }
                }

                // Declining does nothing: there is no export, and the loaded ad stays in the field
                // for the next tap on done.
                @Override
                public void onNegativeClicked() {

                }

                @Override
                public void onDeleteClicked() {

                }

                @Override
                public void onContactChanged(Contact contact) {

                }
            });
        } else {
            // If no interstitial is ready, setInterstitialAdListener only starts a load,
            // showInterstitialAd shows nothing, and only the export runs.
            setInterstitialAdListener();
            showInterstitialAd();
            userEarnedReward();
        }
    }

    private void updateSelectedContactsTextView() {
        // A zero count hides both the label and the done button, so done is reachable only with a
        // selection. Otherwise the label reads, for example, "3 " followed by the selected string.
        if (selectedCount == 0) {
            textViewSelectedContacts.setVisibility(View.INVISIBLE);
            done.setVisibility(View.INVISIBLE);
        } else {
            textViewSelectedContacts.setVisibility(View.VISIBLE);
            done.setVisibility(View.VISIBLE);
            textViewSelectedContacts.setText(String.format("%d %s", selectedCount, getString(R.string.selected)));
        }

    }

    private void userEarnedReward() {
        // Only the add-selected-to-list type has an action; every other value, including the
        // initial -1, does nothing.
        if (rewardedInterstitialAdType == REWARDED_INTERSTITIAL_AD_TYPE_ADD_SELECTED_TO_LIST) {
            ExcelExporter.exportSelectedContacts(ContactsActivity.this);
        }
    }
}
