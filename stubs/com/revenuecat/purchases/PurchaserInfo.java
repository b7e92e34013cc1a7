// Stand-in for RevenueCat's PurchaserInfo: what the user owns; here only the ids of the
// subscriptions that are active (empty for a user who has not paid).
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class PurchaserInfo {
    private final Set<String> activeSubscriptions;

    public PurchaserInfo(Set<String> activeSubscriptions) {
        this.activeSubscriptions = Collections.unmodifiableSet(new LinkedHashSet<>(activeSubscriptions));
    }

    public Set<String> getActiveSubscriptions() {
        return activeSubscriptions;
    }
}
