// Stand-in for Google Play Billing's ProductDetails (stubs/): a catalogue product of the local store;
// a subscription carries one offer, an in-app product none.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String productId, String productType, String offerToken) {
        this.productId = productId;
        this.productType = productType;
        // Holds one offer at most here; a Play Billing subscription can list several offers.
        this.subscriptionOfferDetails = offerToken == null
                ? null
                : Collections.singletonList(new SubscriptionOfferDetails(offerToken));
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }

    /**
     * Holds only the offer token here; Play Billing's offer details also carry a base plan id,
     * offer tags and pricing phases.
     */
    public static final class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
