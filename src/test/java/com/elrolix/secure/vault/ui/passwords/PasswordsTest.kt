package com.elrolix.secure.vault.ui.passwords

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.SectionIndexer
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.clearStore
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.idle
import com.elrolix.secure.vault.launch
import com.elrolix.secure.vault.nextStarted
import com.elrolix.secure.vault.openRow
import com.elrolix.secure.vault.premiumMainMenu
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PasswordsTest {
    private val db = FirebaseFirestore.getInstance()

    @Before
    fun setUp() = clearStore("passwords")

    private fun stored(): List<Password> {
        val task = db.collection("passwords").get()
        idle()
        return task.result!!.map { it.toObject(Password::class.java) }
    }

    private fun seed(vararg items: Password) = items.forEach { db.collection("passwords").add(it) }.also { idle() }

    private fun rows(list: PasswordsActivity): List<String> {
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        rv.measure(0, 0); rv.layout(0, 0, 1000, 5000)
        return (0 until rv.adapter!!.itemCount).map {
            val cell = rv.findViewHolderForAdapterPosition(it)!!.itemView
            (cell.findViewById<TextView>(R.id.titleTextView) ?: cell.findViewById(R.id.nameTextView)).text.toString()
        }
    }

    private fun field(screen: PasswordDetailActivity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    private fun chooseOption(detail: PasswordDetailActivity, which: Int) {
        detail.findViewById<View>(R.id.optionsButton).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, 0)
        idle()
    }

    @Test
    fun createAndSaveFromTheMenu() {
        val list = premiumMainMenu().openRow<PasswordsActivity>(3)
        list.findViewById<View>(R.id.addButton).performClick()
        idle()
        val dialog = (list.supportFragmentManager.findFragmentByTag("create_new_dialog") as DialogFragment).dialog!!
        dialog.findViewById<EditText>(R.id.titleEditText).setText("Mail")
        dialog.findViewById<View>(R.id.createButton).performClick()
        idle()
        val opened = list.nextStarted()
        assertTrue(opened.getBooleanExtra(IntentKeys.editKey(), false))
        val detail = launch<PasswordDetailActivity>(opened)
        field(detail, R.id.usernameEditText, " ann ")
        field(detail, R.id.passwordEditText, "s3cret")
        field(detail, R.id.websiteEditText, "mail.example")
        field(detail, R.id.notesEditText, "work")
        chooseOption(detail, 0)
        assertTrue(detail.isFinishing)
        val p = stored().single()
        assertEquals(listOf("Mail", "ann", "s3cret", "mail.example", "work"), listOf(p.title, p.username, p.password, p.website, p.notes))
        assertEquals(listOf("M", "Mail"), rows(list))
    }

    @Test
    fun groupedWithIndexBarAndSearched() {
        seed(Password(title = "bike", notes = "Lock PIN"), Password(title = "Bank", username = "JOHN"),
            Password(title = "Apple"), Password(title = "Amazon", username = "ann"))
        val list = premiumMainMenu().openRow<PasswordsActivity>(3)
        assertEquals(listOf("A", "Amazon", "Apple", "B", "Bank", "b", "bike"), rows(list))
        val index = list.findViewById<RecyclerView>(R.id.recyclerView).adapter as SectionIndexer
        assertEquals(listOf("A", "B", "b"), index.sections.toList())
        assertEquals(listOf(0, 3, 5), (0..2).map { index.getPositionForSection(it) })
        fun search(text: String): List<String> {
            list.findViewById<EditText>(R.id.searchEditText).setText(text)
            ShadowLooper.getAllLoopers().forEach { shadowOf(it).idle() }
            idle()
            return rows(list)
        }
        assertEquals(listOf("Amazon", "Bank"), search("AN"))
        assertEquals(listOf("Bank"), search("john"))
        assertEquals(listOf("bike"), search("pin"))
        assertEquals(listOf("Apple"), search("APPLE"))
        assertEquals(7, search("").size)
    }

    @Test
    fun blankTitleSavesNothing() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PasswordDetailActivity::class.java)
        val detail = launch<PasswordDetailActivity>(intent.putExtra(IntentKeys.passwordKey(), Password()))
        field(detail, R.id.titleEditText, "  ")
        field(detail, R.id.usernameEditText, "ann")
        chooseOption(detail, 0)
        assertFalse(detail.isFinishing)
        assertTrue(stored().isEmpty())
    }

    @Test
    fun deleteRemovesAndListRefreshes() {
        seed(Password(title = "One"), Password(title = "Two"))
        val list = premiumMainMenu().openRow<PasswordsActivity>(3)
        rows(list)
        list.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = launch<PasswordDetailActivity>(list.nextStarted())
        chooseOption(detail, 1)
        assertTrue(detail.isFinishing)
        assertEquals(listOf("Two"), stored().map { it.title })
        assertEquals(listOf("T", "Two"), rows(list))
    }
}
