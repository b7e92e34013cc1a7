/*
 * Tests of the premium screen, which a non-premium user reaches by tapping a main menu row.
 * StandInBilling is set per test with an offering, purchase success or active subscriptions, and
 * the screen's buttons are clicked. Premium state is read from the "is_premium" flag in the
 * "VaultAppPrefs" preferences, and results are checked through the latest toast and whether the
 * screen finishes.
 */
package com.elrolix.secure.vault.ui.payment

import android.view.View
import android.widget.TextView
import com.elrolix.secure.vault.*
import com.elrolix.secure.vault.ui.albums.AlbumsActivity
import com.elrolix.secure.vault.ui.main.MainActivity
import com.elrolix.secure.vault.ui.main.tapRows
import com.google.firebase.analytics.FirebaseAnalytics
import com.revenuecat.purchases.StandInBilling
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PremiumActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is re-read on each access, so assertions see the flag as it stands after the clicks.
     */
    private val premium get() = app.getSharedPreferences("VaultAppPrefs", 0).getBoolean("is_premium", false)

    /** A non-premium user taps a main menu row and lands on the premium screen. */
    private fun open(): Pair<MainActivity, PremiumActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return main to main.openRow(1)
    }
    /**
     * idle() follows each click so that the click's results are in before the asserts.
     */
    private fun PremiumActivity.click(id: Int) { findViewById<View>(id).performClick(); idle() }
    private fun PremiumActivity.price() = findViewById<TextView>(R.id.priceInfoTextView).text.toString()

    @Test
    fun payingUserBecomesPremiumAndOpensSections() {
        StandInBilling.setCurrentOffering("default", "weekly", "$4.99")
        StandInBilling.setPurchasesSucceed(true)
        val (main, screen) = open()
        // The offering's price "$4.99" is shown as "$4.99 per week".
        assertEquals("$4.99 per week", screen.price())
        screen.click(R.id.continueButton)
        assertTrue(premium)
        // The analytics stub records event names only; the purchase logs "weekly_bought" last.
        assertEquals("weekly_bought", FirebaseAnalytics.getInstance(app).loggedEvents.last())
        assertEquals(app.getString(R.string.you_are_premium_user), ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // Once premium, tapping row 0 opens AlbumsActivity instead of the premium screen.
        assertEquals(AlbumsActivity::class.java.name, main.tapRows()[0])
    }

    @Test
    fun withoutOfferingNoPriceAndContinueDoesNothing() {
        val screen = open().second
        // With no offering set, the price text stays empty and continuing shows no toast.
        assertEquals("", screen.price())
        screen.click(R.id.continueButton)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun unpaidPurchaseIsCanceled() {
        // Purchase success is not set here, so buying ends with the "canceled" toast and no
        // premium.
        StandInBilling.setCurrentOffering("default", "weekly", "$4.99")
        val screen = open().second
        screen.click(R.id.continueButton)
        assertEquals(app.getString(R.string.canceled), ShadowToast.getTextOfLatestToast())
        assertFalse(premium)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun restoreFindsOnlyActiveSubscriptions() {
        val screen = open().second
        screen.click(R.id.restorePurchaseButton)
        // With no active subscription, restore shows a toast and leaves the screen open.
        assertEquals(app.getString(R.string.not_active_subscriptions), ShadowToast.getTextOfLatestToast())
        assertFalse(premium)
        assertFalse(screen.isFinishing)
        // Once "weekly" is active, the same button grants premium and closes the screen.
        StandInBilling.setActiveSubscriptions("weekly")
        screen.click(R.id.restorePurchaseButton)
        assertTrue(premium)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun limitedVersionCloses() {
        val screen = open().second
        screen.click(R.id.limitedVersionButton)
        assertTrue(screen.isFinishing)
    }
}
