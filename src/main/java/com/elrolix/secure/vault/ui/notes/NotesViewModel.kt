package com.elrolix.secure.vault.ui.notes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class NotesViewModel : ViewModel() {

    /**
     * Stays null until the first getNotes call, so the initial load runs once.
     */
    private var mutableNotes: MutableLiveData<ArrayList<NoteItem>?>? = null
    private val db: FirebaseFirestore by lazy {
        FirebaseFirestore.getInstance()
    }
    val error = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val deleted = MutableLiveData<Boolean>()
    val saved = MutableLiveData<Boolean>()
    var note = NoteItem()
    var savedNote = NoteItem()
    var noteFirstEnterText = ""

    /**
     * Later calls return the same LiveData without reloading; refresh() reloads.
     */
    fun getNotes(): LiveData<ArrayList<NoteItem>?> {
        if (mutableNotes == null) {
            mutableNotes = MutableLiveData()
            loadNotes()
        }
        return mutableNotes as MutableLiveData<ArrayList<NoteItem>?>
    }

    var isEditMode = false

    private fun loadNotes() {
        loading.value = true
        db.collection("notes")
            .whereEqualTo("userId", FirebaseAuth.getInstance().currentUser?.uid ?: "")
            .get().addOnSuccessListener { result ->
                val notes = arrayListOf<NoteItem>()
                for (document in result) {
                    val noteItem = document.toObject(NoteItem::class.java)
                    // The document id is not a stored field, so it is copied in here; update and
                    // delete address notes by it.
                    noteItem.id = document.id
                    notes.add(noteItem)
                }
                // Sorting needs at least two notes.
                if (notes.size > 1) {
                    notes.sortWith(NoteTitleComparator())
                }
                // Flags are set before the list is posted, so list observers already see loading
                // false.
                error.value = false
                loading.value = false
                mutableNotes?.value = notes
            }.addOnFailureListener { exception ->
                error.value = true
                loading.value = false
                exception.printStackTrace()
            }
    }

    fun saveNote(note: NoteItem) {
        loading.value = true
        if (isEditMode) {
            // Edit mode writes only the note text; the title and other fields stay as stored.
            // note.id must be set.
            db.collection("notes")
                .document(note.id).update("note", note.note)
                .addOnSuccessListener {
                    saved.value = true
                    error.value = false
                    loading.value = false
                }
                .addOnFailureListener {
                    saved.value = false
                    error.value = true
                    loading.value = false
                }
        } else {
            db.collection("notes").add(note)
                .addOnSuccessListener { documentReference ->
                    // The generated id is written back so savedNote can later be updated or
                    // deleted.
                    note.id = documentReference.id
                    savedNote = note
                    saved.value = true
                    error.value = false
                    loading.value = false
                }
                .addOnFailureListener { e ->
                    saved.value = false
                    error.value = true
                    loading.value = false
                }
        }
    }

    /**
     * Deletes the note held in the note property, not a parameter; its id must be set.
     */
    fun delete() {
        loading.value = true
        db.collection("notes")
            .document(note.id).delete()
            .addOnSuccessListener {
                deleted.value = true
                error.value = false
                loading.value = false
            }
            .addOnFailureListener {
                deleted.value = false
                error.value = true
                loading.value = false
            }
    }

    fun refresh() {
        loadNotes()
    }
}
