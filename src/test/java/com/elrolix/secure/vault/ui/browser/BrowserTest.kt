/*
 * Tests for the browser screen, opened as row 4 of the premium main menu, check which URL the
 * WebView loads for typed input and button taps, using Robolectric's WebView shadow. Both
 * properties are lazy, so the activity is created on first use in each test, and web always
 * resolves through browser. enter types text, presses Enter and returns lastLoadedUrl, which keeps
 * its previous value when nothing new is loaded.
 */
package com.elrolix.secure.vault.ui.browser

import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.idle
import com.elrolix.secure.vault.openRow
import com.elrolix.secure.vault.premiumMainMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own lazily created
     * activity.
     */
    private val browser by lazy { premiumMainMenu().openRow<BrowserActivity>(4) }
    private val web by lazy { shadowOf(browser.findViewById<WebView>(R.id.webView)) }

    private fun enter(text: String): String? {
        val field = browser.findViewById<EditText>(R.id.urlEditText)
        field.setText(text)
        // Only an ACTION_DOWN Enter event is dispatched, and the tests expect that alone to submit
        // the address.
        field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        idle()
        return web.lastLoadedUrl
    }

    private fun tap(id: Int) {
        browser.findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun typedAddressLoads() {
        assertEquals("http://www.example.com", enter("example.com"))
        // Submitting is also expected to hide the soft keyboard.
        assertFalse(shadowOf(browser.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
    }

    @Test
    fun onlyAFailedPageIsBlanked() {
        enter("example.com")
        val view = browser.findViewById<WebView>(R.id.webView)
        // The client's onReceivedError is called directly with a hand-built request and error, and
        // page sets isForMainFrame.
        fun fail(page: Boolean) = web.webViewClient.onReceivedError(view, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://www.example.com/a.png")
            override fun isForMainFrame() = page
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "failed"
        })
        // An error for a subresource is expected to leave the loaded URL unchanged, while a
        // main-frame error loads about:blank.
        fail(false)
        assertEquals("http://www.example.com", web.lastLoadedUrl)
        fail(true)
        assertEquals("about:blank", web.lastLoadedUrl)
    }

    @Test
    fun addressesKeepTheirSchemeAndOtherTextIsSearched() {
        assertEquals("https://example.org/a", enter("https://example.org/a"))
        assertEquals("http://www.example.net", enter("www.example.net"))
        assertEquals("https://www.google.com/search?q=cats%20%26%20dogs", enter("cats & dogs"))
    }

    @Test
    fun backHomeAndRefresh() {
        // With empty history, back is expected not to call goBack. After two entries are pushed,
        // one goBack follows.
        tap(R.id.backButton)
        assertEquals(0, web.goBackInvocations)
        web.pushEntryToHistory("http://www.a.example")
        web.pushEntryToHistory("http://www.b.example")
        tap(R.id.backButton)
        assertEquals(1, web.goBackInvocations)
        enter("example.com")
        tap(R.id.homeButton)
        // Home is expected to load the Google start page, and refresh to reload once.
        assertEquals("http://www.google.com", web.lastLoadedUrl)
        tap(R.id.refreshButton)
        assertEquals(1, web.reloadInvocations)
    }
}
