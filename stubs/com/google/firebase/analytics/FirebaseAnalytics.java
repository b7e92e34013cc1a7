// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): sends nothing,
// only records the names of the logged events so tests can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private final List<String> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs an event by name (its parameters are not kept). */
    public synchronized void logEvent(String name, Bundle params) {
        events.add(name);
    }

    /** The names logged so far, oldest first. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
