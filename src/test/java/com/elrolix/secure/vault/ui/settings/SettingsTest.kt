/*
 * Tests of the settings screen, opened from the settings icon on the premium main menu. Each tap
 * on a settings row is checked through the intent it starts: in-app web pages, mail to support,
 * the passcode screen, and the other-apps list read from the "apps" collection. setUp empties that
 * collection before each test.
 */
package com.elrolix.secure.vault.ui.settings

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.clearStore
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.common.LegalLinks
import com.elrolix.secure.vault.idle
import com.elrolix.secure.vault.launch
import com.elrolix.secure.vault.nextStarted
import com.elrolix.secure.vault.premiumMainMenu
import com.elrolix.secure.vault.ui.WebviewActivity
import com.elrolix.secure.vault.ui.apps.AppItem
import com.elrolix.secure.vault.ui.passcode.PasscodeActivity
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = clearStore("apps")

    /**
     * The settings screen is launched from the intent that the settings icon starts, not built
     * directly.
     */
    private fun settings(): SettingsActivity {
        val main = premiumMainMenu()
        main.findViewById<View>(R.id.settingImageView).performClick()
        return launch(main.nextStarted())
    }

    /**
     * The row is tapped, pending work runs, and the intent the tap started is returned.
     */
    private fun SettingsActivity.tap(id: Int): Intent {
        findViewById<View>(id).performClick()
        idle()
        return nextStarted()
    }

    @Test
    fun termsOpenInTheInAppPage() {
        val page = launch<WebviewActivity>(settings().tap(R.id.termsTextView))
        // The terms page is checked through the URL the in-app WebView last loaded.
        assertEquals(LegalLinks.getTermsUrl(), shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun rowsOpenPrivacySupportAndPasscode() {
        val settings = settings()
        val privacy = settings.tap(R.id.privacyTextView)
        assertEquals(WebviewActivity::class.java.name, privacy.component!!.className)
        // The privacy row passes its URL as an extra to WebviewActivity.
        assertEquals(LegalLinks.getPrivacyUrl(), privacy.getStringExtra(IntentKeys.getUrlKey()))
        val support = settings.tap(R.id.supportTextView)
        // Support opens an email draft: ACTION_SENDTO with a mailto: URI of the support address.
        assertEquals(Intent.ACTION_SENDTO to Uri.parse("mailto:" + LegalLinks.getSupportEmail()), support.action to support.data)
        assertEquals(PasscodeActivity::class.java.name, settings.tap(R.id.changePasscodeTextView).component!!.className)
    }

    @Test
    fun otherAppsAreListedAndOpen() {
        // The app's name, description and link appear in the assertions below.
        FirebaseFirestore.getInstance().collection("apps").add(AppItem("Cam", "Camera app", "", "https://apps.example/cam"))
        idle()
        val settings = settings()
        // Measuring and laying out the list gives it rows, since findViewHolderForAdapterPosition
        // returns null for rows not laid out.
        val apps = settings.findViewById<RecyclerView>(R.id.appsRecyclerView).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        val row = apps.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Cam", row.findViewById<TextView>(R.id.nameTextView).text.toString())
        assertEquals("Camera app", row.findViewById<TextView>(R.id.descTextView).text.toString())
        row.performClick()
        val open = settings.nextStarted()
        // Tapping a row opens its link with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW to Uri.parse("https://apps.example/cam"), open.action to open.data)
    }

    @Test
    fun inAppPageWithoutUrlFinishes() {
        // WebviewActivity started without a URL extra finishes at once.
        assertTrue(Robolectric.buildActivity(WebviewActivity::class.java).setup().get().isFinishing)
    }
}
