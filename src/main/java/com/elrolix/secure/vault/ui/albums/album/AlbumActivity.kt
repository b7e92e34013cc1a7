/*
 * Shows the media of a single album in a three-column grid and lets the user add new items from
 * the camera or a gallery picker. The album id and name come from the launching intent, and the
 * AlbumViewModel LiveData streams (error, loading, fileAddedToAlbum, mediaItems) drive the
 * screen's state through observers set up in onCreate. The add button goes through the
 * PermissionsDispatcher-generated check before showDialog opens either picker. Files picked in
 * either picker are handed to viewModel.uploadFile in onActivityResult, and a completed upload or
 * an EventBus AlbumRefreshEvent makes the view model reload the list.
 */
package com.elrolix.secure.vault.ui.albums.album

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.elrolix.secure.vault.R
import com.elrolix.secure.vault.common.AlbumRefreshEvent
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.common.hide
import com.elrolix.secure.vault.common.show
import com.elrolix.secure.vault.ui.BaseActivity
import com.elrolix.secure.vault.ui.albums.photodetail.PhotoDetailActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine

import java.io.File

import kotlinx.android.synthetic.main.activity_album.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions

import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

@RuntimePermissions
class AlbumActivity : BaseActivity() {

    /**
     * Scoped to this activity by ViewModelProviders, so albumId, albumName and the loaded list
     * survive configuration changes instead of being rebuilt.
     */
    private val viewModel: AlbumViewModel by lazy {
        ViewModelProviders.of(this).get(AlbumViewModel::class.java)
    }

    private val mAdapter = AlbumMediaAdapter()

    /**
     * Lazy so the builder receives a fully created Activity; the first use is inside
     * onActivityResult or the camera choice in showDialog. With allowMultiple(false), a pick
     * should yield at most one file.
     */
    private val easyImage: EasyImage by lazy {
        EasyImage.Builder(this)
            .setChooserTitle("Pick Media")
            .setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .allowMultiple(false)
            .setCopyImagesToPublicGalleryFolder(false)
            .build()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_album)
        // Both the album id and name extras are required, otherwise the activity finishes.
        // It returns right away, so the setup below does not run.
        if (intent.hasExtra(IntentKeys.albumIdKey())) {
            if (intent.hasExtra(IntentKeys.albumNameKey())) {
                // The elvis fallback yields an empty id if the extras bundle is null or the value
                // is not a String, even though hasExtra passed.
                viewModel.albumId = intent.extras?.getString(IntentKeys.albumIdKey(), "") ?: ""
                viewModel.albumName = intent.extras?.getString(IntentKeys.albumNameKey(), "") ?: ""
                titleTextView.text = viewModel.albumName
            } else {
                finish()
                return
            }
        } else {
            finish()
            return
        }

        recyclerView.apply {
            layoutManager = GridLayoutManager(this@AlbumActivity, 3)
            adapter = mAdapter
            // Each tapped item opens PhotoDetailActivity with this album's id and the tapped item.
            mAdapter.setOnClickListener { mediaItem ->
                startActivity<PhotoDetailActivity>(
                    IntentKeys.albumIdKey() to viewModel.albumId,
                    IntentKeys.mediaItemKey() to mediaItem
                )

            }
        }

        addButton.setOnClickListener {
            // Generated helper: it calls showDialog directly when CAMERA and READ_EXTERNAL_STORAGE
            // are already granted, otherwise it requests them, and the result comes back through
            // onRequestPermissionsResult.
            AlbumActivityPermissionsKt.showDialogWithPermissionCheck(this)
        }

        viewModel.error.observe(this, Observer {
            if (it) {
                finish()
            }
        })

        viewModel.loading.observe(this, Observer {
            if (it) {
                progressBar.show()
            } else {
                progressBar.hide()
            }
        })

        // A true value means an upload finished, so the grid is reloaded from the view model
        // rather than patched locally.
        viewModel.fileAddedToAlbum.observe(this, Observer {
            if (it) {
                viewModel.refresh()
            }
        })

        // An empty list swaps the grid for emptyLayout; the adapter is still given the list, so
        // stale items are cleared either way.
        viewModel.mediaItems.observe(this, Observer {
            if (it.size == 0) {
                emptyLayout.show()
                recyclerView.hide()
            } else {
                emptyLayout.hide()
                recyclerView.show()
            }

            mAdapter.setData(it)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Every activity result passes through the EasyImage callbacks first and then through the
        // Matisse check below.
        easyImage.handleActivityResult(
            requestCode, resultCode, intent, this,
            object : EasyImage.Callbacks {
                override fun onImagePickerError(error: Throwable, source: MediaSource) {
                    error.printStackTrace()
                    Toast.makeText(this@AlbumActivity, R.string.problem_occured, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onMediaFilesPicked(imageFiles: Array<MediaFile>, source: MediaSource) {
                    // Only the first file is uploaded, matching the single-selection setting
                    // above.
                    if (imageFiles.isNotEmpty()) {
                        val file = imageFiles[0].file
                        viewModel.uploadFile(file)
                    }
                }

                override fun onCanceled(source: MediaSource) {
                }
            }
        )

        // Result of the Matisse gallery picker
        if (requestCode == 400 && resultCode == RESULT_OK) {
            val selected = Matisse.obtainPathResult(intent)
            if (selected != null && selected.isNotEmpty()) {
                // Each selected path is uploaded separately, so selecting three items starts three
                // uploadFile calls.
                for (path in selected) {
                    val file = File(path)
                    viewModel.uploadFile(file)
                }
            }
        }
    }

    @NeedsPermission(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE)
    fun showDialog() {
        // Guards against showing a dialog on an activity that is already closing, which could
        // happen if the permission result arrives late.
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
            builder.setItems(
                arrayOf<CharSequence>(
                    getString(R.string.camera),
                    getString(R.string.gallery)
                )
            ) { _, which ->
                if (which == 0) {
                    easyImage.openCameraForImage(this@AlbumActivity)
                } else if (which == 1) {
                    Matisse.from(this@AlbumActivity)
                        .choose(MimeType.ofAll())
                        .a()
                        .b()
                        .c()
                        .d()
                        .e()
                        .imageEngine(GlideEngine())
                        .g()
                        .forResult(400)
                }
            }
            builder.show()
            builder.create()
        }
    }

    @OnShowRationale(
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * No rationale UI is shown; the system permission request continues at once.
     */
    fun showRationaleForCamera(request: PermissionRequest) {
        request.proceed()
    }

    @OnPermissionDenied(
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )
    fun onPermissionsDenied() {
        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show()
    }

    @OnNeverAskAgain(
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    )
    fun onPermissionsNeverAskAgain() {
        Toast.makeText(this, R.string.permission_never_ask_again, Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so the generated code can call showDialog, onPermissionsDenied or
        // onPermissionsNeverAskAgain.
        AlbumActivityPermissionsKt.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * Posted by other screens; reloading here keeps the grid in line with changes made elsewhere.
     */
    @Subscribe
    fun onAlbumRefreshEvent(albumRefreshEvent: AlbumRefreshEvent) {
        viewModel.refresh()
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so the isRegistered check prevents a
        // second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering only in onDestroy means refresh events are still received while the
        // activity is stopped in the background.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Back is blocked while an upload or load is running: loading true returns without leaving,
     * false leaves, and null (never set yet) also leaves.
     */
    override fun onBackPressed() {
        val loading = viewModel.loading.value
        if (loading != null) {
            if (!loading) {
                super.onBackPressed()
            }
            return
        }
        super.onBackPressed()
    }
}
