/*
 * Tests for notes cover creating a note from the menu dialog, editing it in NoteDetailActivity,
 * sorting and searching the list, and saving, deleting and error handling from the detail screen.
 * Each test empties the "notes" collection, seeds documents, and opens the list as row 1 of the
 * premium menu. It then compares stored() with the visible row texts. A detail screen is launched
 * from the intent the list started, so the list activity stays alive and its refresh can be
 * checked after the detail finishes.
 */
package com.elrolix.secure.vault.ui.notes

import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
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
import com.elrolix.secure.vault.ui.notes.detail.NoteDetailActivity
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotesTest {
    private val db = FirebaseFirestore.getInstance()

    @Before
    fun setUp() = clearStore("notes")

    private fun stored(): List<NoteItem> {
        val task = db.collection("notes").get()
        idle()
        // The document id is copied into id so that a test can address the document directly
        // later, as the missing-note test does.
        return task.result!!.map { it.toObject(NoteItem::class.java).apply { id = it.id } }
    }

    @Test
    fun createWriteAndSaveFromTheMenu() {
        val notes = premiumMainMenu().openRow<NotesActivity>(1)
        notes.findViewById<View>(R.id.addButton).performClick()
        idle()
        val dialog = (notes.supportFragmentManager.findFragmentByTag("create_new_dialog") as DialogFragment).dialog!!
        dialog.findViewById<EditText>(R.id.titleEditText).setText("Shopping")
        dialog.findViewById<View>(R.id.createButton).performClick()
        idle()
        // Creating from the dialog is expected to store the note before the detail screen opens.
        assertEquals(listOf("Shopping"), stored().map { it.title })
        val opened = notes.nextStarted()
        // The started intent is expected to open the detail in edit mode.
        assertTrue(opened.getBooleanExtra(IntentKeys.editKey(), false))
        val detail = launch<NoteDetailActivity>(opened)
        detail.findViewById<EditText>(R.id.noteEditText).setText("milk, eggs ")
        // Option 0 is expected to save the text with its trailing space trimmed, and then finish.
        detail.chooseOption(0)
        assertEquals(listOf("milk, eggs"), stored().map { it.note })
        assertTrue(detail.isFinishing)
        assertEquals(listOf("Shopping"), notes.rowTexts())
    }

    /**
     * forEach returns Unit, so also runs a single idle() after all the (title, note) documents are
     * added.
     */
    private fun seed(vararg notes: Pair<String, String>) = notes.forEach { db.collection("notes").add(NoteItem(title = it.first, note = it.second)) }.also { idle() }

    private fun openDetail(notes: NotesActivity, position: Int): NoteDetailActivity {
        // The rows are read first, and the holder at the given position is then clicked to open
        // its detail.
        notes.rowTexts()
        notes.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return launch(notes.nextStarted())
    }

    @Test
    fun listSortedByTitleAndSearchedByTitleOrText() {
        seed("cherry" to "Apple pie", "banana" to "Yellow fruit", "Apple" to "red")
        val notes = premiumMainMenu().openRow<NotesActivity>(1)
        // The notes are inserted as cherry, banana, Apple and are expected to be listed sorted by
        // title.
        assertEquals(listOf("Apple", "banana", "cherry"), notes.rowTexts())
        // Right after the query is typed, all 3 rows are still shown, because filtering publishes
        // its results later.
        assertEquals(3, notes.rowCountBeforeFilterPublishes("APPLE"))
        // Worked example: "APPLE" matches only the title Apple, while "Apple" also matches
        // cherry's note "Apple pie". "Yellow" finds banana through its note, but "yellow" finds
        // nothing. So titles are expected to match regardless of case, and note text exactly. An
        // empty query keeps all 3.
        assertEquals(listOf("Apple"), notes.search("APPLE"))
        assertEquals(listOf("Apple", "cherry"), notes.search("Apple"))
        assertEquals(listOf("banana"), notes.search("Yellow"))
        assertEquals(listOf<String>(), notes.search("yellow"))
        assertEquals(3, notes.search("").size)
    }

    @Test
    fun backSavesChangedTextOnlyAndListRefreshes() {
        seed("Todo" to "call")
        val notes = premiumMainMenu().openRow<NotesActivity>(1)
        // The test uses an unchanged createdAt as evidence that back wrote nothing.
        val stamp = stored()[0].createdAt
        val same = openDetail(notes, 0)
        // "call  " differs from the stored "call" only by trailing spaces and is not expected to
        // be saved.
        same.findViewById<EditText>(R.id.noteEditText).setText("call  ")
        same.onBackPressed(); idle()
        assertTrue(same.isFinishing)
        assertEquals(stamp, stored()[0].createdAt)
        val changed = openDetail(notes, 0)
        changed.findViewById<EditText>(R.id.noteEditText).setText("call mom")
        changed.onBackPressed(); idle()
        assertTrue(changed.isFinishing)
        assertEquals("call mom", stored()[0].note)
        // The NotesViewModel scoped to the list activity is expected to hold the new text as well.
        assertEquals("call mom", ViewModelProviders.of(notes).get(NotesViewModel::class.java).getNotes().value!![0].note)
    }

    @Test
    fun deleteRemovesAndListRefreshes() {
        seed("One" to "1", "Two" to "2")
        val notes = premiumMainMenu().openRow<NotesActivity>(1)
        val detail = openDetail(notes, 0)
        // Option 1 of the detail menu is expected to delete the note and finish.
        detail.chooseOption(1)
        assertTrue(detail.isFinishing)
        assertEquals(listOf("Two"), stored().map { it.title })
        assertEquals(listOf("Two"), notes.rowTexts())
    }

    @Test
    fun updateOfMissingNoteShowsErrorAndCloses() {
        seed("Gone" to "")
        val notes = premiumMainMenu().openRow<NotesActivity>(1)
        val detail = openDetail(notes, 0)
        // Deleting the document behind the open detail makes the later save target a missing note.
        // The test expects an error toast, a finished screen, and no document recreated.
        db.collection("notes").document(stored()[0].id).delete(); idle()
        detail.findViewById<EditText>(R.id.noteEditText).setText("text")
        detail.chooseOption(0)
        assertEquals(detail.getString(R.string.problem_occured), ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
        assertFalse(stored().any())
    }
}
