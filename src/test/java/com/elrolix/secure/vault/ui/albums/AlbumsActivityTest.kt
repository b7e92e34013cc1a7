/*
 * Robolectric tests drive the albums screen through its real views and check both the rows it
 * shows and the documents in the "albums" Firestore collection. Each test starts from an empty
 * collection through clearStore in setUp. It then reaches the screen from the premium main menu or
 * builds it directly, clicks, calls idle() so queued work settles, and reads the outcome back with
 * storedAlbums() or albumRows(). The top-level helpers give the RecyclerView a layout pass before
 * reading rows, because row views exist only for bound view holders.
 */
package com.elrolix.secure.vault.ui.albums

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.clearStore
import com.elrolix.secure.vault.common.AlbumUpdate
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.idle
import com.elrolix.secure.vault.nextStarted
import com.elrolix.secure.vault.openRow
import com.elrolix.secure.vault.premiumMainMenu
import com.elrolix.secure.vault.ui.CreateItemDialog
import com.elrolix.secure.vault.ui.albums.album.AlbumActivity
import com.google.firebase.firestore.FirebaseFirestore
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** Lays the list out and returns its row views. */
fun RecyclerView.rows(): List<View> {
    // The fixed measure and layout give the list a 1000x4000 area so that view holders are bound.
    // Without a layout pass, findViewHolderForAdapterPosition has nothing to return and the !!
    // below throws, and the same happens for any row that falls outside that area.
    measure(0, 0); layout(0, 0, 1000, 4000)
    // Each adapter position is mapped to its bound row view, in adapter order.
    return (0 until adapter!!.itemCount).map { findViewHolderForAdapterPosition(it)!!.itemView }
}

fun AlbumsActivity.albumRows() = findViewById<RecyclerView>(R.id.recyclerView).rows()

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Starts a query for the whole collection, runs idle() until the task completes, then unwraps its
 * result, so a failed query throws here instead of returning an empty list.
 */
fun storedAlbums() = FirebaseFirestore.getInstance().collection("albums").get().also { idle() }.result!!.toList()

@RunWith(RobolectricTestRunner::class)
class AlbumsActivityTest {
    @Before
    fun setUp() = clearStore("albums")

    // The add button is clicked only when no fragment tagged "create_new_dialog" exists. After a
    // recreation, the restored dialog is therefore reused instead of a second one being opened on
    // top. The fragment is returned so callers can check whether its dialog is still showing.
    private fun AlbumsActivity.typeInCreateDialog(title: String): CreateItemDialog {
        if (supportFragmentManager.findFragmentByTag("create_new_dialog") == null) {
            findViewById<View>(R.id.addButton).performClick(); idle()
        }
        val dialog = supportFragmentManager.findFragmentByTag("create_new_dialog") as CreateItemDialog
        dialog.dialog!!.findViewById<EditText>(R.id.titleEditText).setText(title)
        dialog.dialog!!.findViewById<View>(R.id.createButton).performClick(); idle()
        return dialog
    }

    @Test
    fun createdAlbumIsListedAndOpens() {
        // Row 0 of the premium menu is the albums screen, as MainActivityTest asserts.
        val albums = premiumMainMenu().openRow<AlbumsActivity>(0)
        albums.typeInCreateDialog("Trip")
        val row = albums.albumRows().single()
        assertEquals("Trip", row.text(R.id.titleTextView))
        // An album update for the stored document is posted on the default EventBus. The test then
        // expects that clicking the row view captured before the post starts nothing, while a row
        // read afresh opens AlbumActivity.
        EventBus.getDefault().post(AlbumUpdate(storedAlbums().single().id, 2, 1, ""))
        row.performClick()
        assertNull(shadowOf(albums).nextStartedActivity)
        albums.albumRows().single().performClick()
        val opened = albums.nextStarted()
        assertEquals(AlbumActivity::class.java.name, opened.component!!.className)
        // The opening intent is expected to carry the Firestore document id and the album name
        // under the IntentKeys extras.
        assertEquals(storedAlbums().single().id, opened.getStringExtra(IntentKeys.albumIdKey()))
        assertEquals("Trip", opened.getStringExtra(IntentKeys.albumNameKey()))
    }

    @Test
    fun createDialogOutlivesRecreation() {
        // The activity is built directly rather than through the menu, so that recreate() can be
        // called on its controller.
        val screen = Robolectric.buildActivity(AlbumsActivity::class.java).setup()
        screen.get().findViewById<View>(R.id.addButton).performClick(); idle()
        // The recreation happens while the create dialog is open, and the following lines expect
        // the restored fragment to keep its title text and still create an album.
        screen.recreate(); idle()
        val dialog = (screen.get().supportFragmentManager.findFragmentByTag("create_new_dialog") as CreateItemDialog).dialog!!
        assertEquals(screen.get().getString(R.string.create_new_album), dialog.findViewById<TextView>(R.id.titleTextView).text.toString())
        screen.get().typeInCreateDialog("Trip")
        assertEquals("Trip", storedAlbums().single().toObject(AlbumItem::class.java).albumName)
    }

    @Test
    fun emptyOrBlankTitleKeepsDialogOpen() {
        val albums = premiumMainMenu().openRow<AlbumsActivity>(0)
        // Both the empty string and a whitespace-only title are expected to leave the dialog
        // showing and to store nothing.
        for (title in listOf("", "   ")) {
            assertTrue(albums.typeInCreateDialog(title).dialog!!.isShowing)
        }
        assertTrue(storedAlbums().isEmpty())
    }

    @Test
    fun listsNewestFirst() {
        val db = FirebaseFirestore.getInstance()
        // The albums are inserted out of time order (1000, 3000 and 2000 ms), so the expected New,
        // Mid, Old order can only come from sorting by createdAt, newest first, and not from
        // insertion order.
        for ((name, time) in listOf("Old" to 1000L, "New" to 3000L, "Mid" to 2000L)) {
            db.collection("albums").add(AlbumItem(albumName = name, createdAt = Date(time)))
        }
        idle()
        val albums = premiumMainMenu().openRow<AlbumsActivity>(0)
        assertEquals(listOf("New", "Mid", "Old"), albums.albumRows().map { it.text(R.id.titleTextView) })
    }

    @Test
    fun deletesOnlyAfterYes() {
        FirebaseFirestore.getInstance().collection("albums").add(AlbumItem(albumName = "Trip")); idle()
        val albums = premiumMainMenu().openRow<AlbumsActivity>(0)
        // Each call clicks the delete button of the single row and returns the newest shown
        // AlertDialog, so the second call gets a fresh dialog and not the one already dismissed.
        fun askDelete(): AlertDialog {
            albums.albumRows().single().findViewById<View>(R.id.deleteButton).performClick(); idle()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        val first = askDelete()
        // After the negative button, the dialog is expected to close while both the document and
        // its row remain.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); idle()
        assertTrue(!first.isShowing && storedAlbums().size == 1 && albums.albumRows().size == 1)
        askDelete().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue(storedAlbums().isEmpty())
        // Once the last album is deleted, the empty-state layout is expected to become visible.
        assertTrue(albums.findViewById<View>(R.id.emptyLayout).visibility == View.VISIBLE)
    }
}
