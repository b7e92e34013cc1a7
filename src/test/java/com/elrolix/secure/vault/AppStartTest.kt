/*
 * Checks which screen the launcher activity opens in two cases. With no stored passcode, it opens
 * the instructions screen and the launcher is finishing. With a passcode stored, it opens the
 * passcode screen with single_validation true. Robolectric gives each test a fresh application, so
 * the first test starts with empty preferences.
 */
package com.elrolix.secure.vault

import android.app.Activity
import android.content.Intent
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.ui.instruction.InstructionActivity
import com.elrolix.secure.vault.ui.passcode.PasscodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity, then reports the
 * screen it opened. README's start command runs this class.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * The launcher class is resolved at runtime from the launch intent, so the tests follow the
     * manifest rather than naming a class. The double bangs fail the test at once if the package
     * has no launch intent or component.
     */
    private fun launch(): Pair<Activity, Intent> {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        // This takes the first intent the activity started during setup; only that one is checked.
        val opened = shadowOf(activity).nextStartedActivity
        println("Started ${launcher.simpleName}; it opened ${opened.component?.shortClassName}")
        return activity to opened
    }

    @Test
    fun freshInstallOpensInstructions() {
        val (launcher, opened) = launch()
        assertEquals(InstructionActivity::class.java.name, opened.component?.className)
        // The launcher calls finish in onCreate, so it is finishing and does not stay behind the
        // screen it opened.
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun storedPasscodeOpensUnlockScreen() {
        // commit writes synchronously, so the passcode is stored before launch runs the launcher's
        // onCreate.
        RuntimeEnvironment.getApplication()
            .getSharedPreferences("VaultAppPrefs", 0).edit().putString("passcode", "1234").commit()
        val (_, opened) = launch()
        assertEquals(PasscodeActivity::class.java.name, opened.component?.className)
        assertTrue(opened.getBooleanExtra(IntentKeys.singleValidationKey(), false))
    }
}
