// Test hook of the RevenueCat/Play Billing stand-in (no library class is named so; nothing in
// the app calls it). By default the stand-in answers as for a user who has not paid: no current
// offering, no active subscription, every purchase fails with an error (not a user cancel) and a
// restore finds nothing. A test changes that with the calls below, after the application has
// started: Purchases.configure (run by the application's onCreate) resets everything.
package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StandInBilling {
    private static Offering currentOffering;
    private static boolean purchasesSucceed;
    private static final Set<String> activeSubscriptions = new LinkedHashSet<>();

    private StandInBilling() {
    }

    /** Back to the unpaid defaults. */
    public static synchronized void reset() {
        currentOffering = null;
        purchasesSucceed = false;
        activeSubscriptions.clear();
    }

    /**
     * Makes the offerings answer carry a current offering with one package, whose product has
     * the given id and price text. Returns that offering.
     */
    public static synchronized Offering setCurrentOffering(String offeringId, String sku, String price) {
        Package pack = new Package("$rc_" + sku, new SkuDetails(sku, price));
        currentOffering = new Offering(offeringId, Collections.singletonList(pack));
        return currentOffering;
    }

    /** Sets the current offering as given (null: none). */
    public static synchronized void setCurrentOffering(Offering offering) {
        currentOffering = offering;
    }

    /**
     * With true, a purchase succeeds: it answers a Purchase (`l`) for the package's product and
     * that product becomes an active subscription of the purchaser info from then on.
     */
    public static synchronized void setPurchasesSucceed(boolean succeed) {
        purchasesSucceed = succeed;
    }

    /** Makes the purchaser info (and so a restore) report these active subscriptions. */
    public static synchronized void setActiveSubscriptions(String... skus) {
        activeSubscriptions.clear();
        activeSubscriptions.addAll(Arrays.asList(skus));
    }

    static synchronized Offering currentOffering() {
        return currentOffering;
    }

    static synchronized boolean purchasesSucceed() {
        return purchasesSucceed;
    }

    static synchronized void activate(String sku) {
        activeSubscriptions.add(sku);
    }

    static synchronized PurchaserInfo purchaserInfo() {
        return new PurchaserInfo(activeSubscriptions);
    }
}
