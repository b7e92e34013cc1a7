/*
 * Loads the Firestore "apps" collection once per view model and exposes it as LiveData, alongside
 * error and loading flags. The first getApps call creates the holder and starts the query. The
 * asynchronous listeners later fill the list and set the flags.
 */
package com.elrolix.secure.vault.ui.apps

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.firestore.FirebaseFirestore

class AppsViewModel : ViewModel() {
    /**
     * Stays null until getApps first runs; that null check marks whether the query has started.
     */
    private var apps: MutableLiveData<ArrayList<AppItem>>? = null

    private val db: FirebaseFirestore by lazy { FirebaseFirestore.getInstance() }

    fun getApps(): LiveData<ArrayList<AppItem>> {
        // The list is fetched only on first access
        if (apps == null) {
            apps = MutableLiveData()
            loadApps()
        }

        return apps!!
    }

    val error = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    private fun loadApps() {
        db.collection("apps").get().addOnSuccessListener { result ->
            val data = java.util.ArrayList<AppItem>()
            for (document in result) {
                val appItem = document.toObject(AppItem::class.java)
                data.add(appItem)
            }
            error.value = false
            loading.value = false
            // getApps assigns apps before loadApps starts, so the list is posted to that holder
            // here.
            apps?.value = data
        }.addOnFailureListener { exception ->
            error.value = true
            loading.value = false
            exception.printStackTrace()
        }
    }
}
