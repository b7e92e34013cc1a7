/*
 * Shows the premium offer screen and runs the purchase and restore flows through the shared
 * RevenueCat Purchases instance. onCreate loads offerings and hands success to OfferingsCallback,
 * which calls makePurchase when the continue button is tapped. A completed purchase, or a restore
 * that finds a subscription, records the status through setSubscriptionStatus, shows a toast and
 * closes the screen. Failing to load offerings also closes it, and the limited version button
 * closes it without changing the status. Purchase failures and unsuccessful restores leave the
 * user on the screen.
 */
package com.elrolix.secure.vault.ui.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.billingclient.api.l;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.ListenerConversionsKt;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.ViewUtils;
import com.elrolix.secure.vault.ui.BaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PremiumActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        // Declared as a local class so it can reach the activity to show a toast and finish it.
        final class OfferingsErrorCallback extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                invoke((PurchasesError) o);
                return Unit.INSTANCE;
            }

            public final void invoke(PurchasesError it) {
                it.getMessage();
                // The literal 1 is Toast.LENGTH_LONG, as in every toast here; the screen then
                // closes because nothing can be bought without offerings.
                Toast toast = Toast.makeText(PremiumActivity.this, R.string.problem_occured, 1);
                toast.show();
                PremiumActivity.this.finish();
            }

            OfferingsErrorCallback() {
                super(1);
            }
        }
        // The fetch is asynchronous; this code sets no listener on the continue button until the
        // success callback runs.
        ListenerConversionsKt.getOfferingsWith(Purchases.Companion.getSharedInstance(), new OfferingsErrorCallback(), new OfferingsCallback(this));
        ((LinearLayout) findViewById(AppIds.ViewIds.limitedVersionButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Closing without a purchase leaves the subscription status as it was.
                PremiumActivity.this.finish();
            }
        });
        ((MaterialButton) findViewById(AppIds.ViewIds.restorePurchaseButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PremiumActivity.this.restorePurchases();
            }
        });
    }

    /**
     * Package-private so PurchaseClickListener can call it with the package that OfferingsCallback
     * chose.
     */
    final void makePurchase(com.revenuecat.purchases.Package pack) {
        final class PurchaseErrorCallback extends Lambda implements Function2 {
            @Override
            public final Object invoke(Object o, Object o1) {
                invoke((PurchasesError) o, ((Boolean) o1).booleanValue());
                return Unit.INSTANCE;
            }

            public final void invoke(PurchasesError error, boolean userCancelled) {
                // A cancellation by the user shows nothing; any other purchase failure shows the
                // canceled message and leaves the screen open.
                if (!userCancelled) {
                    Toast toast = Toast.makeText(PremiumActivity.this, R.string.canceled, 1);
                    toast.show();
                }
            }

            PurchaseErrorCallback() {
                super(2);
            }
        }
        final class PurchaseSuccessCallback extends Lambda implements Function2 {
            @Override
            public final Object invoke(Object o, Object o1) {
                invoke((l) o, (PurchaserInfo) o1);
                return Unit.INSTANCE;
            }

            public final void invoke(l product, PurchaserInfo purchaserInfo) {
                // Logged under a fixed event name with no parameters, before the status is stored
                // and the screen closes.
                FirebaseAnalytics.getInstance(PremiumActivity.this).logEvent("weekly_bought", null);
                PremiumActivity.this.setSubscriptionStatus(true);
                Toast toast = Toast.makeText(PremiumActivity.this, R.string.you_are_premium_user, 1);
                toast.show();
                PremiumActivity.this.finish();
            }

            PurchaseSuccessCallback() {
                super(2);
            }
        }
        ListenerConversionsKt.purchasePackageWith(Purchases.Companion.getSharedInstance(), this, pack, new PurchaseErrorCallback(), new PurchaseSuccessCallback());
    }

    /**
     * The progress bar is shown here and hidden again in both callbacks, so every outcome clears
     * it.
     */
    private final void restorePurchases() {
        ProgressBar bar = (ProgressBar) findViewById(AppIds.ViewIds.progressBar);
        ViewUtils.show(bar);
        final class RestoreErrorCallback extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                invoke((PurchasesError) o);
                return Unit.INSTANCE;
            }

            public final void invoke(PurchasesError it) {
                // A failed restore is stored as no subscription, the same as a restore that finds
                // none.
                PremiumActivity.this.setSubscriptionStatus(false);
                ProgressBar bar = (ProgressBar) PremiumActivity.this.findViewById(AppIds.ViewIds.progressBar);
                ViewUtils.setInvisible(bar);
                Toast toast = Toast.makeText(PremiumActivity.this, R.string.not_active_subscriptions, 1);
                toast.show();
            }

            RestoreErrorCallback() {
                super(1);
            }
        }
        final class RestoreResultCallback extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                invoke((PurchaserInfo) o);
                return Unit.INSTANCE;
            }

            public final void invoke(PurchaserInfo purchaserInfo) {
                ProgressBar bar = (ProgressBar) PremiumActivity.this.findViewById(AppIds.ViewIds.progressBar);
                ViewUtils.setInvisible(bar);
                // Only a subscription that ViewUtils.hasSubscription reports counts; otherwise the
                // status is stored as false and the screen stays open.
                if (ViewUtils.hasSubscription(purchaserInfo)) {
                    PremiumActivity.this.setSubscriptionStatus(true);
                    Toast toast = Toast.makeText(PremiumActivity.this, R.string.you_are_premium_user, 1);
                    toast.show();
                    PremiumActivity.this.finish();
                    return;
                }
                PremiumActivity.this.setSubscriptionStatus(false);
                Toast toast = Toast.makeText(PremiumActivity.this, R.string.not_active_subscriptions, 1);
                toast.show();
            }

            RestoreResultCallback() {
                super(1);
            }
        }
        // Both callbacks run later, after restorePurchasesWith returns, which is why the progress
        // bar is shown before this call.
        ListenerConversionsKt.restorePurchasesWith(Purchases.Companion.getSharedInstance(), new RestoreErrorCallback(), new RestoreResultCallback());
    }
}
