package com.elrolix.secure.vault.ui.passwords

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class PasswordsViewModel : ViewModel() {

    private val db: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }

    private var passwordsData: MutableLiveData<ArrayList<Password>>? = null

    /**
     * The first read creates the LiveData and starts one load. Later reads return the same
     * instance, and refresh reloads into it.
     */
    val passwords: LiveData<ArrayList<Password>>
        get() {
            if (passwordsData == null) {
                passwordsData = MutableLiveData()
                loadPasswords()
            }
            return passwordsData as MutableLiveData<ArrayList<Password>>
        }

    private fun loadPasswords() {
        // LiveData.setValue, so this runs on the main thread.
        loading.value = true
        val userId = FirebaseAuth.getInstance().currentUser?.uid ?: ""
        db.collection("passwords").whereEqualTo("userId", userId).get()
            .addOnSuccessListener { response ->
                val data = ArrayList<Password>()
                for (document in response) {
                    val password = document.toObject(Password::class.java)
                    password.id = document.id
                    data.add(password)
                }
                // Titles sort ascending, with null titles first.
                if (data.size > 1) {
                    data.sortBy { it.title }
                }
                error.value = false
                loading.value = false
                // Set last, so observers of passwords see error and loading already cleared.
                passwordsData?.value = data
            }
            .addOnFailureListener { exception ->
                error.value = true
                // On failure the last loaded list stays unchanged.
                loading.value = false
                exception.printStackTrace()
            }
    }

    val error = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    fun refresh() {
        loadPasswords()
    }

    val saved = MutableLiveData<Boolean>()
    var savedPassword = Password()

    fun savePassword(password: Password) {
        loading.value = true
        db.collection("passwords").add(password)
            .addOnSuccessListener { documentReference ->
                password.id = documentReference.id
                // The Firestore-assigned id is copied onto the same object. savedPassword is set
                // before saved fires, so observers of saved can read it.
                savedPassword = password
                saved.value = true
                error.value = false
                loading.value = false
            }
            .addOnFailureListener { error ->
                this.error.value = true
                this.loading.value = false
            }
    }
}
