/*
 * Tests for the main menu check its five rows, their titles and icons, and which screen each tap
 * starts for non-premium and premium users. tapRows gives the list a layout pass, clicks each row
 * in turn and collects the class name of the intent each click started. Both tests read the
 * SharedPreferences file "VaultAppPrefs".
 */
package com.elrolix.secure.vault.ui.main

import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.*
import com.elrolix.secure.vault.ui.albums.AlbumsActivity
import com.elrolix.secure.vault.ui.browser.BrowserActivity
import com.elrolix.secure.vault.ui.contacts.ContactsActivity
import com.elrolix.secure.vault.ui.notes.NotesActivity
import com.elrolix.secure.vault.ui.passwords.PasswordsActivity
import com.elrolix.secure.vault.ui.payment.PremiumActivity
import com.elrolix.secure.vault.ui.settings.SettingsActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Taps each menu row and names the screen each tap started. */
fun MainActivity.tapRows(): List<String?> {
    val rows = findViewById<RecyclerView>(R.id.recyclerView)
    // Measuring and laying out binds the view holders, so each position below has an item view to
    // click.
    rows.measure(0, 0)
    rows.layout(0, 0, 1000, 2000)
    return (0 until rows.adapter!!.itemCount).map {
        rows.findViewHolderForAdapterPosition(it)!!.itemView.performClick()
        // nextStarted() takes the next started intent, and ?. yields null for an intent that names
        // no component.
        nextStarted().component?.className
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VaultAppPrefs", 0)

    @Test
    fun nonPremiumMenuShowsRowsAndSendsEveryRowToPremium() {
        // Although "is_premium" is stored as true, isPremiumUser() is expected to return false.
        prefs.edit().putBoolean("is_premium", true).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        assertFalse(main.isPremiumUser())
        val rows = main.findViewById<RecyclerView>(R.id.recyclerView)
        // Each of the 5 rows is expected to start PremiumActivity.
        assertEquals(List(5) { PremiumActivity::class.java.name }, main.tapRows())
        assertEquals(listOf("Photos & Videos" to R.drawable.ic_photos_videos_icon, "Notes" to R.drawable.ic_notes_icon,
            "Contacts" to R.drawable.ic_contacts_icon, "Passwords" to R.drawable.ic_passwords_icon, "Browser" to R.drawable.ic_browser_icon),
            (0 until 5).map { rows.getChildAt(it).run { findViewById<TextView>(R.id.menuItemTitleTextView).text.toString() to
                shadowOf(findViewById<ImageView>(R.id.menuItemImageView).drawable).createdFromResId } })
        // The settings icon is expected to open SettingsActivity.
        main.findViewById<View>(R.id.settingImageView).performClick()
        assertEquals(SettingsActivity::class.java.name, main.nextStarted().component?.className)
    }

    @Test
    fun premiumUserOpensEachSection() {
        val main = premiumMainMenu()
        assertTrue(main.isPremiumUser())
        // For a premium user the rows 0 to 4 open albums, notes, contacts, passwords and browser,
        // the indexes that openRow uses in the other tests.
        assertEquals(listOf(AlbumsActivity::class.java, NotesActivity::class.java, ContactsActivity::class.java,
            PasswordsActivity::class.java, BrowserActivity::class.java).map { it.name }, main.tapRows())
    }
}
