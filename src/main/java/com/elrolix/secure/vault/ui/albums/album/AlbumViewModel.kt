/*
 * Loads, refreshes and adds media for one Firestore album and exposes the results to the UI as
 * LiveData. Reading mediaItems for the first time starts a query on the album's medias
 * subcollection; refresh reruns that query and, once isRefresh is set, pushes recomputed photo and
 * video counts and a cover URL to the album document and to EventBus subscribers. An upload goes
 * from file to a Storage object with a random name, then to a download URL, then to a new medias
 * document, and loading, error and fileAddedToAlbum change as each stage ends. albumId must be set
 * before mediaItems or uploadFile is used.
 */
package com.elrolix.secure.vault.ui.albums.album

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.OnProgressListener
import com.google.firebase.storage.GetDownloadUrlTask
import com.google.firebase.storage.StorageMetadata
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.StorageTaskScheduler
import com.google.firebase.storage.UploadTask
import com.elrolix.secure.vault.common.AlbumUpdate
import com.elrolix.secure.vault.common.getMimeType
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList
import java.util.UUID

class AlbumViewModel : ViewModel() {

    /**
     * Created on the first read of mediaItems rather than at construction, so the first query runs
     * only once something reads the list.
     */
    private var mediaItemsLiveData: MutableLiveData<ArrayList<MediaItem>>? = null
    private val db: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }
    private val storage: FirebaseStorage by lazy { FirebaseStorage.getInstance("gs://YOUR_PROJECT_ID.appspot.com") }
    var albumId = ""
    var albumName = ""
    var isRefresh = false

    val mediaItems: LiveData<ArrayList<MediaItem>>
        get() {
            // albumId is read only on this first access; set it beforehand, since a later change
            // is picked up only by refresh.
            if (mediaItemsLiveData == null) {
                mediaItemsLiveData = MutableLiveData<ArrayList<MediaItem>>()
                loadMediaItems(albumId)
            }
            return mediaItemsLiveData as MutableLiveData<ArrayList<MediaItem>>
        }
    val error = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val fileAddedToAlbum = MutableLiveData<Boolean>()

    private fun loadMediaItems(albumId: String) {
        loading.value = true
        // Ascending createdAt means the list ends with the newest media, which the refresh branch
        // uses as the cover.
        db.collection("albums").document(albumId).collection("medias").orderBy("createdAt", Query.Direction.ASCENDING)
                .get().addOnSuccessListener { documentSnapshots ->
                    val list = ArrayList<MediaItem>()
                    for (document in documentSnapshots) {
                        val mediaItem: MediaItem = document.toObject(MediaItem::class.java)
                        mediaItem.id = document.id
                        list.add(mediaItem)
                    }
                    error.value = false
                    loading.value = false
                    mediaItemsLiveData?.value = list
                    // isRefresh stays true once refresh has run, so each later load in this
                    // ViewModel also pushes counts.
                    if (isRefresh) {
                        // Example: types photo, video, photo give photoCount 2 and videoCount 1;
                        // items of any other type are counted in neither.
                        val videoCount = list.filter { it.type == "video" }.size
                        val photoCount = list.filter { it.type == "photo" }.size
                        // The cover is the newest item's cover URL; an empty album falls back to
                        // the fixed default image address.
                        val coverImageURL = list.lastOrNull()?.coverImageUrl
                                ?: "https://sanitationsolutions.net/wp-content/uploads/2015/05/empty-image.png"
                        // Subscribers get the new counts at once, before the Firestore update
                        // below has finished.
                        EventBus.getDefault().post(AlbumUpdate(albumId, photoCount, videoCount, coverImageURL))
                        updateCounts(videoCount, photoCount, coverImageURL)
                    }
                }
                .addOnFailureListener { e ->
                    error.value = true
                    loading.value = false
                    e.printStackTrace()
                }
    }

    /**
     * Builds the Storage reference and upload task by hand at the bucket root, with a random UUID
     * as the object name so each upload gets its own object.
     */
    fun uploadFile(file: File) {
        loading.value = true
        val randomPath = UUID.randomUUID().toString()
        val metadata = StorageMetadata.Builder().setContentType(file.getMimeType()).build()
        // Throws instead of reporting through error, so a Storage instance with no bucket fails in
        // the caller after loading has already been set to true.
        if (TextUtils.isEmpty(storage.bucketName)) {
            throw IllegalStateException("FirebaseApp was not initialized with a bucket name.")
        }
        val rootUri = Uri.Builder().scheme("gs").authority(storage.bucketName).path("/").build()
        Preconditions.checkNotNull(rootUri, "uri must not be null")
        val bucketName = storage.bucketName
        // Always passes here, since rootUri's authority was built from this same bucket name.
        Preconditions.checkArgument(TextUtils.isEmpty(bucketName) || rootUri.authority.equals(bucketName, ignoreCase = true),
                "The supplied bucketname does not match the storage bucket of the current instance.")
        val storageRef = StorageReference(rootUri, storage)
        val childRef = storageRef.child(randomPath)
        // create the upload task for the file and queue it
        val fileUri = Uri.fromFile(file)
        Preconditions.checkArgument(fileUri != null, "uri cannot be null")
        val uploadTask = UploadTask(childRef, metadata, fileUri)

        if (uploadTask.tryChangeState(UploadTask.STATE_QUEUED)) {
            uploadTask.schedule()
        }

        uploadTask.addOnSuccessListener(OnSuccessListener {
            //generate download URL
            val uriPromise = TaskCompletionSource<Uri>()
            // The download URL is fetched as a separate scheduled command that completes
            // uriPromise, whose task drives the next step.
            StorageTaskScheduler.getInstance().scheduleCommand(GetDownloadUrlTask(childRef, uriPromise))
            uriPromise.task.addOnCompleteListener(
                    { task ->
                        if (task.isSuccessful) {
                            val downloadUrl = task.result
                            downloadUrl?.let {
                                // Control passes to addFileToAlbum, which clears loading; a null
                                // URL leaves loading set.
                                addFileToAlbum(it.toString(), file.getMimeType())
                            }
                        } else {
                            loading.value = false
                            error.value = true
                        }
                    })
        })
                .addOnProgressListener(OnProgressListener {
                })
                .addOnFailureListener(OnFailureListener { exception ->
                    loading.value = false
                    error.value = true
                    exception.printStackTrace()
                })
    }

    private fun addFileToAlbum(url: String, mimeType: String) {
        // With no album id, the uploaded file gets no medias document and none of the LiveData
        // values change.
        if (albumId.isEmpty()) {
            return
        }
        // The MIME type picks the stored type: image/jpeg gives photo, video/mp4 gives video, and
        // anything else, such as application/pdf, is stored as photo.
        db.collection("albums").document(albumId).collection("medias")
                .add(MediaItem(blobUrl = url, coverImageUrl = url, type = if (mimeType.toLowerCase().contains("image")) {
                    "photo"

                } else if (mimeType.toLowerCase().contains("video")) {
                    "video"

                } else {
                    "photo"
                }))
                .addOnSuccessListener {
                    // fileAddedToAlbum tells the UI that the document now exists; the list itself
                    // is reloaded only through refresh.
                    fileAddedToAlbum.value = true
                    error.value = false
                    loading.value = false
                }
                .addOnFailureListener { e ->
                    fileAddedToAlbum.value = false
                    error.value = true
                    loading.value = false
                    e.printStackTrace()
                }
    }

    private fun updateCounts(videoCount: Int, photoCount: Int, coverImageURL: String) {
        // Writes the three recomputed fields in one update call without touching loading or error.
        db.collection("albums").document(albumId).update(hashMapOf(Pair("videoCount", videoCount), Pair("imageCount", photoCount), Pair("coverImageUrl", coverImageURL)))
                .addOnSuccessListener {
                }
    }

    /**
     * Setting the flag first makes this load, and every later one, recompute and publish the album
     * counts.
     */
    fun refresh() {
        isRefresh = true
        loadMediaItems(albumId)
    }
}
