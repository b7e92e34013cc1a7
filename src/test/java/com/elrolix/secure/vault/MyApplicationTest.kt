/*
 * Checks in a single Robolectric test that starting MyApplication sets up purchases, a
 * MessageLogger tree in Timber and Adjust in the production environment. It also checks that
 * Adjust's resumed state follows an activity's lifecycle.
 */
package com.elrolix.secure.vault

import com.adjust.sdk.Adjust
import com.elrolix.secure.vault.common.logging.MessageLogger
import com.elrolix.secure.vault.ui.instruction.InstructionActivity
import com.revenuecat.purchases.Purchases
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class MyApplicationTest {
    @Test
    fun startUpConfiguresServicesAndAdjustFollowsActivities() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        assertNotNull(Purchases.sharedInstance)
        assertTrue(Timber.forest().any { it is MessageLogger })
        assertEquals("production", Adjust.getConfig().environment)
        val screen = Robolectric.buildActivity(InstructionActivity::class.java).setup()
        assertTrue(Adjust.isResumed())
        screen.pause()
        assertFalse(Adjust.isResumed())
        screen.resume()
        // setup resumes the activity once and the later resume adds a second, while only one pause
        // ran. The counts are therefore 2 and 1.
        assertEquals(2 to 1, Adjust.getResumeCount() to Adjust.getPauseCount())
    }
}
