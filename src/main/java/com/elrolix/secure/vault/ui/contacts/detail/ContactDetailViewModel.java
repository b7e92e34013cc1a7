/*
 * Holds the contact shown on a detail screen and deletes it from the Firestore "contacts"
 * collection by its id. delete sets loading to true and then starts the Firestore delete. On
 * success it sets error to false, loading to false and deleted to true. On failure it sets error
 * to true, loading to false and deleted to false, and prints the exception. Firestore is fetched
 * lazily through FirestoreInstanceGetter.
 */
package com.elrolix.secure.vault.ui.contacts.detail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.elrolix.secure.vault.ui.contacts.Contact;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class ContactDetailViewModel extends ViewModel {
    private final Lazy dbLazy;
    private Contact contact;
    /**
     * Not final: setDeleted can swap the LiveData. The delete callbacks read the field when they
     * run, so observers on an earlier instance miss the result.
     */
    private MutableLiveData<Boolean> deleted;
    private final MutableLiveData<Boolean> error;
    private final MutableLiveData<Boolean> loading;

    public final Contact getContact() {
        return this.contact;
    }

    public final void setContact(Contact contact) {
        this.contact = contact;
    }

    public final MutableLiveData<Boolean> getDeleted() {
        return this.deleted;
    }

    public final void setDeleted(MutableLiveData<Boolean> deleted) {
        this.deleted = deleted;
    }

    public final MutableLiveData<Boolean> getError() {
        return this.error;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return this.loading;
    }

    public final void delete() {
        loading.setValue(true);
        Contact current = this.contact;
        // setContact must be called before delete. With a null contact, no delete request is sent
        // and none of the callbacks below run.
        if (current != null) {
            getDb().collection("contacts").document(current.getId()).delete().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public final void onSuccess(Void it) {
                    error.setValue(false);
                    loading.setValue(false);
                    // deleted is set last, after loading has dropped to false, so a screen that
                    // closes on deleted=true is no longer showing loading when it does.
                    deleted.setValue(true);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception it) {
                    error.setValue(true);
                    loading.setValue(false);
                    deleted.setValue(false);
                    it.printStackTrace();
                }
            });
        }

    }

    private final FirebaseFirestore getDb() {
        return (FirebaseFirestore)this.dbLazy.getValue();
    }

    public ContactDetailViewModel() {
        this.dbLazy = LazyKt.lazy(FirestoreInstanceGetter.INSTANCE);
        this.deleted = new MutableLiveData<>();
        this.error = new MutableLiveData<>();
        this.loading = new MutableLiveData<>();
    }
}
