// Stand-in for RevenueCat's ListenerConversions.kt (Java sees it as ListenerConversionsKt): the
// billing calls taking an error function and a success function. Answers come on the main looper.
// Only a purchase can fail here; the other calls always answer through onSuccess.
@file:Suppress("UNUSED_PARAMETER")

package com.revenuecat.purchases

import android.app.Activity
import com.android.billingclient.api.l

fun Purchases.getOfferingsWith(onError: (PurchasesError) -> Unit, onSuccess: (Offerings) -> Unit) =
    fetchOfferings(onSuccess)

fun Purchases.getPurchaserInfoWith(onError: (PurchasesError) -> Unit, onSuccess: (PurchaserInfo) -> Unit) =
    fetchPurchaserInfo(onSuccess)

fun Purchases.restorePurchasesWith(onError: (PurchasesError) -> Unit, onSuccess: (PurchaserInfo) -> Unit) =
    restore(onSuccess)

fun Purchases.purchasePackageWith(
    activity: Activity,
    packageToPurchase: Package,
    onError: (error: PurchasesError, userCancelled: Boolean) -> Unit,
    onSuccess: (purchase: l, purchaserInfo: PurchaserInfo) -> Unit
) = purchase(packageToPurchase, onError, onSuccess)
