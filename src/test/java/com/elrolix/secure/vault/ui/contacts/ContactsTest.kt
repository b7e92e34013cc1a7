/*
 * Tests for the contacts flow cover creating a contact from a form, importing one through the
 * system picker, grouping, indexing and searching the list, and the detail screen's dial and
 * delete actions. Each test clears the "contacts" collection, seeds it through store, and opens
 * the list as row 2 of the premium menu. It then checks both stored(), which reads the documents
 * back, and rowTexts(), which includes single-letter section headers. PhoneContacts serves one
 * fixed row through a content provider, so a picked contact URI can be resolved.
 */
package com.elrolix.secure.vault.ui.contacts

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.chooseOption
import com.elrolix.secure.vault.clearStore
import com.elrolix.secure.vault.idle
import com.elrolix.secure.vault.launch
import com.elrolix.secure.vault.nextStarted
import com.elrolix.secure.vault.openRow
import com.elrolix.secure.vault.premiumMainMenu
import com.elrolix.secure.vault.rowCountBeforeFilterPublishes
import com.elrolix.secure.vault.rowTexts
import com.elrolix.secure.vault.search
import com.elrolix.secure.vault.ui.contacts.detail.ContactDetailActivity
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The phone's contacts as the picker's provider serves them. */
class PhoneContacts : ContentProvider() {
    override fun onCreate() = true
    /**
     * The query ignores its URI, projection, selection and sort order. It always returns one row
     * with _id "7", display_name "Zed Phone", data1 "+1 555 0100" and a null photo_uri.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "display_name", "data1", "photo_uri")).apply { addRow(arrayOf("7", "Zed Phone", "+1 555 0100", null)) }
    /**
     * The remaining operations do nothing: they return no MIME type and no inserted URI, and
     * report zero rows deleted or updated.
     */
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    private val db = FirebaseFirestore.getInstance()

    @Before
    fun setUp() = clearStore("contacts")

    /**
     * Each contact becomes a new document, and a single idle() afterwards lets every write finish
     * before the screen is opened.
     */
    private fun store(vararg contacts: Contact) {
        contacts.forEach { db.collection("contacts").add(it) }
        idle()
    }

    private fun stored(): List<Contact> {
        val task = db.collection("contacts").get()
        idle()
        // The document id is copied into each Contact so that assertions comparing whole Contact
        // values include it.
        return task.result!!.map { it.toObject(Contact::class.java).also { c -> c.id = it.id } }
    }

    private fun ContactsActivity.list() = findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Opens the add bottom sheet through the add button, then clicks one of its buttons, either
     * new contact or existing contact.
     */
    private fun ContactsActivity.add(button: Int) {
        findViewById<View>(R.id.addButton).performClick()
        idle()
        val sheet = supportFragmentManager.findFragmentByTag("contact_add_bottom_sheet") as AddContactBottomSheet
        sheet.requireView().findViewById<View>(button).performClick()
        idle()
    }

    @Test
    fun newContactIsSavedWithEveryField() {
        val contacts = premiumMainMenu().openRow<ContactsActivity>(2)
        contacts.add(R.id.newContactButton)
        val form = launch<ContactCreateActivity>(contacts.nextStarted())
        form.findViewById<View>(R.id.saveButton).performClick()
        // Saving the form while every field is empty is expected to store nothing.
        idle()
        assertEquals(emptyList<Contact>(), stored())
        val fields = listOf(R.id.nameEditText, R.id.middleNameEditText, R.id.surnameEditText, R.id.jobTitleEditText,
            R.id.companyEditText, R.id.departmentEditText, R.id.mobileEditText, R.id.emailEditText, R.id.addressEditText)
        val values = listOf("Ann", "May", "Lee", "Chef", "Acme", "Food", "555", "ann@x.example", "1 Road")
        // Every value is padded with a space on both sides, and the expected saved values below
        // are trimmed.
        fields.zip(values).forEach { (id, value) -> form.findViewById<EditText>(id).setText(" $value ") }
        form.findViewById<View>(R.id.saveButton).performClick()
        idle()
        val saved = stored().single()
        // The mobile number and address are expected as single-element lists. createdAt is copied
        // from the saved contact, so only the other fields are compared, and the last field is
        // expected to be empty.
        assertEquals(Contact(saved.id, "Ann", "May", "Lee", "Chef", "Acme", "Food", arrayListOf("555"), "ann@x.example",
            arrayListOf("1 Road"), saved.createdAt, ""), saved)
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
        // The list is expected to show the header "A" followed by the new name.
        assertEquals(listOf("A", "Ann"), contacts.rowTexts())
    }

    @Test
    fun listIsGroupedIndexedAndSearched() {
        store(Contact(name = "Bob"), Contact(name = "alice"), Contact(name = "Carl", middleName = "Alonzo"),
            Contact(name = "Ben", surName = "Smith"))
        val contacts = premiumMainMenu().openRow<ContactsActivity>(2)
        // The rows are expected in the order B, Ben, Bob, C, Carl, A, alice, with "alice" grouped
        // under "A" despite the lowercase letter.
        assertEquals(listOf("B", "Ben", "Bob", "C", "Carl", "A", "alice"), contacts.rowTexts())
        val index = contacts.list().adapter as ContactAdapter
        assertEquals(listOf("b", "c", "a"), index.sections.toList())
        // Worked example: the B header sits at 0 (Ben 1, Bob 2), the C header at 3 (Carl 4) and
        // the A header at 5, so sections b, c and a map to 0, 3 and 5.
        assertEquals(listOf(0, 3, 5), (0..2).map { index.getPositionForSection(it) })
        // Right after the "AL" query is typed, all 7 rows are still present, because filtering
        // publishes its results later.
        assertEquals(7, contacts.rowCountBeforeFilterPublishes("AL"))
        // "AL" matches regardless of case: Carl through the middle name Alonzo, and alice through
        // the name. Headers are not counted. "smi" matches Ben through the surname Smith.
        assertEquals(listOf("Carl", "alice"), contacts.search("AL"))
        assertEquals(listOf("Ben"), contacts.search("smi"))
    }

    @Test
    fun existingContactIsImportedFromThePicker() {
        // Registers PhoneContacts under the authority "test.phone" so the result URI delivered
        // below resolves to its row.
        Robolectric.setupContentProvider(PhoneContacts::class.java, "test.phone")
        val contacts = premiumMainMenu().openRow<ContactsActivity>(2)
        contacts.add(R.id.existingContactButton)
        val pick = shadowOf(contacts).nextStartedActivityForResult
        // The picker is expected to start with ACTION_PICK and request code 300.
        assertEquals(Intent.ACTION_PICK to 300, pick.intent.action to pick.requestCode)
        // Delivers a successful result as if contact 7 had been chosen in the picker.
        shadowOf(contacts).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://test.phone/7")))
        idle()
        val saved = stored().single()
        // The imported display_name is expected as the name, and data1 as the only mobile number.
        assertEquals("Zed Phone" to arrayListOf("+1 555 0100"), saved.name to saved.mobiles)
        assertEquals(listOf("Z", "Zed Phone"), contacts.rowTexts())
    }

    @Test
    fun detailShowsDialsAndDeletes() {
        store(Contact(name = "Ann", surName = "Lee", mobiles = arrayListOf("555 0101")))
        val contacts = premiumMainMenu().openRow<ContactsActivity>(2)
        contacts.rowTexts()
        // Position 1 is the contact row that follows the "A" header at position 0.
        contacts.list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = launch<ContactDetailActivity>(contacts.nextStarted())
        // The name and surname are expected to be joined with one space.
        assertEquals("Ann Lee", detail.findViewById<TextView>(R.id.nameTextView).text.toString())
        detail.findViewById<View>(R.id.phoneTextView).performClick()
        val dial = detail.nextStarted()
        // Tapping the phone number is expected to start ACTION_DIAL with a tel URI holding the
        // number exactly as stored.
        assertEquals(Intent.ACTION_DIAL to Uri.fromParts("tel", "555 0101", null), dial.action to dial.data)
        // Option 0 of the detail menu is expected to delete the contact, finish the screen and
        // leave the list empty.
        detail.chooseOption(0)
        assertEquals(emptyList<Contact>(), stored())
        assertTrue(detail.isFinishing)
        assertEquals(emptyList<String>(), contacts.rowTexts())
    }
}
