// Stand-in for Google Play Billing's SkuDetails (stubs/): a catalogue entry of the local store.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Package-private here; in Play Billing, SkuDetails.getType is public.
     */
    String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku='" + sku + "', type='" + type + "', price='" + price + "'}";
    }
}
