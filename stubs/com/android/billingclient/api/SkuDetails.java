// Stand-in for Play Billing's SkuDetails: a product on sale, its id and its price text.
// The app reads the price through the shrunk name c().
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /** The price as shown to the user, for example "$4.99". */
    public String c() {
        return price;
    }
}
