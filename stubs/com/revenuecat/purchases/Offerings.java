// Stand-in for RevenueCat's Offerings: the offerings answer; getCurrent() is null when no
// offering is set (the stand-in's default).
package com.revenuecat.purchases;

public final class Offerings {
    private final Offering current;

    public Offerings(Offering current) {
        this.current = current;
    }

    /** The offering to show, or null when there is none. */
    public Offering getCurrent() {
        return current;
    }
}
