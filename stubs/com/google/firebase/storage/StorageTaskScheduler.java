// Stand-in for Firebase Storage (its StorageTaskScheduler): runs storage work
// (uploads, download-URL look-ups) later on the main thread's looper, one piece after another.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

public class StorageTaskScheduler {
    private static final StorageTaskScheduler INSTANCE = new StorageTaskScheduler();

    private StorageTaskScheduler() {
    }

    /** The scheduler. */
    public static StorageTaskScheduler getInstance() {
        return INSTANCE;
    }

    /** Schedules the work; it runs when the main looper next gets to it. */
    public void scheduleCommand(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
