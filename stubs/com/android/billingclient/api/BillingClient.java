// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 5): a local
// store selling the products of StoreCatalogue. The player never pays (purchaseAnswer answers
// USER_CANCELED); what was bought stays owned until consumed.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final String Tag = "BillingClient";

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** What the player does once a purchase flow is shown: a BillingResponseCode. */
    interface PurchaseAnswer {
        int answer(ProductDetails product);
    }

    /** The player of this stand-in does not pay. Package-private: only test code (in this package)
     * may replace this answer. */
    static PurchaseAnswer purchaseAnswer = product -> BillingResponseCode.USER_CANCELED;

    /** The store account's purchases not yet consumed (shared by every client, as on a device). */
    private static final List<Purchase> owned = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A no-op here. The real Builder.build throws IllegalArgumentException unless
         * enablePendingPurchases was called, and also when no listener was set; this build accepts
         * a null listener.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    static BillingResult result(int code, String msg) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(msg).build();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds on the main looper and never calls onBillingServiceDisconnected, whereas the
     * real client binds to the Play Store service and can fail or be disconnected.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    /** Answers the catalogue entries of the asked ids and types; unknown ones are left out. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.getProductList()) {
            ProductDetails details = StoreCatalogue.find(p.getProductId());
            if (details != null && details.getProductType().equals(p.getProductType())) {
                found.add(details);
            }
        }
        main.post(() -> l.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Unlike Play, no purchase screen is shown: the outcome comes from purchaseAnswer alone, and
     * this method always returns OK.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails product = params.getProductDetailsParamsList().get(0).getProductDetails();
        Log.d(Tag, "launchBillingFlow: " + product.getProductId());
        main.post(() -> {
            if (ownedPurchase(product.getProductId()) != null) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned"), null);
                return;
            }
            int code = purchaseAnswer.answer(product);
            if (code != BillingResponseCode.OK) {
                listener.onPurchasesUpdated(result(code, "The purchase was not made"), null);
                return;
            }
            Purchase purchase = Purchase.make(context.getPackageName(), product.getProductId(), params.getObfuscatedAccountId());
            synchronized (owned) {
                owned.add(purchase);
            }
            listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        });
        return result(BillingResponseCode.OK, "");
    }

    private static Purchase ownedPurchase(String productId) {
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getProducts().contains(productId)) {
                    return p;
                }
            }
        }
        return null;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) {
                ProductDetails details = StoreCatalogue.find(p.getProducts().get(0));
                if (details != null && details.getProductType().equals(params.getProductType())) {
                    list.add(p);
                }
            }
        }
        main.post(() -> l.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        String token = params.getPurchaseToken();
        boolean removed = false;
        synchronized (owned) {
            for (Purchase p : owned) {
                if (p.getPurchaseToken().equals(token)) {
                    removed = owned.remove(p);
                    break;
                }
            }
        }
        BillingResult r = removed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase with this token");
        main.post(() -> l.onConsumeResponse(r, token));
    }
}
