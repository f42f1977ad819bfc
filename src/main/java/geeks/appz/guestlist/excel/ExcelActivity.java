/*
 * Screen that lists the contacts held by MoreAppsHolder, with buttons to share the event id with a
 * new editor, add contacts, send SMS and export the list to Excel. onCreate starts a consent
 * information update, initializes the ad SDK when the saved consent status allows it, registers on
 * the event bus and binds the views. When purchaseLevel is not 1, the add and download buttons
 * store an action in selectedAction and go through showAdThenRun. That method shows a rewarded ad
 * behind a countdown dialog, or falls back to an interstitial. The ad fields are filled later by
 * asynchronous load callbacks and read by these handlers.
 */
package geeks.appz.guestlist.excel;

import a8.i_2;
import a8.k_2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdView;

import geeks.appz.guestlist.BaseAppCompatActivity;
import geeks.appz.guestlist.R;
import geeks.appz.guestlist.contacts.ContactsActivity;
import geeks.appz.guestlist.sendsms.SendSmsActivity;

import h8.o2_2;
import h8.p2_2;
import h8.q2_2;
import h8.r2_2;
import h8.r_2;

import ui.DatabaseHolder;
import ui.MoreAppsHolder;
import ui.ExcelDialogListener;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.di.fm;
import app.ads.di.n30;
import app.ads.di.pu;
import app.ads.di.rv0;
import app.ads.di.t30;
import app.ads.di.vk;

import daltetor.ContactsAdapter;
import daltetor.ExcelSaveCallback;
import daltetor.InterstitialAdCallback;
import daltetor.RewardedInterstitialCallback;
import daltetor.SaveCallback;

import contacts.Contact;

import qf.n_2;

import r9.e1_2;
import r9.i1_2;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.ClickThrottle;
import app.guestlist.ui.DialogListener;
import app.guestlist.ui.EventIdStore;

import billing.PurchaseManager;

import y5.k0_2;

import z5.u_2;

public class ExcelActivity extends BaseAppCompatActivity {

  public RecyclerView excelRecyclerView;
  public AppCompatTextView
      excelTextView, sendSmsButton, downloadExcelButton;
  /**
   * Set only by the rewarded load callback and cleared when a load fails; while it is non-null,
   * showAdThenRun takes the countdown-dialog path.
   */
  public s8.a_2 rewardedInterstitialAd;
  /**
   * Set by the interstitial load callback and cleared on failure; showAdThenRun shows it only if
   * it is already non-null when that method runs.
   */
  public k8.a_2 interstitialAd;
  public LottieAnimationView spinner;
  public AdView bannerAd;

  public static final int DEFAULT_ACTION = 0;
  /**
   * Action to run after an ad: 0 (DEFAULT_ACTION) opens the contacts screen, 1 exports the Excel
   * file and 2 has its own dialog text. It stays -1 until a button sets it.
   */
  public int selectedAction = -1;
  /**
   * Assigned in onCreate and read by onCreateOptionsMenu, so the menu relies on onCreate having
   * run first.
   */
  public DatabaseHolder consentHelper;
  /**
   * Guards initializeMobileAdsSdk so the ad SDK is set up at most once per activity instance,
   * even when reached from several consent callbacks.
   */
  public final AtomicBoolean mobileAdsInitialized = new AtomicBoolean(false);

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    Log.d("ump_log", "onCreateOptionsMenu");
    getMenuInflater().inflate(R.menu.action_menu, menu);
    // The more-options item is visible only when the consent information's a() returns 3; any
    // other value hides it.
    boolean canShowPrivacyOption = consentHelper.consentInformation.a() == 3;
    MenuItem privacyOption = menu.findItem(R.id.action_more);
    privacyOption.setVisible(canShowPrivacyOption);
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    // The view carrying the selected item's id becomes the popup anchor; if no such view exists,
    // the anchor is null.
    View anchor = findViewById(item.getItemId());

    // Inflate the menu
    PopupMenu popup = new PopupMenu(this, anchor);
    MenuInflater inflater = new k.f_2(this);
    inflater.inflate(R.menu.popup_menu, popup.mMenu);

    // Show the menu
    try {
      androidx.appcompat.view.menu.MenuPopupHelper popupHelper = popup.mPopup;
      boolean showing = popupHelper.isShowing();
      // result drops to 0 only when the popup is not showing and has no anchor. The exception
      // thrown for that case is caught below, so the popup simply does not appear.
      int result = 1;
      if (!showing) {
        if (popupHelper.mAnchorView == null) {
          result = 0;
        } else {
          popupHelper.showPopup(0, 0, false, false);
        }
      }
      if (result == 0) {
        throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
      }
    } catch(Exception ignore){
    }

    // Set the listener
    popup.mMenuItemClickListener = new u_2(2, this);

    return super.onOptionsItemSelected(item);
  }

  /**
   * Runs selectedAction behind an ad. With a rewarded ad held, it opens a countdown dialog whose
   * positive button (ExcelRewardCallback) shows the ad and runs the action on reward. Otherwise it
   * shows an interstitial if one is held and runs the action at once, without waiting for that ad.
   * Example: with selectedAction 1 and no rewarded ad, the spinner becomes visible and exportExcel
   * starts with ExcelSaveCallback.
   */
  public static void showAdThenRun(ExcelActivity activity) {
    String dialogTitle = "";
    String dialogMessage = "";
    String dialogCountdownSeconds = "";
    String dialogButtonNoAd = "";
    int action = activity.selectedAction;
    // The dialog texts are chosen by action; for any other value they keep their initial values.
    if (action == DEFAULT_ACTION) {
      dialogTitle = activity.getString(R.string.add_contacts);
      dialogMessage = activity.getString(R.string.video_starts_message_add_contacts);
      dialogCountdownSeconds = activity.getString(R.string.video_starts_in_seconds);
      dialogButtonNoAd = activity.getString(R.string.no_thanks);
    } else if (action == 1) {
      dialogTitle = activity.getString(R.string.download_excel);
      dialogMessage = activity.getString(R.string.video_starts_message_download_excel);
      dialogCountdownSeconds = activity.getString(R.string.video_starts_in_seconds);
      dialogButtonNoAd = activity.getString(R.string.no_thanks);
    } else if (action == 2) {
      dialogTitle = activity.getString(R.string.add_selected_contacts_to_excel);
      dialogMessage = activity.getString(R.string.video_starts_message_add_selected_contacts);
      dialogCountdownSeconds = activity.getString(R.string.video_starts_in_seconds);
      dialogButtonNoAd = activity.getString(R.string.no_thanks);
    }
    if (activity.rewardedInterstitialAd != null) {
      AppUtils.showCountdownDialog(
          activity,
          dialogTitle,
          dialogMessage,
          dialogCountdownSeconds,
          dialogButtonNoAd,
          new ExcelRewardCallback(activity, dialogMessage));
    } else {
      // A missing interstitial only starts a load here. Because interstitialAd is assigned in the
      // load callback, the check below sees an ad only if an earlier load has already finished.
      if(activity.interstitialAd == null) {
        activity.loadInterstitialAd();
      }
      else {
        activity.interstitialAd.c(new InterstitialAdCallback(activity));
      }
      if(activity.interstitialAd != null){
        activity.interstitialAd.e(activity);
      }
      // Run the selected action without a rewarded ad
      if(activity.selectedAction == DEFAULT_ACTION) {
        try{
          Intent intent = new Intent(activity, ContactsActivity.class);
          activity.startActivity(intent);
        } catch (Exception e){
          e.getMessage();
        }
      }
      else if(activity.selectedAction == 1){
        activity.spinner.setVisibility(View.VISIBLE);
        AppUtils.exportExcel(activity, new ExcelSaveCallback(activity));
      }
    }
  }

  /**
   * Requests an interstitial using a default request and the unit id from a string resource. The
   * callback either stores the ad or resets the field to null, so the next showAdThenRun call
   * starts a new load.
   */
  public final void loadInterstitialAd() {
    a8.f_2 adRequest = new a8.f_2(new a8.f_2.a_2());
    k8.a_2.b(this,
        getString(R.string.interstitial_ad_question), adRequest,
        new k8.b_2() {
          @Override
          public void onAdLoaded(Object ad) {
            interstitialAd = (k8.a_2) ad;
          }
          @Override
          public void onAdFailedToLoad(k_2 loadAdError) {
            loadAdError.toString();
            interstitialAd = null;
          }
        });
  }

  /**
   * Same pattern for the rewarded interstitial: success stores the ad, and failure clears it so
   * the next tap reloads.
   */
  public final void loadRewardedInterstitialAd() {
    a8.f_2 adRequest = new a8.f_2(new a8.f_2.a_2());
    s8.a_2.b(this, getString(R.string.rewarded_interstitial_ad_question), adRequest,
        new s8.b_2() {
          @Override
          public void onAdLoaded(Object ad) {
            rewardedInterstitialAd = (s8.a_2) ad;
          }
          @Override
          public void onAdFailedToLoad(k_2 adError) {
            adError.toString();
            rewardedInterstitialAd = null;
          }
        });
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_excel);

    bannerAd = findViewById(R.id.adViewBannerBottom);
    bannerAd.setAdListener(new ExcelAdListener());

    //ad consent form ...
    Context applicationContext = getApplicationContext();
    // The shared holder is created lazily with the application context, so the static instance
    // does not keep this activity alive after it is destroyed.
    if (DatabaseHolder.instance == null) {
      DatabaseHolder.instance = new DatabaseHolder(applicationContext);
    }
    consentHelper = DatabaseHolder.instance;
    // Both the success and the failure callbacks built below wrap this one listener.
    k0_2 consentListener = new k0_2(this);
    mb.a_2.a_3 debugSettingsBuilder = new mb.a_2.a_3(this);
    debugSettingsBuilder.a.add("8AC52704A7721196AE18A45B3136613C");
    mb.a_2 debugSettings = debugSettingsBuilder.a();
    mb.e_2.a_2 requestParametersBuilder = new mb.e_2.a_2();
    requestParametersBuilder.a = debugSettings;
    mb.e_2 requestParameters = new mb.e_2(requestParametersBuilder);
    e1_2 consentInformation = consentHelper.consentInformation;
    z5.f_2 onConsentInfoUpdated = new z5.f_2(this, consentListener);
    ec.c_2 onConsentInfoUpdateFailed = new ec.c_2(5, consentListener);
    // Request a consent information update in the background
    synchronized (consentInformation.d) {
      consentInformation.f = true;
    }
    consentInformation.h = requestParameters;
    i1_2 consentLoader = consentInformation.b;
    // The update request is handed to the loader's executor c instead of being run inline in
    // onCreate.
    consentLoader.c.execute(new rv0(consentLoader, this, requestParameters,
        onConsentInfoUpdated, onConsentInfoUpdateFailed, 1));
    e1_2 consentInfo = consentHelper.consentInformation;
    boolean updateRequested;
    synchronized (consentInfo.d) {
      updateRequested = consentInfo.f;
    }
    // The stored consent_status is read only while the flag is set; otherwise status stays 0 and
    // onCreate does not initialize the SDK.
    int status = 0;
    if (updateRequested) {
      status = consentInfo.a.b.getInt("consent_status", 0);
    }

    // Status 1 or 3 initializes the ad SDK from the saved value without waiting for the update
    // result; any other status skips initialization here.
    if (status == 1 || status == 3) {
      Log.d("ump_log","canRequest. initializeMobileAdsSdk()2");
      initializeMobileAdsSdk();
    }

    try{
      // The activity registers only if the bus's map b does not already hold it. If registration
      // throws, the exception is swallowed and the activity receives no update_excel messages.
      qf.b_2 eventBus = qf.b_2.b();
      boolean registered;
      synchronized (eventBus) {
        registered = eventBus.b.containsKey(this);
      }
      if(!registered)
        qf.b_2.b().i(this);
    } catch (Exception ignore){
    }


    // This button must be bound before setButtonsEnabled runs below, because that method touches
    // both buttons.
    this.downloadExcelButton = findViewById(R.id.text_view_download_excel);

    AppCompatTextView addContributorTextView = findViewById(R.id.add_editor);
    addContributorTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickThrottle.disableClickFor(view, 1000);
        Context context = ExcelActivity.this;
        // The text is shared only when an event id is stored; otherwise the tap does nothing.
        if (context != null && EventIdStore.getEventId(context) != null) {
          try {
            // The text has three numbered steps: the app link, the event id to enter, and a
            // closing line.
            String shareBody =
                "1. " + context.getString(R.string.download_the_app)
                    + ": " + context.getString(R.string.app_url)
                    + "\n\n" + "2. " + context.getString(R.string.enter_this_event_username) + ": " + EventIdStore.getEventId(context)
                    + "\n\n" + "3. " + context.getString(R.string.done_you_are_editor);
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setType("text/plain");
            // A chooser lets the user pick the target app; any failure to start it is swallowed.
            context.startActivity(Intent.createChooser(sharingIntent, null));
          } catch (Exception e) {
            e.getMessage();
          }
        }
      }
    });

    AppCompatTextView eventIdTextView = findViewById(R.id.text_view_excel);
    this.excelTextView = eventIdTextView;
    // The header reads "<excel label>: <id>" only when an event id exists; otherwise the layout's
    // own text stays.
    if (EventIdStore.getEventId(this) != null) {
      String eventId = String.format("%s: %s", getString(R.string.excel), EventIdStore.getEventId(this));
      excelTextView.setText(eventId);
    }

    this.spinner = findViewById(R.id.lottieSpinner);
    spinner.setVisibility(View.INVISIBLE);

    AppCompatTextView addMoreContactsTextView = findViewById(R.id.text_view_add_contacts);
    addMoreContactsTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickThrottle.disableClickFor(view, 2000);
        // Any purchaseLevel other than 1 goes through the ad flow. selectedAction has to be set
        // before showAdThenRun, which reads it.
        if (PurchaseManager.purchaseLevel.get() != 1) {
          selectedAction = DEFAULT_ACTION;
          // A missing rewarded ad only starts a load here. Unless its callback has already run,
          // showAdThenRun still finds the field null and takes the interstitial path.
          if (rewardedInterstitialAd == null) {
            loadRewardedInterstitialAd();
          }
          else {
            rewardedInterstitialAd.c(new RewardedInterstitialCallback(ExcelActivity.this));
          }
          showAdThenRun(ExcelActivity.this);
        } else {
          Context context = ExcelActivity.this;
          try {
            Intent intent = new Intent(context, ContactsActivity.class);
            context.startActivity(intent);
          } catch (Exception e) {
            e.getMessage();
          }
        }
      }
    });

    this.sendSmsButton = findViewById(R.id.send_sms);
    // Both buttons start dimmed; onResume and the update_excel handler enable them once contacts
    // are present.
    setButtonsEnabled(false);
    sendSmsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickThrottle.disableClickFor(view, 2000);
        Context context = ExcelActivity.this;
        try {
          Intent intent = new Intent(context, SendSmsActivity.class);
          context.startActivity(intent);
        } catch (Exception e) {
          e.getMessage();
        }
      }
    });

    downloadExcelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ClickThrottle.disableClickFor(view, 2000);
        if (PurchaseManager.purchaseLevel.get() != 1) {
          selectedAction = 1;
          if (rewardedInterstitialAd == null) {
            loadRewardedInterstitialAd();
          }
          else {
            rewardedInterstitialAd.c(new RewardedInterstitialCallback(ExcelActivity.this));
          }
          showAdThenRun(ExcelActivity.this);
        }
        else {
          // With purchaseLevel 1 the export runs directly. The spinner stays until onSaved or
          // hideProgress, and onSaved opens the saved file by its returned state, ignoring any
          // failure to open it.
          spinner.setVisibility(View.VISIBLE);
          AppUtils.exportExcel(ExcelActivity.this, new SaveCallback() {
            @Override
            public void onSaved(String state) {
              spinner.setVisibility(View.GONE);
              Toast.makeText(ExcelActivity.this
                  , ExcelActivity.this.getString(R.string.saved_successfully)
                  , Toast.LENGTH_LONG).show();

              try {
                AppUtils.openExcel(ExcelActivity.this, state);
              } catch (Exception ignore) {
              }
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void hideProgress() {
              spinner.setVisibility(View.GONE);
            }
          });
        }
      }
    });

    this.excelRecyclerView = findViewById(R.id.recycler_view_excel);
    excelRecyclerView.setHasFixedSize(false);

    LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

    excelRecyclerView.setLayoutManager(
        new GridLayoutManager(this, 1));

    // The adapter gets the list returned by MoreAppsHolder.getContacts() and an
    // ExcelDownloadListener whose callbacks do nothing.
    ContactsAdapter adapter = new ContactsAdapter(
        ExcelActivity.this,
        MoreAppsHolder.getContacts(), new ExcelDownloadListener());

    excelRecyclerView.setAdapter(adapter);
  }

  @Override
  public final void onResume() {
     super.onResume();
    // The buttons are re-evaluated on every return to the screen. A null or empty contact list
    // keeps them dimmed and disabled.
    setButtonsEnabled(MoreAppsHolder.getContacts() != null && !MoreAppsHolder.getContacts().isEmpty());
    // When purchaseLevel is 1, the banner is removed even if it was loaded earlier.
    if (PurchaseManager.purchaseLevel.get() == 1) {
      if (bannerAd != null) {
        removeAds(bannerAd);
      }
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // The banner is released and the activity is unregistered from the event bus, pairing the
    // registration done in onCreate.
    if (bannerAd != null) {
      removeAds(bannerAd);
    }

    try{
      qf.b_2.b().k(this);
    } catch (Exception ignore){
    }

  }

  /**
   * The handler runs on the main thread as the annotation requests, which the view changes in
   * setButtonsEnabled need.
   */
  @qf.i_2(threadMode = n_2.MAIN)
  public void onEventBusObject(String message) {
    Log.d("event_bus_log", "onEventBusObject: " + message);
    try{
      // Only "update_excel" is handled. It refreshes the buttons, starts a fresh ExcelActivity and
      // finishes this one, so the new onCreate rebuilds the list and the header from current data.
      switch (message) {
        case "update_excel":
          setButtonsEnabled(MoreAppsHolder.getContacts() != null && !MoreAppsHolder.getContacts().isEmpty());
          try{
            Intent intent = new Intent(this, ExcelActivity.class);
            startActivity(intent);
          } catch (Exception e){
            e.getMessage();
          }
          finish();
          Log.d("event_bus_log", "onEventBusObject A");
      }
    } catch (Exception ignore){
    }

  }

  /**
   * Disabled buttons are drawn at 0.5 alpha and enabled ones at 1.0.
   */
  public final void setButtonsEnabled(boolean isEnabled){
    sendSmsButton.setAlpha(isEnabled ? 1f :  0.5f);//alpha
    sendSmsButton.setEnabled(isEnabled);
    downloadExcelButton.setAlpha(isEnabled ? 1f :  0.5f);
    downloadExcelButton.setEnabled(isEnabled);
  }

  /**
   * The ad SDK is set up at most once per activity. On completion, the listener loads the banner,
   * interstitial and rewarded ads when purchaseLevel is not 1, and hides the banner otherwise. The
   * setting manager queues the listener, calls it at once if initialization is already done, or
   * starts initialization itself.
   */
  public final void initializeMobileAdsSdk() {
    Log.d("ump_log","initializeMobileAdsSdk()1");
    if (mobileAdsInitialized.getAndSet(true)) {
      Log.d("ump_log","getAndSet true. return");
      return;
    }
    Log.d("ump_log","init................");

    f8.c_2 initListener = new f8.c_2() {
      @Override
      public void a(f8.b_2 initializationStatus) {

        Log.d("ump_log","init completed!");

        if (initializationStatus.p() != null) {
          initializationStatus.p().isEmpty();
        }
        if (PurchaseManager.purchaseLevel.get() != 1) {
          if (bannerAd != null) {
            if (PurchaseManager.purchaseLevel.get() != 1) {
              View bannerAdsParent = bannerAd;
              if (bannerAdsParent != null) {
                bannerAdsParent.setVisibility(View.VISIBLE);
                AdView ads = (AdView) bannerAdsParent;
                a8.f_2 adRequest = new a8.f_2(new a8.f_2.a_2());
                adRequest.a.a(ExcelActivity.this);
                // Start loading ads here...
                ads.b( adRequest );
              }
            }
            else {
              if (bannerAd != null) {
                removeAds(bannerAd);
              }
            }
          }

          // Both full-screen ads are preloaded so that showAdThenRun can find them on a later tap.
          loadInterstitialAd();
          loadRewardedInterstitialAd();
        }
        else {
          View bannerAdsParent = bannerAd;
          if (bannerAdsParent != null) {
            bannerAdsParent.setVisibility(View.GONE);
          }
        }
      }
    };

    // Initialize the Google Mobile Ads SDK.
    r2_2 settingManager = r2_2.c();
    // Under lock a: while initialization is in progress (c) the listener is queued, and once it is
    // done (d) the listener is called at once with the current status. Otherwise this call marks c
    // and performs the initialization itself.
    synchronized (settingManager.a) {
      if (settingManager.c) {
        settingManager.b.add(initListener);
        return;
      }
      if (settingManager.d) {
        initListener.a(settingManager.b());
        return;
      }
      settingManager.c = true;
      settingManager.b.add(initListener);
    }
    // The steps run under a second lock e. A RemoteException from the binder calls is only logged,
    // and the remaining steps still run.
    synchronized (settingManager.e) {
      try {
        // The binder calls below may fail with a RemoteException
        if (false) {
          throw (RemoteException) null;
        }
        settingManager.a(this);
        settingManager.f.G3(new q2_2(settingManager));
        settingManager.f.R1(new pu());
      } catch (RemoteException e) {
        t30.h("MobileAdsSettingManager initialization failed", e);
      }
      vk.a(this);
      // The thread is chosen as follows: with fm.a and vk.w9 both true it runs on executor n30.a,
      // else with fm.b and vk.w9 both true on n30.b, otherwise on the calling thread.
      if ((Boolean) fm.a.d() && (Boolean) r_2.d.c.a(vk.w9)) {
        t30.b("Initializing on bg thread");
        n30.a.execute(new o2_2(settingManager, this));
      } else if ((Boolean) fm.b.d() && (Boolean) r_2.d.c.a(vk.w9)) {
        n30.b.execute(new p2_2(settingManager, this));
      } else {
        t30.b("Initializing on calling thread");
        settingManager.e(this);
      }
    }
  }

  /**
   * A null argument does nothing. Otherwise a() is called with any exception ignored, and the view
   * is then hidden.
   */
  private void removeAds(i_2 bannerAdsParent) {
    if (bannerAdsParent != null) {
      try{
        bannerAdsParent.a();
      } catch(Exception ignore){
      }
      bannerAdsParent.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 5000 is the same code used below when asking again for WRITE_EXTERNAL_STORAGE, so that
    // repeat request comes back here.
    if (requestCode == 5000) {
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // When the permission is granted, the download tap is repeated so the export runs again
        // through the normal click handler.
        downloadExcelButton.performClick();
      } else {
        // Permission denied: explain why it is needed
        AppUtils.showStyledDialog(
            ExcelActivity.this
            , getString(R.string.a_must_permission)
            , getString(R.string.permission_write_external_storage_message)
            , getString(R.string.okay)
            , getString(R.string.no)
            , false
            , 0
            , new DialogListener() {
              @Override
              public void onNegativeClicked() {
                // Declining hides the spinner in case an export had shown it.
                spinner.setVisibility(View.GONE);
              }

              @Override
              public void onPositiveClicked() {
                ExcelActivity activity = ExcelActivity.this;
                String title = activity.getString(R.string.a_must_permission);
                String message = ExcelActivity.this.getString(R.string.permission_write_external_storage_message);
                String okayButton = ExcelActivity.this.getString(R.string.okay);
                String noButton = ExcelActivity.this.getString(R.string.no);
                // When the system says a rationale should be shown, a second explanation dialog
                // opens with ExcelDialogListener; otherwise the permission is requested again with
                // code 5000.
                if (activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                  AppUtils.showStyledDialog(activity, title, message, okayButton, noButton, false, 0,
                      new ExcelDialogListener(activity));
                } else {
                  activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5000);
                }
              }

              @Override
              public void onDeleteClicked() {

              }

              @Override
              public void onContactChanged(Contact oldContact) {

              }
            });
      }
    }
  }

}
