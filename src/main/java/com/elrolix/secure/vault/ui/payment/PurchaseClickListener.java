/*
 * Relays a tap on the continue button to the premium activity's makePurchase, passing the package
 * that OfferingsCallback picked, so the purchase uses exactly that package.
 */
package com.elrolix.secure.vault.ui.payment;

import android.view.View;

final class PurchaseClickListener implements View.OnClickListener {
    final com.revenuecat.purchases.Package pack;
    final OfferingsCallback offeringsCallback;

    @Override
    public final void onClick(View view) {
        offeringsCallback.activity.makePurchase(pack);
    }

    PurchaseClickListener(com.revenuecat.purchases.Package pack, OfferingsCallback offeringsCallback) {
        this.pack = pack;
        this.offeringsCallback = offeringsCallback;
    }
}
