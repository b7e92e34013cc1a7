/*
 * Robolectric tests for the passwords list and detail screens, run against the "passwords"
 * collection, which setUp empties before each test. Each test either seeds documents or creates
 * one through the add dialog, then opens the list from row 3 of the premium main menu. It drives
 * the detail screen through its options, where the assertions show choice 0 saving and choice 1
 * deleting. Finally it reads the collection back with stored() and checks the rows the list shows.
 */
package com.elrolix.secure.vault.ui.passwords

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.SectionIndexer
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.chooseOption
import com.elrolix.secure.vault.clearStore
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.idle
import com.elrolix.secure.vault.launch
import com.elrolix.secure.vault.nextStarted
import com.elrolix.secure.vault.openRow
import com.elrolix.secure.vault.premiumMainMenu
import com.elrolix.secure.vault.rowCountBeforeFilterPublishes
import com.elrolix.secure.vault.rowTexts
import com.elrolix.secure.vault.search
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PasswordsTest {
    /**
     * getInstance returns one shared store, so documents seeded here are the ones the screens read
     * and write.
     */
    private val db = FirebaseFirestore.getInstance()

    @Before
    fun setUp() = clearStore("passwords")

    /**
     * idle() runs before task.result!! is read, so the query must have completed by then; list
     * order is relied on only where one document remains.
     */
    private fun stored(): List<Password> {
        val task = db.collection("passwords").get()
        idle()
        return task.result!!.map { it.toObject(Password::class.java) }
    }

    /**
     * All documents are added first and idle() runs once afterwards.
     */
    private fun seed(vararg items: Password) = items.forEach { db.collection("passwords").add(it) }.also { idle() }

    private fun field(screen: PasswordDetailActivity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    @Test
    fun createAndSaveFromTheMenu() {
        val list = premiumMainMenu().openRow<PasswordsActivity>(3)
        list.findViewById<View>(R.id.addButton).performClick()
        idle()
        // The create dialog is found only by its fragment tag; its title field supplies the new
        // password's title.
        val dialog = (list.supportFragmentManager.findFragmentByTag("create_new_dialog") as DialogFragment).dialog!!
        dialog.findViewById<EditText>(R.id.titleEditText).setText("Mail")
        dialog.findViewById<View>(R.id.createButton).performClick()
        idle()
        val opened = list.nextStarted()
        // The detail screen must be opened in edit mode, which lets the fields be filled and
        // saved.
        assertTrue(opened.getBooleanExtra(IntentKeys.editKey(), false))
        val detail = launch<PasswordDetailActivity>(opened)
        field(detail, R.id.usernameEditText, " ann ")
        field(detail, R.id.passwordEditText, "s3cret")
        field(detail, R.id.websiteEditText, "mail.example")
        field(detail, R.id.notesEditText, "work")
        detail.chooseOption(0)
        assertTrue(detail.isFinishing)
        val p = stored().single()
        assertEquals(listOf("Mail", "ann", "s3cret", "mail.example", "work"), listOf(p.title, p.username, p.password, p.website, p.notes))
        // The list refreshes after the save, showing a letter header row "M" ahead of "Mail".
        assertEquals(listOf("M", "Mail"), list.rowTexts())
    }

    @Test
    fun groupedWithIndexBarAndSearched() {
        seed(Password(title = "bike", notes = "Lock PIN"), Password(title = "Bank", username = "JOHN"),
            Password(title = "Apple"), Password(title = "Amazon", username = "ann"))
        val list = premiumMainMenu().openRow<PasswordsActivity>(3)
        // Headers follow the exact first letter, so "Bank" and "bike" fall under separate sections
        // "B" and "b", with "B" first.
        assertEquals(listOf("A", "Amazon", "Apple", "B", "Bank", "b", "bike"), list.rowTexts())
        val index = list.findViewById<RecyclerView>(R.id.recyclerView).adapter as SectionIndexer
        assertEquals(listOf("A", "B", "b"), index.sections.toList())
        // Each section's position counts header rows: A at 0, then Amazon 1 and Apple 2; B at 3,
        // then Bank 4; b at 5, then bike 6.
        assertEquals(listOf(0, 3, 5), (0..2).map { index.getPositionForSection(it) })
        // All 7 rows, headers included, remain until the filter publishes its result.
        assertEquals(7, list.rowCountBeforeFilterPublishes("AN"))
        // Search ignores case, drops headers and matches titles: "AN" is in "Amazon" and "Bank".
        assertEquals(listOf("Amazon", "Bank"), list.search("AN"))
        // Usernames are searched too: "john" finds Bank through "JOHN".
        assertEquals(listOf("Bank"), list.search("john"))
        // Notes are searched too: "pin" finds bike through "Lock PIN".
        assertEquals(listOf("bike"), list.search("pin"))
        assertEquals(listOf("Apple"), list.search("APPLE"))
        // An empty query brings back all 7 rows, headers included.
        assertEquals(7, list.search("").size)
    }

    @Test
    fun blankTitleSavesNothing() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PasswordDetailActivity::class.java)
        val detail = launch<PasswordDetailActivity>(intent.putExtra(IntentKeys.passwordKey(), Password()))
        field(detail, R.id.titleEditText, "  ")
        field(detail, R.id.usernameEditText, "ann")
        detail.chooseOption(0)
        // A whitespace-only title keeps the screen open and writes nothing, even with a username
        // filled in.
        assertFalse(detail.isFinishing)
        assertTrue(stored().isEmpty())
    }

    @Test
    fun deleteRemovesAndListRefreshes() {
        seed(Password(title = "One"), Password(title = "Two"))
        val list = premiumMainMenu().openRow<PasswordsActivity>(3)
        // The result is unused. The call comes before findViewHolderForAdapterPosition, which
        // gives null for a row that is not laid out.
        list.rowTexts()
        // Position 1 is "One"; position 0 is its "O" header.
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = launch<PasswordDetailActivity>(list.nextStarted())
        detail.chooseOption(1)
        assertTrue(detail.isFinishing)
        assertEquals(listOf("Two"), stored().map { it.title })
        // After the delete, the list shows only the remaining section.
        assertEquals(listOf("T", "Two"), list.rowTexts())
    }
}
