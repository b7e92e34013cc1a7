// Stand-in for Play Billing's Purchase class (`l` in the shrunk build, the name the app uses):
// the record of one completed purchase, holding the product id it bought.
package com.android.billingclient.api;

public final class l {
    private final String sku;

    public l(String sku) {
        this.sku = sku;
    }

    /** The product id this purchase bought. */
    public String getSku() {
        return sku;
    }
}
