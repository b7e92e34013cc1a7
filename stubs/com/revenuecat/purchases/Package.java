// Stand-in for RevenueCat's Package: one purchasable choice of an offering, wrapping the store
// product (SkuDetails) that carries the price.
package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

public final class Package {
    private final String identifier;
    private final SkuDetails product;

    public Package(String identifier, SkuDetails product) {
        this.identifier = identifier;
        this.product = product;
    }

    public String getIdentifier() {
        return identifier;
    }

    public SkuDetails getProduct() {
        return product;
    }
}
