package com.elrolix.secure.vault.ui.albums

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query

class AlbumsViewModel : ViewModel() {
    private val db by lazy { FirebaseFirestore.getInstance() }
    private var albums: MutableLiveData<ArrayList<AlbumItem>>? = null

    val error = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val created = MutableLiveData<Boolean>()
    val deleted = MutableLiveData<Boolean>()

    // Created lazily; the first request also starts loading the albums
    fun getAlbums(): LiveData<ArrayList<AlbumItem>> = albums ?: MutableLiveData<ArrayList<AlbumItem>>().apply {
        albums = this
        loadAlbums()
    }

    private fun loadAlbums(){
        loading.value = true;
        // Results come newest createdAt first.
        db.collection("albums").whereEqualTo("userId", FirebaseAuth.getInstance().currentUser?.uid ?: "")
                .orderBy("createdAt", Query.Direction.DESCENDING).get()
                .addOnSuccessListener { documentSnapshots ->
                    val albumList = ArrayList<AlbumItem>()
                    documentSnapshots.forEach {  document ->
                        val albumItem = document.toObject(AlbumItem::class.java)
                        // Each item keeps its Firestore document key, which deleteAlbum takes as
                        // albumId.
                        albumItem.id = document.id
                        albumList.add(albumItem) }
                    error.value = false
                    loading.value = false
                    // The list is published after error and loading are set, so observers reacting
                    // to it already see loading cleared.
                    albums?.value = albumList
                }
                .addOnFailureListener { exception: Exception ->
                    error.value = true;
                    loading.value = false;
                    exception.printStackTrace()
                }
    }

    fun createAlbum(title : String ){
        loading.value = true;
        // id stays "", the counts start at 0 and createdAt is the time of this call.
        db.collection("albums").add(AlbumItem(
                albumName = title,
                coverImageUrl = "https://sanitationsolutions.net/wp-content/uploads/2015/05/empty-image.png",
                userId = FirebaseAuth.getInstance().currentUser?.uid ?: "")
        )
                .addOnSuccessListener {
                    // The list is not reloaded here; callers use refresh to see the new album.
                    created.value = true
                    error.value = false
                    loading.value = false;
                }
                .addOnFailureListener { exception: Exception ->
                    exception.printStackTrace()
                    error.value = true;
                    loading.value = false;
                }
    }


    fun deleteAlbum(albumId: String){
        loading.value = true;
        db.collection("albums").document(albumId).delete()
                .addOnSuccessListener {
                    error.value = false
                    // The list is not updated here; refresh reloads it.
                    deleted.value = true
                    loading.value = false;
                }
                .addOnFailureListener { exception: Exception ->
                    exception.printStackTrace()
                    error.value = true;
                    deleted.value = false
                    loading.value = false
                }
    }



    /**
     * This runs a new query, and its result replaces the whole list.
     */
    fun refresh(){
        loadAlbums()
    }
}
