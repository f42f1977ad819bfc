/*
 * Connects to the billing service, loads details for three fixed in-app products and records what
 * the user has bought in the shared purchaseLevel counter. startBilling must run first: it stores
 * the context, creates the main-thread handler and billingClient, then calls connectBillingClient.
 * A successful connection leads to queryProducts, which broadcasts the loaded products as
 * BillingProduct parcels, and to queryPurchases. A failed connection posts a ReconnectTask after a
 * growing delay. Purchases reported to the client's update listener are acknowledged if needed,
 * and acknowledged ones raise purchaseLevel by product id; the code here never lowers it.
 */
package billing;

import ae.Gson;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.events.PurchaseHandler;
import callbacks.Sheet;

import app.chart3.e_2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;

import app.tasks.AcknowledgePurchaseParams;
import app.tasks.BillingClientImpl;
import app.tasks.BillingClientStateListener;
import app.tasks.PurchasesUpdatedListener;
import app.tasks.QueryProductDetailsParams;
import app.tasks.j0_2;
import app.tasks.k0_2;
import app.tasks.k_2;
import app.tasks.m_2;
import app.tasks.p;
import app.tasks.s_2;
import app.tasks.u_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import ob.ImmutableList;

import org.json.JSONObject;


import u9.g_2;
import u9.l_2;
import u9.v_2;

public final class PurchaseManager {

    /**
     * Highest purchase tier seen so far: -1 until a purchase is processed, then 1, 2 or 3 by
     * product id. Every write here is guarded by a smaller-than check, so it only rises; for
     * example a later in_app_a purchase leaves an existing 3 unchanged.
     */
    public static AtomicInteger purchaseLevel = new AtomicInteger(-1);
    /**
     * Delay for the next reconnect attempt; scheduleRetry doubles it after each use.
     */
    public long retryDelayMs = 1000;
    /**
     * Shared manager, created lazily by getInstance.
     */
    public static PurchaseManager instance = null;
    /**
     * Assigned only by startBilling. connectBillingClient, queryProducts and acknowledgePurchase
     * use it without a null check, so they need startBilling to have run first.
     */
    public BillingClientImpl billingClient;
    /**
     * Raw results of the last product query, replaced wholesale by that query's listener.
     */
    public ArrayList<ProductDetails> productDetails;
    /**
     * Parcelable copies built from the last product query; cleared at the start of each
     * queryProducts call and sent in its broadcast.
     */
    public ArrayList<BillingProduct> products = new ArrayList<>();
    public Context context;
    /**
     * Created once in startBilling; scheduleRetry skips posting while it is null.
     */
    public Handler handler;

    /**
     * Posts one ReconnectTask after retryDelayMs, then doubles the delay up to 15 minutes (900000
     * ms). Starting from 1000, the tenth call posts 512000 ms and sets min(1024000, 900000) =
     * 900000, which every later call reuses. The delay still grows when there is no handler to
     * post on.
     */
    public static void scheduleRetry(PurchaseManager $this) {

        long mNextRetryMs = $this.retryDelayMs;//NEXT RETRY TIME IN MILLISECONDS
        if ($this.handler != null) {
            $this.handler.postDelayed(new ReconnectTask($this), mNextRetryMs);
        }
        $this.retryDelayMs = Math.min($this.retryDelayMs * 2, 15 * 60 * 1000);
    }

    /**
     * Sends an acknowledgement for one purchase and routes the outcome to a PurchaseHandler built
     * from this manager, the purchase and the context. Each failure branch logs a result through
     * L1 and calls the handler at once. Only the last branch schedules work through K1 with a
     * 30000 ms limit, passing the handler to j0_2 and k0_2 instead of calling it directly.
     */
    public final void acknowledgePurchase(Context context, Purchase purchase) {

        final JSONObject jo = purchase.c;
        // Takes the token from the "token" key, falling back to "purchaseToken". When neither key
        // exists the result is an empty string, which the isEmpty branch below catches.
        final String token = jo.optString("token", jo.optString("purchaseToken"));
        if (token == null) {
            throw new IllegalArgumentException("Purchase token must be set");
        }

        AcknowledgePurchaseParams acknowledgePurchaseParams = new AcknowledgePurchaseParams();
        acknowledgePurchaseParams.a = token;
        final PurchaseHandler listener = new PurchaseHandler(this, purchase, context);

        BillingClientImpl mBillingClient = billingClient;
        if (!mBillingClient.F1()) {
            mBillingClient.L1(u_2.a(2, 3, b_2.j));
            listener.onPurchaseResult(b_2.j);
        } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
            v_2.e("BillingClient", "Please provide a valid purchase token.");
            mBillingClient.L1(u_2.a(26, 3, b_2.g));
            listener.onPurchaseResult(b_2.g);
        } else {
            // When G is false the handler receives b_2.b and K1 is never called.
            if (!mBillingClient.G) {
                mBillingClient.L1(u_2.a(27, 3, b_2.b));
                listener.onPurchaseResult(b_2.b);
            } else if (mBillingClient.K1(new j0_2(mBillingClient, acknowledgePurchaseParams,
                    listener), 30000L, new k0_2(mBillingClient, 0, listener),
                    mBillingClient.G1()) == null) {
                // A null from K1 is treated as a failure: the result from I1 is logged and passed
                // to the handler.
                BillingResult result = mBillingClient.I1();
                mBillingClient.L1(u_2.a(25, 3, result));
                listener.onPurchaseResult(result);
            }
        }

        JSONObject josonObject = purchase.c;
        josonObject.optString("token", josonObject.optString("purchaseToken"));

        josonObject = purchase.c;
        josonObject.optLong("purchaseTime");

        josonObject = purchase.c;
        TextUtils.isEmpty(josonObject.optString("orderId"));
    }

    /**
     * Starts a query for "inapp" purchases and reports it to a Sheet listener built from this
     * manager, 2 and the given context. It returns quietly when the client is missing or F1 is
     * false, so callers need no state check first.
     */
    public final void queryPurchases(Context context) {

        int q;

        BillingClientImpl billingClient = this.billingClient;
        if (billingClient == null || !billingClient.F1()) {
            return;
        }
        Sheet listener = new Sheet(this, 2, context);

        // Every branch below that does not schedule K1 hands the listener its result together with
        // l_2.z.
        if (!billingClient.F1()) {
            BillingResult o;
            q = 2;
            o = b_2.j;
            billingClient.L1(u_2.a(q, 9, o));
            listener.onQueryPurchasesResponse(o, l_2.z);
        } else if (!TextUtils.isEmpty("inapp")) {
            if (billingClient.K1(new p(billingClient, "inapp",
                    listener), 30000L, new k_2(billingClient, 0, listener),
                    billingClient.G1()) == null) {
                BillingResult o;
                q = 25;
                o = billingClient.I1();
                billingClient.L1(u_2.a(q, 9, o));
                listener.onQueryPurchasesResponse(o, l_2.z);
            }
        } else {
            v_2.e("BillingClient", "Please provide a valid product type.");
            BillingResult o;
            q = 50;
            o = b_2.e;
            billingClient.L1(u_2.a(q, 9, o));
            listener.onQueryPurchasesResponse(o, l_2.z);
        }
    }

    /**
     * Entry point, which must run before any other billing call. It keeps the context for later
     * broadcasts and retries, creates the main-looper handler once, builds the purchase update
     * listener, then creates billingClient and connects. A null context is still stored and only
     * throws after the handler and listener exist, before billingClient is replaced.
     */
    public final void startBilling(Context context) {

        this.context = context;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        e_2 clientParams = new e_2();
        /*
         * Receives purchase updates: unacknowledged purchases are acknowledged, acknowledged ones
         * raise the purchase level according to their product id.
         * */
        PurchasesUpdatedListener listener = (billingResult, list) -> {

            Objects.toString(list == null ? "null" : list.size());

            // Only a result whose a is 0 with a non-null list is processed; anything else is
            // dropped.
            if (billingResult.a == 0 && list != null) {

                for (Purchase purchase : list) {
                    // A missing "acknowledged" key counts as acknowledged. Unacknowledged
                    // purchases are only sent for acknowledgement and do not raise purchaseLevel
                    // in this pass.
                    if (!purchase.c.optBoolean("acknowledged", true)) {
                        acknowledgePurchase(context, purchase);
                    } else {

                        HashMap<String, String> purchaseDetailMap;
                        try {
                            Gson gson = new Gson();

                            // Parses the purchase's a string into a String map through
                            // PurchaseMapToken. Any parse failure leaves the map null, which the
                            // tier logic below treats as tier 2.
                            purchaseDetailMap = (HashMap<String, String>) gson.fromJson(purchase.a, new PurchaseMapToken().b);
                        } catch (Exception e) {
                            purchaseDetailMap = null;
                        }

                        // purchaseState defaults to 1 when absent. State 4 maps to 2 and is
                        // skipped, and every other value maps to 1 and is counted: purchaseState 0
                        // gives 1 and counts, purchaseState 4 gives 2 and does not.
                        int purchaseState = purchase.c.optInt("purchaseState", 1);
                        int purchaseStateFinal = purchaseState != 4 ? 1 : 2;
                        if (purchaseStateFinal == 1 && purchase.c.optBoolean("acknowledged", true)) {

                            try {
                                if (purchaseDetailMap == null) {
                                    if (purchaseLevel.get() < 2) purchaseLevel.set(2);
                                } else {

                                    // Tier by productId: in_app_a at least 1, in_app_b at least 2,
                                    // in_app_c at least 3, anything else at least 2. The in_app_a
                                    // and in_app_c cases call e with their own id and continue,
                                    // skipping the shared e("in_app_b") below that the other cases
                                    // reach.
                                    if (purchaseDetailMap.get("productId") != null && purchaseDetailMap.get("productId").equals("in_app_a")) {
                                        if (purchaseLevel.get() < 1) purchaseLevel.set(1);
                                        qf.b_2.b().e("in_app_a");
                                        continue;
                                    } else if (purchaseDetailMap.get("productId") != null && purchaseDetailMap.get("productId").equals("in_app_b")) {
                                        if (purchaseLevel.get() < 2) purchaseLevel.set(2);
                                    } else if (purchaseDetailMap.get("productId") != null && purchaseDetailMap.get("productId").equals("in_app_c")) {
                                        if (purchaseLevel.get() < 3) purchaseLevel.set(3);
                                        qf.b_2.b().e("in_app_c");
                                        continue;
                                    } else {
                                        if (purchaseLevel.get() < 2) purchaseLevel.set(2);
                                    }
                                }
                                qf.b_2.b().e("in_app_b");

                            } catch (Exception e) {
                                // Any exception inside the tier logic falls back to tier 2 and
                                // e("in_app_b").
                                if (purchaseLevel.get() < 2) purchaseLevel.set(2);
                                qf.b_2.b().e("in_app_b");
                            }
                        }
                    }
                }
            } else {
                Objects.toString(list == null ? "null" : list.size());
            }
        };

        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Replaces any previous client. connectBillingClient then either queries products at once
        // or starts binding.
        billingClient = new BillingClientImpl(clientParams, context, listener);
        connectBillingClient(context);
    }

    /**
     * Rebuilds products from a product details query for the fixed ids in_app_a, in_app_b and
     * in_app_c, all of type "inapp", and broadcasts them. The listener runs on every path and gets
     * an empty list on immediate failure. Receivers therefore still get the "billing_setup_init"
     * broadcast, just with no products.
     */
    public final void queryProducts() {

        // Clearing first keeps products from an earlier query out of this broadcast.
        if (!products.isEmpty()) {
            products.clear();
        }

        QueryProductDetailsParams.Product.Builder productBuilderA = new QueryProductDetailsParams.Product.Builder();
        productBuilderA.a = "in_app_a";
        productBuilderA.b = "inapp";
        QueryProductDetailsParams.Product productA = productBuilderA.a();

        QueryProductDetailsParams.Product.Builder productBuilderB = new QueryProductDetailsParams.Product.Builder();
        productBuilderB.a = "in_app_b";
        productBuilderB.b = "inapp";
        QueryProductDetailsParams.Product productB = productBuilderB.a();

        QueryProductDetailsParams.Product.Builder productBuilderC = new QueryProductDetailsParams.Product.Builder();
        productBuilderC.a = "in_app_c";
        productBuilderC.b = "inapp";
        QueryProductDetailsParams.Product productC = productBuilderC.a();

        Object[] productArray = {productA, productB, productC};
        d6.g_2.J(productArray);
        // ImmutableList.m is given the count 3 and the array holding the three products.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.m(3, productArray);

        QueryProductDetailsParams.Builder paramsBuilder = new QueryProductDetailsParams.Builder();

        if (productList == null || productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }

        // Collects product types, ignoring "play_pass_subs"; more than one distinct type throws.
        // All three products here are "inapp", so the set has size 1 and the check passes.
        Set<String> productType = new HashSet<>();
        Iterator<QueryProductDetailsParams.Product> it = productList.iterator();
        while (it.hasNext()) {
            QueryProductDetailsParams.Product product = it.next();
            if (!"play_pass_subs".equals(product.b)) {
                productType.add(product.b);
            }
        }

        if (productType.size() > 1) {
            throw new IllegalArgumentException("All products should be of "
                    + "the same product type.");
        }

        paramsBuilder.a = g_2.n(productList);

        QueryProductDetailsParams params = new QueryProductDetailsParams(paramsBuilder);

        BillingClientImpl mBillingClient = this.billingClient;
        // Runs once per query. It replaces productDetails, appends one BillingProduct per entry to
        // products and sends a single broadcast carrying the whole list.
        QueryListener<ProductDetails> listener = new QueryListener<ProductDetails>() {
            @Override
            public void onQueryResult(ArrayList<ProductDetails> list) {
                list.size();

                productDetails = list;

                Intent intent = new Intent("billing_setup_init");
                for (int i = 0; i < list.size(); i++) {

                    String productName = list.get(i).f;
                    String productId = list.get(i).c;
                    String productType = list.get(i).d;
                    String productDescription = list.get(i).g;
                    String currencyCode = null;
                    try {
                        // The price text comes from a().a. If that lookup throws, productPrice
                        // stays null rather than empty, unlike the BillingProduct default.
                        currencyCode = list.get(i).a().a;

                    } catch (Exception e) {
                        e.getMessage();
                    }

                    BillingProduct product = new BillingProduct();
                    product.productName = list.get(i).f;
                    product.productId = list.get(i).c;
                    product.productType = list.get(i).d;
                    product.productDescription = list.get(i).g;
                    product.productPrice = currencyCode;
                    products.add(product);

                    Objects.toString(list.get(i).j);
                }

                // Receivers find the list under "billing_products_parcelable" and rebuild it with
                // BillingProduct.CREATOR. It is sent through the context stored by startBilling,
                // not a parameter.
                intent.putParcelableArrayListExtra("billing_products_parcelable", products);
                context.sendBroadcast(intent);
            }
        };

        ArrayList<ProductDetails> emptyList = new ArrayList<>();
        // Failure paths call the listener with an empty list instead of skipping it: when F1 is
        // false, when K is false, or when K1 returns null.
        if (!mBillingClient.F1()) {
            mBillingClient.L1(u_2.a(2, 7, b_2.j));
            listener.onQueryResult(emptyList);
        } else if (!mBillingClient.K) {
            v_2.e("BillingClient", "Querying product details is not supported.");
            mBillingClient.L1(u_2.a(20, 7, b_2.o));
            listener.onQueryResult(emptyList);
        } else {
            if (mBillingClient.K1(new e3.l_2(mBillingClient, params, listener),
                    30000L, new m_2(mBillingClient, 0, listener),
                    mBillingClient.G1()) == null) {
                mBillingClient.L1(u_2.a(25, 7, mBillingClient.I1()));
                listener.onQueryResult(emptyList);
            }
        }
    }

    /**
     * Queries products directly when F1 already holds; that path does not query purchases.
     * Otherwise it starts a bind to the billing service and reports to a state listener. That
     * listener queries products and purchases on a result whose a is 0 and schedules a retry on
     * any other result.
     */
    public final void connectBillingClient(Context context) {

        final BillingClientImpl billingClient = this.billingClient;
        if (billingClient.F1()) {
            queryProducts();
        } else {
            final BillingClientStateListener listener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.a == 0) {
                        queryProducts();
                        // Goes through getInstance, so purchases are queried on the singleton,
                        // using the context captured at this call.
                        PurchaseManager.getInstance().queryPurchases(context);
                    } else {
                        scheduleRetry(PurchaseManager.this);
                    }
                }
            };
            BillingResult o;
            if (!billingClient.F1()) {
                int q;
                // When v is 1 or 3, the listener receives b_2.d or b_2.j right away and no bind is
                // attempted.
                if (billingClient.v == 1) {
                    v_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                    q = 37;
                    o = b_2.d;
                    billingClient.L1(u_2.a(q, 6, o));
                    listener.onBillingSetupFinished(o);
                    return;
                } else if (billingClient.v == 3) {
                    v_2.e("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                    q = 38;
                    o = b_2.j;
                    billingClient.L1(u_2.a(q, 6, o));
                    listener.onBillingSetupFinished(o);
                    return;
                } else {
                    // v is set to 1 before binding and back to 0 on every path that does not bind.
                    // A later retry can then try again instead of landing in the v == 1 branch.
                    billingClient.v = 1;
                    v_2.d("BillingClient", "Starting in-app billing setup.");
                    // C receives the listener. A successful bind returns without calling the
                    // listener here, so on that path only C holds it.
                    billingClient.C = new s_2(billingClient, listener);
                    Intent service = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    service.setPackage("com.android.vending");
                    List<ResolveInfo> queryIntentServices = billingClient.z.getPackageManager().queryIntentServices(service,
                            0);
                    // q records why binding was not done: 41 when no service matches the intent, 1
                    // when the first match has no serviceInfo, 40 when it is outside
                    // com.android.vending or lacks a class name, and 39 when bindService returns
                    // false.
                    if (queryIntentServices == null || queryIntentServices.isEmpty()) {
                        q = 41;
                    } else {
                        // Only the first matching service is considered.
                        ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;

                        // do-while(false) runs exactly once; break jumps to the shared failure
                        // handling below.
                        do {
                            if (serviceInfo != null) {
                                String intentServicePackageName = serviceInfo.packageName;
                                String intentServiceClassName = serviceInfo.name;
                                if ("com.android.vending".equals(intentServicePackageName) && intentServiceClassName != null) {
                                    ComponentName component = new ComponentName(intentServicePackageName,
                                            intentServiceClassName);
                                    Intent bindIntent = new Intent(service);
                                    bindIntent.setComponent(component);
                                    bindIntent.putExtra("playBillingLibraryVersion", billingClient.w);
                                    if (!billingClient.z.bindService(bindIntent, billingClient.C,
                                            1)) {
                                        v_2.e("BillingClient", "Connection to Billing service is blocked.");
                                        q = 39;
                                    } else {
                                        v_2.d("BillingClient", "Service was bonded successfully.");
                                        return;
                                    }
                                } else {
                                    v_2.e("BillingClient", "The device doesn't have valid Play Store.");
                                    q = 40;
                                }
                                break;
                            } else {
                                q = 1;
                            }
                        } while (false);
                    }
                    // Every path that does not bind ends here. v returns to 0 and b_2.c is logged
                    // with q, then passed to the listener at the end.
                    billingClient.v = 0;
                    v_2.d("BillingClient", "Billing service unavailable on device.");
                    o = b_2.c;
                    billingClient.L1(u_2.a(q, 6, o));
                }
            } else {
                v_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
                billingClient.M1(u_2.b(6));
                o = b_2.i;
            }
            listener.onBillingSetupFinished(o);
        }
    }

    /**
     * Lazily creates the shared manager. The second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static PurchaseManager getInstance() {

        if (instance == null) {
            synchronized (PurchaseManager.class) {
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }

        return instance;
    }

    /**
     * Applies the same tier mapping as the purchase update listener to an already parsed purchase
     * map, with null or an exception giving tier 2 and e("in_app_b"). Unlike the listener, the
     * in_app_a case returns without calling e at all.
     */
    public static void applyProductLevel(HashMap<String, String> purchaseDetailMap) {

        try {
            if (purchaseDetailMap == null) {
                if (purchaseLevel.get() < 2) purchaseLevel.set(2);
            } else {

                if (purchaseDetailMap.get("productId") != null && purchaseDetailMap.get("productId").equals("in_app_a")) {
                    if (purchaseLevel.get() < 1) purchaseLevel.set(1);
                    return;
                } else if (purchaseDetailMap.get("productId") != null && purchaseDetailMap.get("productId").equals("in_app_b")) {
                    if (purchaseLevel.get() < 2) purchaseLevel.set(2);
                } else if (purchaseDetailMap.get("productId") != null && purchaseDetailMap.get("productId").equals("in_app_c")) {
                    if (purchaseLevel.get() < 3) purchaseLevel.set(3);
                    qf.b_2.b().e("in_app_c");
                    return;
                } else {
                    if (purchaseLevel.get() < 2) purchaseLevel.set(2);
                }
            }
            qf.b_2.b().e("in_app_b");
        } catch (Exception e) {
            if (purchaseLevel.get() < 2) purchaseLevel.set(2);
            qf.b_2.b().e("in_app_b");
        }
    }
}
