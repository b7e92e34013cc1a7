/*
 * Receives the offerings fetched for the premium screen and wires up its first purchasable
 * package. When a current offering has at least one package, the first one fills the price text
 * and becomes the target of the continue button, so a tap starts a purchase through the activity.
 * With no current offering or no packages, the screen is left untouched.
 */
package com.elrolix.secure.vault.ui.payment;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;

import java.util.Collection;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The activity is kept so that the click listener created here can reach makePurchase later.
 */
final class OfferingsCallback extends Lambda implements Function1 {
    final PremiumActivity activity;

    @Override
    public final Object invoke(Object o) {
        invoke((Offerings) o);
        return Unit.INSTANCE;
    }

    /**
     * Each failed null or empty check ends the method quietly, and the continue button then gets
     * no listener from this code.
     */
    public final void invoke(Offerings offerings) {
        Offering current = offerings.getCurrent();
        if (current != null) {
            List<com.revenuecat.purchases.Package> availablePackages = current.getAvailablePackages();
            if (availablePackages != null) {
                Collection<com.revenuecat.purchases.Package> collection = availablePackages;
                // An empty package list is treated like a missing one
                if ((collection != null && !collection.isEmpty() ? 0 : 1) != 0) {
                    availablePackages = null;
                }
                if (availablePackages != null) {
                    com.revenuecat.purchases.Package pack = CollectionsKt.firstOrNull(availablePackages);
                    if (pack != null) {
                        TextView view = (TextView) activity.findViewById(AppIds.ViewIds.priceInfoTextView);
                        // The product value fills the placeholder of the price_info_text string
                        // resource.
                        view.setText(activity.getString(R.string.price_info_text, pack.getProduct().c()));
                        ((MaterialButton) activity.findViewById(AppIds.ViewIds.continueButton)).setOnClickListener(new PurchaseClickListener(pack, this));
                    }
                }
            }
        }
    }

    OfferingsCallback(PremiumActivity activity) {
        super(1);
        this.activity = activity;
    }
}
