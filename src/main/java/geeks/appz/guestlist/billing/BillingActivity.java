/*
 * Shows a purchase screen for one-time products and launches the Play billing flow for the
 * selected plan. onStart registers two broadcast receivers on the application context and then
 * asks the PurchaseManager singleton to start billing. A billing_setup_init broadcast carrying
 * products fills in plan descriptions and calls updateState, which switches between a spinner, a
 * Play Store status message and the plan list with its next button. Tapping next looks up the
 * ProductDetails held by PurchaseManager by the selected plan's title and passes it to
 * launchBillingFlow. A billing_ok broadcast closes the screen, onStop unregisters both receivers,
 * and onDestroy ends the shared billing connection.
 */
package geeks.appz.guestlist.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;

import geeks.appz.guestlist.BaseAppCompatActivity;
import geeks.appz.guestlist.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.guestlist.ui.AppUtils;
import app.guestlist.ui.ClickThrottle;

import billing.BillingProduct;
import billing.PlanAdapter;
import billing.PlanItem;
import billing.PurchaseManager;

public class BillingActivity extends BaseAppCompatActivity {

  /**
   * Set only through updateState; the next button starts a purchase only while this is true, and
   * the button is drawn at half opacity while it is false.
   */
  public boolean nextEnabled = false;
  /**
   * Starts true and is refreshed in updateState from the enabled flag of the Play Store package.
   */
  public boolean playStoreInstalled = true;

  public AppCompatTextView nextButton;
  public TextView playStoreStatusView;
  public LottieAnimationView spinner;
  public LottieAnimationView nextSparkles;
  public RecyclerView recyclerView;
  /**
   * Plans keyed by product id; each PlanItem's title is that same id, which the next button later
   * matches against ProductDetails.
   */
  public HashMap<String, PlanItem> productsById = new HashMap<String, PlanItem>();
  /**
   * Backing list handed to the adapter in onCreate; it stays empty until a product broadcast
   * arrives.
   */
  public ArrayList<PlanItem> products = new ArrayList<PlanItem>();

  public static final int DEFAULT_INDEX = 0;

  @Override
  @SuppressWarnings("deprecation")
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_billing_2);
    try {
      Bundle bundle = new Bundle();
      FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
      firebaseAnalytics.logEvent("activity_billing_open", bundle);
    } catch (Exception e) {}

    // Plans exist before any price is known; ProductsReceiver fills in their descriptions later.
    PlanItem planA = new PlanItem();
    planA.title = "in_app_a";
    productsById.put("in_app_a", planA);
    PlanItem planB = new PlanItem();
    planB.title = "in_app_b";
    productsById.put("in_app_b", planB);
    PlanItem planC = new PlanItem();
    planC.title = "in_app_c";
    productsById.put("in_app_c", planC);

    // Hide the action bar
    try { getActionBar().hide(); } catch (Exception e) {}

    AppCompatTextView featureExclusiveChats = findViewById(R.id.feature_01);
    // Prefixes the one-time-payment line with a bold, colored v_mark string rendered from HTML.
    featureExclusiveChats.setText(Html.fromHtml(new StringBuilder("<b><font color=#DF84B8>")
      .append(getString(R.string.v_mark))
      .append("</font></b> ")
      .append(getString(R.string.one_life_payment))
      .toString()));

    playStoreStatusView = findViewById(R.id.text_view_play_store_enabled);
    spinner = findViewById(R.id.lottieSpinner);
    nextSparkles = findViewById(R.id.lottie_next_sparkles);

    AppCompatImageView close = findViewById(R.id.close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Blocks further taps on this view for 2000 ms so a double tap cannot act twice.
        ClickThrottle.disableClickFor(v, 2000);
        finish();
      }
    });
    nextButton = findViewById(R.id.next);
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickThrottle.disableClickFor(v, 2000);
        if (recyclerView != null && recyclerView.getAdapter()!= null) {
          PlanAdapter planAdapter = (PlanAdapter) recyclerView.getAdapter();
          // Assumes the adapter holds at least one item and selectedPosition lies within it;
          // otherwise get throws.
          PlanItem selectedPlanItem = planAdapter.items.get(planAdapter.selectedPosition);
          String productId = selectedPlanItem.title;
          if (nextEnabled) {
            // Find the product details of the selected plan and launch the purchase flow for it
            PurchaseManager purchaseManager = PurchaseManager.getInstance();
            // If product details have not been loaded yet, the tap does nothing.
            if (purchaseManager.productDetails != null) {
              ProductDetails productDetails = null;
              // Linear search by product id; selecting the plan titled in_app_a picks the entry
              // whose getProductId() is in_app_a.
              for (int i = 0; i < purchaseManager.productDetails.size(); i++) {
                if (purchaseManager.productDetails.get(i).getProductId().equals(productId)) {
                  productDetails = purchaseManager.productDetails.get(i);
                  break;
                }
              }
              // A selected id with no matching details ends the tap silently.
              if (productDetails == null) return;
              ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                  .setProductDetails(productDetails)
                  .build());
              BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
              // Opens the Play purchase sheet for the single selected product on top of this
              // activity.
              BillingResult billingResult = purchaseManager.billingClient.launchBillingFlow(BillingActivity.this, billingFlowParams);
              int responseCode = billingResult.getResponseCode();
            }
          }
        }
      }
    });

    AppCompatTextView termsOfUse = findViewById(R.id.termsOfUse);
    termsOfUse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickThrottle.disableClickFor(v, 2000);

        String url = getString(R.string.terms_of_use_pdf);

        try {
          // Any failure to open the URL, such as no app handling ACTION_VIEW, is swallowed.
          Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(browser);
        } catch (Exception e) {}
      }
    });

    AppCompatTextView privacyPolicy = findViewById(R.id.privacyPolicy);
    privacyPolicy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickThrottle.disableClickFor(v, 2000);

        String url = getString(R.string.privacy_policy_pdf);

        try {
          Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          startActivity(browser);
        } catch (Exception e) {}
      }
    });

    recyclerView = findViewById(R.id.recycler_view_subs_plans);
    recyclerView.setHasFixedSize(false);
    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    // Replaces the linear manager just created; a one-column grid lays the plans out vertically.
    layoutManager = new GridLayoutManager(this, 1);
    recyclerView.setLayoutManager(layoutManager);
    PlanAdapter adapter = new PlanAdapter(this, products);
    recyclerView.setAdapter(adapter);

    // Starts in the waiting state, with the next button dimmed and hidden and the list hidden,
    // until products arrive.
    updateState(false);

  }

  /**
   * Picks one of three screen states. With the Play Store disabled, the spinner and the status
   * message both show. With it enabled but nextEnabled false or no products, only the spinner
   * shows. With it enabled, nextEnabled true and at least one product, the list, next button and
   * sparkles show and the spinner is gone.
   */
  public void updateState(boolean nextEnabled) {

    this.nextEnabled = nextEnabled;
    if (nextButton != null) nextButton.setAlpha(nextEnabled ? 1.0f : 0.5f);

    try {
      // If this lookup throws, playStoreInstalled keeps its previous value.
      playStoreInstalled = getPackageManager().getPackageInfo("com.android.vending", 0).applicationInfo.enabled;
    } catch (Exception e) {
      e.getMessage();
    }

    View viewToShow;
    if(!playStoreInstalled) {
      spinner.setVisibility(View.VISIBLE);
      viewToShow = playStoreStatusView;
    } else {
      playStoreStatusView.setVisibility(View.INVISIBLE);
      viewToShow = spinner;
      // The list is shown only when purchases are enabled and at least one plan exists.
      if (nextEnabled && products != null && !products.isEmpty()) {
        viewToShow = recyclerView;
        spinner.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        nextSparkles.setVisibility(View.VISIBLE);

        recyclerView.setVisibility(View.VISIBLE);
        Objects.toString(recyclerView);
        Objects.toString(recyclerView.getAdapter());
        PlanAdapter adapter = (PlanAdapter) recyclerView.getAdapter();
        // Items are copied from products only when the adapter has no list; an existing list is
        // left as it is.
        if(adapter.items == null) {
          adapter.items = new ArrayList<>();
          adapter.items.addAll(products);
        }
        Objects.toString(products == null ? "null" : Integer.valueOf(products.size()));

        recyclerView.getAdapter().notifyDataSetChanged();
        // Returning here skips the hiding steps below, which serve both the spinner state and the
        // status-message state.
        return;
      }
    }
    viewToShow.setVisibility(View.VISIBLE);
    nextButton.setVisibility(View.INVISIBLE);
    nextSparkles.setVisibility(View.INVISIBLE);

    recyclerView.setVisibility(View.INVISIBLE);


  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Ends the connection on the singleton's shared client; onStart calls startBilling again the
    // next time the screen starts.
    PurchaseManager purchaseManager = PurchaseManager.getInstance();
    try {
      if (purchaseManager.billingClient != null) {
        try {
          purchaseManager.billingClient.endConnection();
        } catch (Exception e) {
          e.getMessage();
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Queries existing purchases each time the screen resumes.
    PurchaseManager.getInstance().queryPurchases(this);
  }

  @Override
  public void onStart() {
    super.onStart();

    // New receiver instances are created on every start and registered on the application context,
    // so onStop must unregister them.
    finishReceiver = new FinishReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("billing_ok");
    // From API 33 the RECEIVER_NOT_EXPORTED flag keeps broadcasts from other apps out of this
    // receiver.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      getApplicationContext().registerReceiver(finishReceiver, new IntentFilter(filter), Context.RECEIVER_NOT_EXPORTED);
    else
      getApplicationContext().registerReceiver(finishReceiver, new IntentFilter(filter));

    productsReceiver = new ProductsReceiver();
    IntentFilter filter2 = new IntentFilter();
    filter2.addAction("billing_setup_init");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
      getApplicationContext().registerReceiver(productsReceiver, new IntentFilter(filter2), Context.RECEIVER_NOT_EXPORTED);
    else
      getApplicationContext().registerReceiver(productsReceiver, new IntentFilter(filter2));

    // Billing starts only after both receivers are registered, so a setup broadcast sent in
    // response has a receiver waiting for it.
    PurchaseManager.getInstance().startBilling(this);
  }

  public ProductsReceiver productsReceiver;
  public FinishReceiver finishReceiver;

  /**
   * Handles billing_setup_init. For each known product id it sets the plan description to a
   * feature string, two newlines and the price; for example, in_app_b with price P becomes the
   * up_to_50_contacts text, a blank line, then P.
   */
  public class ProductsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      int responseCode = intent.getIntExtra("billing_response_code", 0);
      String debugMessage = intent.getStringExtra("billing_response_debug_message");
      ArrayList<BillingProduct> productsList = intent.getParcelableArrayListExtra("billing_products_parcelable");

      if(productsList != null && !productsList.isEmpty()) {
        for(int i = 0; i < productsList.size(); i += 1) {
          productsList.get(i).toString();
          // Product ids not present in productsById are ignored.
          if (productsById.containsKey(productsList.get(i).productId)) {
            if (productsList.get(i).productId.equals("in_app_a")) {
              PlanItem planA = productsById.get(productsList.get(i).productId);
              StringBuilder descriptionBuilder = new StringBuilder()
                .append(getString(R.string.no_ads)).append("\n\n")
                .append(productsList.get(i).productPrice);
              planA.description = descriptionBuilder.toString();
            } else if (productsList.get(i).productId.equals("in_app_b")) {
              PlanItem planB = productsById.get(productsList.get(i).productId);
              StringBuilder descriptionBuilder = new StringBuilder()
                .append(getString(R.string.up_to_50_contacts)).append("\n\n")
                .append(productsList.get(i).productPrice);
              planB.description = descriptionBuilder.toString();
            } else if (productsList.get(i).productId.equals("in_app_c")) {
              PlanItem planC = productsById.get(productsList.get(i).productId);
              StringBuilder descriptionBuilder = new StringBuilder()
                .append(getString(R.string.unlimited_contacts)).append("\n\n")
                .append(productsList.get(i).productPrice);
              planC.description = descriptionBuilder.toString();
            }

          }
        }

        // Only the in_app_a plan is put on screen, and only when the list is empty, so repeated
        // broadcasts add no duplicates; the other two plans get descriptions here but are not
        // added.
        if(products==null) products = new ArrayList<>();
        if(products.isEmpty()) products.add(productsById.get("in_app_a"));
        updateState(true);
      } else {
        Objects.toString(productsList == null ? "null" : Integer.valueOf(productsList.size()));
        // A null or empty product list puts the screen back into the waiting state.
        updateState(false);
      }

    }
  }
  /**
   * Closes the activity when a billing_ok broadcast arrives.
   */
  public class FinishReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      BillingActivity.this.finish();
    }
  }
  @Override
  public void onStop() {
    try {
      // Both unregister calls share one try block, so if the first throws, the second is skipped.
      getApplicationContext().unregisterReceiver(finishReceiver);
      getApplicationContext().unregisterReceiver(productsReceiver);
    } catch (Exception e) {}
    super.onStop();
  }


}
