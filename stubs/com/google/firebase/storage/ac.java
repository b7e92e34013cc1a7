// Stand-in for Firebase Storage (its StorageTaskScheduler, scrambled "ac"): runs storage work
// (uploads, download-URL look-ups) later on the main thread's looper, one piece after another.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

public class ac {
    private static final ac INSTANCE = new ac();

    private ac() {
    }

    /** The scheduler. */
    public static ac a() {
        return INSTANCE;
    }

    /** Schedules the work; it runs when the main looper next gets to it. */
    public static void a(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
