/*
 * Saves a new contact to the Firestore "contacts" collection and reports progress through three
 * LiveData fields. createContact sets loading to true and starts the add. On success it publishes
 * the new DocumentReference and sets error to false. On failure it sets error to true and leaves
 * data unchanged. Either way loading returns to false last.
 */
package com.elrolix.secure.vault.ui.contacts.create;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.elrolix.secure.vault.ui.contacts.Contact;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ContactCreateViewModel extends ViewModel {
    /**
     * Created lazily through CreateFirestoreProvider, so Firestore is first looked up on the first
     * createContact call, not when the view model is built.
     */
    private final Lazy dbLazy;
    private final MutableLiveData<Boolean> error;
    private final MutableLiveData<Boolean> loading;
    private final MutableLiveData<DocumentReference> data;

    public final MutableLiveData<Boolean> getError() {
        return this.error;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final MutableLiveData<DocumentReference> getData() {
        return this.data;
    }

    public final void createContact(final Contact contact) {
        // setValue must run on the main thread, so createContact has to be called there. The Task
        // listeners below, added without an executor, also run there.
        loading.setValue(true);
        getDb().collection("contacts").add(contact).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public final void onSuccess(DocumentReference documentReference) {
                data.setValue(documentReference);
                error.setValue(false);
                // data and error are set before loading drops to false, so an observer that reacts
                // to loading=false already sees the outcome.
                loading.setValue(false);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                error.setValue(true);
                loading.setValue(false);
            }
        });
    }

    private final FirebaseFirestore getDb() {
        return (FirebaseFirestore)this.dbLazy.getValue();
    }

    public ContactCreateViewModel() {
        this.dbLazy = LazyKt.lazy(CreateFirestoreProvider.INSTANCE);
        this.error = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
        this.data = new MutableLiveData<>();
    }
}
