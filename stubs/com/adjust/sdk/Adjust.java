// Stand-in for Adjust (ad attribution): sends nothing. onCreate keeps the config; onResume and
// onPause keep whether the app is in the foreground and count the calls. getConfig(), isResumed(),
// getResumeCount() and getPauseCount() let a test read that state; onCreate starts it afresh.
package com.adjust.sdk;

public final class Adjust {
    private static AdjustConfig config;
    private static boolean resumed;
    private static int resumeCount;
    private static int pauseCount;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        resumed = false;
        resumeCount = 0;
        pauseCount = 0;
    }

    public static synchronized void onResume() {
        resumed = true;
        resumeCount++;
    }

    public static synchronized void onPause() {
        resumed = false;
        pauseCount++;
    }

    /** The config given to onCreate, or null before it. */
    public static synchronized AdjustConfig getConfig() {
        return config;
    }

    /** True after onResume until the next onPause. */
    public static synchronized boolean isResumed() {
        return resumed;
    }

    public static synchronized int getResumeCount() {
        return resumeCount;
    }

    public static synchronized int getPauseCount() {
        return pauseCount;
    }
}
