/*
 * Sets up third-party services once per process, when the application object is created:
 * RevenueCat purchases, a Timber logging tree, Adjust attribution and OneSignal push. Adjust needs
 * to know which activity is in the foreground, so every activity forwards its pause and resume
 * events to Adjust through a lifecycle callback registered here.
 */
package com.elrolix.secure.vault

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.onesignal.OneSignal
import timber.log.Timber
import com.revenuecat.purchases.Purchases
import com.elrolix.secure.vault.common.logging.MessageLogger

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Purchases.debugLogsEnabled = true
        Purchases.configure(this, "YOUR_REVENUECAT_API_KEY")

        //configure logger
        Timber.plant(MessageLogger())

        //Initialize Adjust
        val appToken = "YOUR_ADJUST_APP_TOKEN"
        val environment = AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(this, appToken, environment)
        Adjust.onCreate(config)
        // Registered after Adjust.onCreate, so pause and resume from any activity only reach
        // Adjust once it has been configured.
        registerActivityLifecycleCallbacks(AdjustLifecycleCallbacks())

        //Initialize OneSignal
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .a()
                .init()
    }


    private class AdjustLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityPaused(activity: Activity) {
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            Adjust.onResume()
        }

        /**
         * Adjust only needs pause and resume. The interface requires these remaining callbacks, so
         * they are left empty.
         */
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityDestroyed(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    }

}
