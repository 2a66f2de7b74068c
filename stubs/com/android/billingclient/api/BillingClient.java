// Stand-in for Google Play Billing's BillingClient (stubs/): a local in-memory store shared by every client
// in the process, no Play connection. Tests fill the catalogue and approve payments through the static hooks.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    // ---- the store, shared by all clients ----

    private static final Object LOCK = new Object();
    private static final Map<String, SkuDetails> CATALOGUE = new LinkedHashMap<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean approveNext = false;
    private static int tokenCounter = 0;

    /** Test hook: puts a product in the store's catalogue (replacing one with the same id). */
    public static void addProduct(String productId, String productType, String formattedPrice) {
        synchronized (LOCK) {
            CATALOGUE.put(productId, new SkuDetails(productId, productType, formattedPrice));
        }
    }

    /** Test hook: the next purchase flow that reaches payment is paid instead of cancelled. */
    public static void approveNextPurchase() {
        synchronized (LOCK) {
            approveNext = true;
        }
    }

    /** Test hook: the purchases the store currently holds as owned (snapshots, in purchase order). */
    public static List<Purchase> getOwnedPurchases() {
        synchronized (LOCK) {
            return new ArrayList<>(OWNED);
        }
    }

    /** Test hook: empties the catalogue, forgets owned purchases and any pending approval. */
    public static void resetStore() {
        synchronized (LOCK) {
            CATALOGUE.clear();
            OWNED.clear();
            approveNext = false;
        }
    }

    // ---- one client ----

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean connected = false;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Always reports OK on the next main-looper turn and never calls onBillingServiceDisconnected,
     * unlike Play Billing, which binds to the Play Store service and can fail or lose that
     * connection.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            connected = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        mainHandler.post(() -> {
            List<SkuDetails> found = new ArrayList<>();
            synchronized (LOCK) {
                for (String sku : params.getSkusList()) {
                    SkuDetails details = CATALOGUE.get(sku);
                    if (details != null && details.getType().equals(params.getSkuType())) {
                        found.add(details);
                    }
                }
            }
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found);
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        mainHandler.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            synchronized (LOCK) {
                for (QueryProductDetailsParams.Product product : params.getProductList()) {
                    SkuDetails entry = CATALOGUE.get(product.getProductId());
                    if (entry != null && entry.getType().equals(product.getProductType())) {
                        found.add(productDetailsOf(entry));
                    }
                }
            }
            listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), found);
        });
    }

    /**
     * No purchase screen opens here. The outcome is posted to the main looper and is a paid
     * purchase only if approveNextPurchase() was called, otherwise USER_CANCELED; Play Billing
     * instead waits for the user in its own purchase UI.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult error = null;
        ProductDetails product = null;
        if (!connected) {
            error = disconnected();
        } else if (params.getProductDetailsParamsList().isEmpty()
                || params.getProductDetailsParamsList().get(0).getProductDetails() == null) {
            error = result(BillingResponseCode.DEVELOPER_ERROR, "No product details given.");
        } else {
            BillingFlowParams.ProductDetailsParams first = params.getProductDetailsParamsList().get(0);
            product = first.getProductDetails();
            if (ProductType.SUBS.equals(product.getProductType())
                    && !offerTokenOf(product.getProductId()).equals(first.getOfferToken())) {
                error = result(BillingResponseCode.DEVELOPER_ERROR, "A subscription needs its offer token.");
            }
        }
        if (error != null) {
            BillingResult failure = error;
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(failure, null));
            return error;
        }

        String productId = product.getProductId();
        String productType = product.getProductType();
        mainHandler.post(() -> {
            BillingResult outcome;
            List<Purchase> purchases = null;
            synchronized (LOCK) {
                if (!CATALOGUE.containsKey(productId)) {
                    outcome = result(BillingResponseCode.ITEM_UNAVAILABLE, "Product is not in the catalogue.");
                } else if (findOwnedByProduct(productId) != null) {
                    outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
                } else if (!approveNext) {
                    outcome = result(BillingResponseCode.USER_CANCELED, "Purchase was not paid.");
                } else {
                    approveNext = false;
                    tokenCounter++;
                    // Every paid purchase is made directly in the PURCHASED state, never PENDING
                    // as Play Billing can report, and its token is a simple counter rather than an
                    // opaque token.
                    Purchase purchase = new Purchase(productId, productType, "purchase-token-" + tokenCounter,
                            1, Purchase.PurchaseState.PURCHASED, false);
                    OWNED.add(purchase);
                    purchases = Collections.singletonList(purchase);
                    outcome = result(BillingResponseCode.OK, "");
                }
            }
            purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases);
        });
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(disconnected()));
            return;
        }
        String token = params.getPurchaseToken();
        mainHandler.post(() -> {
            BillingResult outcome;
            synchronized (LOCK) {
                int index = indexOfToken(token);
                if (index < 0) {
                    outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase with this token.");
                } else {
                    OWNED.set(index, OWNED.get(index).withAcknowledged());
                    outcome = result(BillingResponseCode.OK, "");
                }
            }
            listener.onAcknowledgePurchaseResponse(outcome);
        });
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        if (!connected) {
            mainHandler.post(() -> listener.onConsumeResponse(disconnected(), token));
            return;
        }
        mainHandler.post(() -> {
            BillingResult outcome;
            synchronized (LOCK) {
                int index = indexOfToken(token);
                if (index < 0) {
                    outcome = result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase with this token.");
                } else {
                    OWNED.remove(index);
                    outcome = result(BillingResponseCode.OK, "");
                }
            }
            listener.onConsumeResponse(outcome, token);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!connected) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        mainHandler.post(() -> {
            List<Purchase> found = new ArrayList<>();
            synchronized (LOCK) {
                for (Purchase purchase : OWNED) {
                    if (purchase.getProductType().equals(params.getProductType())) {
                        found.add(purchase);
                    }
                }
            }
            listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), found);
        });
    }

    // ---- helpers ----

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing client is not connected.");
    }

    private static String offerTokenOf(String productId) {
        return "offer-token-" + productId;
    }

    private static ProductDetails productDetailsOf(SkuDetails entry) {
        // Offer tokens here are built from the product id, one per subscription; in Play Billing
        // they are opaque strings that come with each subscription offer.
        String offerToken = ProductType.SUBS.equals(entry.getType()) ? offerTokenOf(entry.getSku()) : null;
        return new ProductDetails(entry.getSku(), entry.getType(), offerToken);
    }

    private static Purchase findOwnedByProduct(String productId) {
        for (Purchase purchase : OWNED) {
            if (purchase.getProducts().get(0).equals(productId)) {
                return purchase;
            }
        }
        return null;
    }

    private static int indexOfToken(String token) {
        for (int i = 0; i < OWNED.size(); i++) {
            if (OWNED.get(i).getPurchaseToken().equals(token)) {
                return i;
            }
        }
        return -1;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled = false;

        /**
         * The context is ignored here, whereas Play Billing keeps it to reach the Play Store
         * service.
         */
        private Builder(Context context) {
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }
}
