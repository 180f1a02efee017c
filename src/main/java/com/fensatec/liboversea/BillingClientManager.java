/*
 * Wraps a single, lazily built Google Play BillingClient behind static methods. A caller that
 * needs a connection registers an observer: it runs at once when the client is ready; otherwise it
 * is queued, one connection attempt is started, and every queued observer runs after a successful
 * setup. Product details are fetched as INAPP, then as SUBS, and merged before the query is
 * answered. A purchase flow is remembered in one slot, and the client's purchase listener hands
 * the next update to that flow and empties the slot.
 */
package com.fensatec.liboversea;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.fensatec.FNContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the one Google Play billing client. State observers are told once the client is
 * connected; product queries ask for both product types; the purchase flow's answer goes to the
 * BillingFlow that launched it.
 */
public class BillingClientManager {
    private static final String Tag = BillingClientManager.class.getSimpleName();
    /**
     * Built on first use by getClient; every static method here goes through it.
     */
    private static BillingClient billingClient;
    /**
     * True while a startConnection call is outstanding, so further observers queue without
     * starting a second connection; both setup and disconnect reset it.
     */
    private static boolean connecting = false;
    private static final List<BillingClientStateOvserver> stateOvservers = new ArrayList<>();
    /**
     * The one flow waiting for a purchase answer; null when none is.
     */
    private static BillingFlow payResultOvserver;

    /**
     * synchronized so two first callers cannot build two clients; the listener set here routes
     * every purchase update to onPurchasesUpdated.
     */
    private static synchronized BillingClient getClient() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(FNContext.getInstance().getApplicationContext())
                    .setListener(BillingClientManager::onPurchasesUpdated)
                    .enablePendingPurchases()
                    .build();
        }
        return billingClient;
    }

    private static final BillingClientStateListener stateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            Log.d(Tag, "onBillingSetupFinished: " + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
            List<BillingClientStateOvserver> ready;
            synchronized (BillingClientManager.class) {
                connecting = false;
                // On failure the observers wait for the next connection attempt.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    return;
                }
                // The queue is copied and emptied under the lock and the observers run outside it,
                // so an observer may call back into this class without deadlock.
                ready = new ArrayList<>(stateOvservers);
                stateOvservers.clear();
            }
            for (BillingClientStateOvserver ovserver : ready) {
                ovserver.onBillingSetupFinished();
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            Log.d(Tag, "onBillingServiceDisconnected");
            synchronized (BillingClientManager.class) {
                // Only the flag is reset; queued observers stay queued, and the next add that
                // finds the client not ready starts a new connection.
                connecting = false;
            }
        }
    };

    public static void addBillingClientStateOvserver(BillingClientStateOvserver ovserver) {
        synchronized (BillingClientManager.class) {
            BillingClient client = getClient();
            // When ready, the observer is called after the lock is released, on the caller's
            // thread; when not, it is queued and the setup callback calls it later.
            if (!client.isReady()) {
                stateOvservers.add(ovserver);
                if (!connecting) {
                    connecting = true;
                    client.startConnection(stateListener);
                }
                return;
            }
        }
        ovserver.onBillingSetupFinished();
    }

    /**
     * One query holds one product type, so the ids are asked for as INAPP, then as SUBS, and the
     * found details of both answer the query.
     */
    public static void addQueryProductDetail(QueryProductDetail query) {
        // Starts with an empty list that collects the details of both rounds.
        queryProducts(query, query.getProductIdList(), BillingClient.ProductType.INAPP, new ArrayList<>());
    }

    private static void queryProducts(QueryProductDetail query, List<String> ids, String type, List<ProductDetails> found) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(type).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
        // The callback recurses once: for ids [a, b] where a is in-app and b a subscription, the
        // INAPP round adds a's details, the SUBS round adds b's, and the query gets the SUBS
        // result with [a, b]. A failing round answers at once with its own result and list,
        // dropping what was found before.
        getClient().queryProductDetailsAsync(params, (billingResult, list) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                query.onProductDetailsResponse(billingResult, list);
                return;
            }
            found.addAll(list);
            if (BillingClient.ProductType.INAPP.equals(type)) {
                queryProducts(query, ids, BillingClient.ProductType.SUBS, found);
            } else {
                query.onProductDetailsResponse(billingResult, found);
            }
        });
    }

    /**
     * Launches the purchase flow of the flow's product for its FN order (sent as the account id,
     * so that an owned purchase can be matched to its order later).
     */
    public static void addPayResultOvserver(BillingFlow flow) {
        ProductDetails details = flow.getProductDetails();
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details);
        // Only subscription details carry offer details; the first offer's token is chosen.
        if (details.getSubscriptionOfferDetails() != null) {
            product.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(product.build()))
                .setObfuscatedAccountId(flow.getOrderid())
                .build();
        // Stored before launching, since the answer arrives through the client listener; there is
        // one slot, so launching another flow before the answer replaces this one.
        payResultOvserver = flow;
        BillingResult result = getClient().launchBillingFlow(FNContext.getInstance().getGameActivity(), params);
        Log.d(Tag, "launchBillingFlow: " + result.getResponseCode() + "," + result.getDebugMessage());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // A failed launch is answered here with null purchases, and the slot is cleared first
            // so a later listener call cannot reach this flow a second time.
            payResultOvserver = null;
            flow.onPurchasesUpdated(result, null);
        }
    }

    private static void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Read and clear: each flow gets at most one update, and an update with no waiting flow is
        // only logged.
        BillingFlow flow = payResultOvserver;
        payResultOvserver = null;
        if (flow == null) {
            Log.d(Tag, "onPurchasesUpdated without a flow: " + billingResult.getResponseCode());
            return;
        }
        flow.onPurchasesUpdated(billingResult, purchases);
    }

    /**
     * The listener gets the purchases of the given type straight from the client; nothing is
     * stored here.
     */
    public static void queryPurchases(String productType, PurchasesResponseListener listener) {
        getClient().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), listener);
    }

    /**
     * The consume result is only logged; no caller is told whether it succeeded.
     */
    public static void consume(String purchaseToken) {
        getClient().consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (billingResult, token) -> Log.d(Tag, "consume: " + billingResult.getResponseCode() + "," + token));
    }
}
