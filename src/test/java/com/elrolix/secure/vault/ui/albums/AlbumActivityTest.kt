/*
 * Tests one album screen, reached as a user would: the main menu's first row opens the album list,
 * and its only row opens the album. Before each test the albums collection is emptied and a single
 * album named Trip with the placeholder cover is stored. Helpers read the stored album and its
 * medias subcollection back from Firestore, choose a source through the add dialog, and return a
 * gallery selection as an activity result. Tests then compare the store, the album grid and the
 * counts and cover in the album list.
 */
package com.elrolix.secure.vault.ui.albums

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.clearStore
import com.elrolix.secure.vault.common.AlbumRefreshEvent
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.idle
import com.elrolix.secure.vault.launch
import com.elrolix.secure.vault.nextStarted
import com.elrolix.secure.vault.openRow
import com.elrolix.secure.vault.premiumMainMenu
import com.elrolix.secure.vault.ui.albums.album.AlbumActivity
import com.elrolix.secure.vault.ui.albums.album.MediaItem
import com.elrolix.secure.vault.ui.albums.photodetail.PhotoDetailActivity
import com.google.firebase.firestore.FirebaseFirestore
import com.zhihu.matisse.Matisse
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * This is the cover URL that createAlbum in AlbumsViewModel gives new albums. These tests expect
 * it to stay until a media item is uploaded.
 */
private const val PLACEHOLDER = "https://sanitationsolutions.net/wp-content/uploads/2015/05/empty-image.png"

@RunWith(RobolectricTestRunner::class)
class AlbumActivityTest {
    private lateinit var albums: AlbumsActivity
    private lateinit var album: AlbumActivity

    @Before
    fun setUp() {
        // The Firestore instance outlives each test, so the collection is emptied first. The
        // single() calls in the helpers rely on there being exactly one album.
        clearStore("albums")
        // idle completes the add before the main menu opens, so the album list loads with Trip in
        // it.
        FirebaseFirestore.getInstance().collection("albums").add(AlbumItem(albumName = "Trip", coverImageUrl = PLACEHOLDER)); idle()
        // The result is typed as AlbumsActivity by the declared property, so row 0 must start that
        // screen.
        albums = premiumMainMenu().openRow(0)
        albums.albumRows().single().performClick()
        album = launch(albums.nextStarted())
    }

    private fun stored() = storedAlbums().single().toObject(AlbumItem::class.java)
    /**
     * The helper reads the medias subcollection of the one stored album, idling so the query's
     * Task has completed before result is read.
     */
    private fun medias() = FirebaseFirestore.getInstance().collection("albums").document(storedAlbums().single().id)
            .collection("medias").get().also { idle() }.result!!.map { it.toObject(MediaItem::class.java) }
    private fun grid() = album.findViewById<RecyclerView>(R.id.recyclerView)
    private fun file(name: String) = File(getApplication().cacheDir, name).apply { writeText(name) }
    /** Taps + with the permissions granted, then camera (0) or gallery (1); returns the picker's intent. */
    private fun choose(which: Int): ShadowActivity.IntentForResult {
        // Both permissions are granted first so the add button shows the source dialog;
        // addGoesThroughPermissionDispatcher covers the case where they are missing.
        shadowOf(getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE)
        album.findViewById<View>(R.id.addButton).performClick(); idle()
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(2, choice.listView.adapter.count)
        choice.listView.performItemClick(null, which, 0); idle()
        return shadowOf(album).nextStartedActivityForResult
    }
    /**
     * The gallery choice must start its picker with request code 400. The chosen paths come back
     * as RESULT_OK under Matisse's path-selection extra.
     */
    private fun gallery(vararg paths: String) = choose(1).let { assertEquals(400, it.requestCode)
        shadowOf(album).receiveResult(it.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, arrayListOf(*paths))) }

    @Test
    fun cameraPhotoIsUploadedAndCounted() {
        assertEquals("Trip", album.window.decorView.text(R.id.titleTextView))
        val camera = choose(0).intent
        // The camera intent names its output file through EXTRA_OUTPUT. Writing text to that path
        // gives the result a file to upload.
        File(camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeText("picture")
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK, null); idle()

        val media = medias().single()
        assertEquals("photo", media.type)
        // The test reads the blob URL's path as a local file and expects the bytes written in the
        // camera step.
        assertTrue(File(Uri.parse(media.blobUrl).path!!).readText() == "picture")
        assertEquals(1, grid().adapter!!.itemCount)
        // One photo gives counts 1 and 0, and the cover becomes that photo's blob URL in place of
        // the placeholder.
        assertEquals(listOf(1, 0, media.blobUrl), stored().let { listOf(it.imageCount, it.videoCount, it.coverImageUrl) })
        // The album list, which is still open behind the album, must show the new count and cover
        // without being reopened.
        assertEquals("1", albums.albumRows().single().text(R.id.photosCountTextView))
        assertEquals(media.blobUrl, albums.mAdapterItems().single().coverImageUrl)
    }

    @Test
    fun withoutExtrasFinishes() {
        // Launched with no album extras, AlbumActivity closes during setup.
        assertTrue(Robolectric.buildActivity(AlbumActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun addGoesThroughPermissionDispatcher() {
        val permissions = listOf(CAMERA, READ_EXTERNAL_STORAGE)
        // With a rationale to show for CAMERA, a denial toasts permission_denied. With it turned
        // off, the same denial toasts permission_never_ask_again.
        shadowOf(getApplication().packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        album.findViewById<View>(R.id.addButton).performClick(); idle()
        val request = shadowOf(album).lastRequestedPermission
        // Both permissions are requested together with request code 0, the same code the results
        // are then replayed with.
        assertEquals(permissions to 0, request.requestedPermissions.toList() to request.requestCode)
        album.onRequestPermissionsResult(0, permissions.toTypedArray(), intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals(album.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast())
        shadowOf(getApplication().packageManager).setShouldShowRequestPermissionRationale(CAMERA, false)
        album.onRequestPermissionsResult(0, permissions.toTypedArray(), intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals(album.getString(R.string.permission_never_ask_again), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun galleryUploadsEachPathByType() {
        // a.jpg is expected to be stored as a photo and b.mp4 as a video. Sorting the types makes
        // the check independent of upload order.
        gallery(file("a.jpg").path, file("b.mp4").path); idle()
        assertEquals(listOf("photo", "video"), medias().map { it.type }.sorted())
        assertEquals(2, grid().adapter!!.itemCount)
        assertEquals(listOf(1, 1), stored().let { listOf(it.imageCount, it.videoCount) })
        assertEquals(listOf("1", "1"), albums.albumRows().single().let { listOf(it.text(R.id.photosCountTextView), it.text(R.id.videosCountTextView)) })
    }

    @Test
    fun emptyAlbumKeepsPlaceholderCover() {
        // A refresh of an album with no media leaves the cover unchanged in the store and in the
        // list, and the album shows its empty layout.
        EventBus.getDefault().post(AlbumRefreshEvent()); idle()
        assertEquals(PLACEHOLDER, stored().coverImageUrl)
        assertEquals(PLACEHOLDER, albums.mAdapterItems().single().coverImageUrl)
        assertEquals(View.VISIBLE, album.findViewById<View>(R.id.emptyLayout).visibility)
    }

    @Test
    fun missingFileEndsInErrorAndBackWaitsForLoading() {
        // gone.jpg is never written, so its upload has no file to send.
        gallery(File(getApplication().cacheDir, "gone.jpg").path)
        // Back is pressed before idle, while loading is still set, and must not finish the screen.
        // After idle runs the failure, no media is stored and the screen has finished.
        album.onBackPressed()
        assertFalse(album.isFinishing)
        idle()
        assertTrue(medias().isEmpty() && album.isFinishing)
    }

    @Test
    fun mediaCellOpensDetailWithItsImage() {
        val picture = File(getApplication().cacheDir, "p.png")
        // A real 4 by 4 PNG is written so that the image loader has a decodable bitmap; the
        // plain-text files used in the other tests are not images.
        picture.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        gallery(picture.path); idle()
        grid().rows().single().performClick()
        val detail = launch<PhotoDetailActivity>(album.nextStarted())
        assertEquals(medias().single().blobUrl, detail.intent.getParcelableExtra<MediaItem>(IntentKeys.mediaItemKey())!!.blobUrl)
        val image = detail.findViewById<ImageView>(R.id.photoImageView)
        image.layout(0, 0, 100, 100)
        // The image arrives off the main thread, so this polls up to 200 times with 50 ms sleeps,
        // about ten seconds in all. It idles between tries so the loaded drawable can be set.
        for (i in 0 until 200) { if (image.drawable != null) break; Thread.sleep(50); idle() }
        assertTrue(image.drawable != null)
    }
}

/**
 * Reads the album list adapter's items directly, so cover URLs can be compared without binding
 * rows.
 */
private fun AlbumsActivity.mAdapterItems() = (findViewById<RecyclerView>(R.id.recyclerView).adapter as AlbumListAdapter).items
