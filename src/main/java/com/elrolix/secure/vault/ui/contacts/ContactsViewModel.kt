/*
 * Loads the signed-in user's contacts from the Firestore "contacts" collection and creates new
 * ones. Results and status go out through LiveData fields. loading goes true when a request starts
 * and false in both the success and failure callbacks. error reports the outcome of the last
 * request. Task listeners added without an executor run on the main thread, which setting LiveData
 * values requires.
 */
package com.elrolix.secure.vault.ui.contacts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore

class ContactsViewModel : ViewModel() {

    private val db: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }

    private var contactList: MutableLiveData<ArrayList<Contact>>? = null

    /**
     * The first read creates the LiveData and starts a load; later reads return the same instance.
     */
    val contacts: MutableLiveData<ArrayList<Contact>>
        get() {
            if (contactList == null) {
                contactList = MutableLiveData()
                loadContacts()
            }
            return contactList as MutableLiveData<ArrayList<Contact>>
        }

    val error: MutableLiveData<Boolean> = MutableLiveData()
    val loading: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Holds the reference of the most recently created document.
     */
    val data: MutableLiveData<DocumentReference> = MutableLiveData()

    private fun loadContacts() {
        loading.value = true
        db.collection("contacts")
            .whereEqualTo("userId", FirebaseAuth.getInstance().currentUser?.uid ?: "")
            .get()
            .addOnSuccessListener { documents ->
                val list = arrayListOf<Contact>()
                for (document in documents) {
                    val contact: Contact = document.toObject(Contact::class.java)
                    // The id comes from the document's key, not from a stored field.
                    contact.id = document.id
                    list.add(contact)
                }

                // The sorted list replaces the previous one entirely.
                if(list.size > 1) {
                    list.sortWith(ContactNameComparator())
                }

                error.value = false
                loading.value = false
                // If refresh runs before contacts is first read, contactList is null and the
                // loaded list is dropped. error and loading are still set.
                contactList?.value = list
            }
            .addOnFailureListener { exception ->
                error.value = true
                loading.value = false
                exception.printStackTrace()
            }
    }

    fun createContact(contact: Contact) {
        loading.value = true
        db.collection("contacts")
            .add(contact)
            .addOnSuccessListener { documentReference ->
                data.value = documentReference
                error.value = false
                loading.value = false
            }
            .addOnFailureListener { e ->
                error.value = true
                loading.value = false
            }
    }

    fun refresh() {
        loadContacts()
    }

}
