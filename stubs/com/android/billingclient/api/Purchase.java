// Stand-in for Google Play Billing's Purchase (stubs/): a snapshot of a purchase held by the local store.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    private final String productType;
    private final String purchaseToken;
    private final int quantity;
    private final int purchaseState;
    private final boolean acknowledged;

    Purchase(String productId, String productType, String purchaseToken, int quantity,
             int purchaseState, boolean acknowledged) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.quantity = quantity;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
    }

    public List<String> getProducts() {
        // Always one product here; a Play Billing purchase can list several product ids.
        return Collections.singletonList(productId);
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    String getProductType() {
        return productType;
    }

    Purchase withAcknowledged() {
        return new Purchase(productId, productType, purchaseToken, quantity, purchaseState, true);
    }

    @Override
    public String toString() {
        return "Purchase{productId='" + productId + "', purchaseToken='" + purchaseToken
                + "', quantity=" + quantity + ", purchaseState=" + purchaseState
                + ", acknowledged=" + acknowledged + "}";
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }
}
