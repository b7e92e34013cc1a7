// Stand-in for RevenueCat's Purchases (the billing client). configure() makes the shared
// instance and resets the stand-in to its unpaid answers (see StandInBilling, the test hook).
// Every answer is delivered later on the main looper, as the real client answers
// asynchronously; the calls themselves go through ListenerConversions.kt.
package com.revenuecat.purchases

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.l
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener

class Purchases private constructor() {

    private fun post(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }

    /** Told the purchaser info once when set, and again after a purchase changes it. */
    @Volatile
    var updatedPurchaserInfoListener: UpdatedPurchaserInfoListener? = null
        set(value) {
            field = value
            if (value != null) {
                val info = StandInBilling.purchaserInfo()
                post { value.onReceived(info) }
            }
        }

    internal fun fetchOfferings(onSuccess: (Offerings) -> Unit) {
        val offerings = Offerings(StandInBilling.currentOffering())
        post { onSuccess(offerings) }
    }

    internal fun fetchPurchaserInfo(onSuccess: (PurchaserInfo) -> Unit) {
        val info = StandInBilling.purchaserInfo()
        post { onSuccess(info) }
    }

    internal fun restore(onSuccess: (PurchaserInfo) -> Unit) {
        // Nothing bought before is found unless a test set active subscriptions.
        val info = StandInBilling.purchaserInfo()
        post { onSuccess(info) }
    }

    internal fun purchase(
        packageToPurchase: Package,
        onError: (PurchasesError, Boolean) -> Unit,
        onSuccess: (l, PurchaserInfo) -> Unit
    ) {
        if (!StandInBilling.purchasesSucceed()) {
            val error = PurchasesError("Purchases are not available (billing stand-in)")
            post { onError(error, false) }
            return
        }
        val sku = packageToPurchase.product.sku
        StandInBilling.activate(sku)
        val info = StandInBilling.purchaserInfo()
        post {
            onSuccess(l(sku), info)
            updatedPurchaserInfoListener?.onReceived(info)
        }
    }

    companion object {
        @Volatile
        private var configured: Purchases? = null

        /** Kept only; the stand-in writes no logs. */
        @Volatile
        var debugLogsEnabled: Boolean = false

        /** The instance made by configure(); throws when configure() was not called. */
        val sharedInstance: Purchases
            get() = configured
                ?: throw UninitializedPropertyAccessException("Purchases.configure() was not called")

        /** Makes the shared instance (the context and key are not needed by the stand-in). */
        @Suppress("UNUSED_PARAMETER")
        fun configure(context: Context, apiKey: String): Purchases {
            StandInBilling.reset()
            return Purchases().also { configured = it }
        }
    }
}
