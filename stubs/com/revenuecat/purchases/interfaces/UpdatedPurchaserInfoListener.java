// Stand-in for RevenueCat's UpdatedPurchaserInfoListener: told the purchaser info when it is
// set on Purchases and again after a purchase changes it.
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.PurchaserInfo;

public interface UpdatedPurchaserInfoListener {
    void onReceived(PurchaserInfo purchaserInfo);
}
