package com.elrolix.secure.vault.ui.contacts.create;

import androidx.lifecycle.p;
import androidx.lifecycle.u;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.e_2;
import com.google.firebase.firestore.k;
import com.elrolix.secure.vault.ui.contacts.Contact;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Exposes error, loading and data holders for create calls. The database handle is fetched lazily
 * on first use, not in the constructor.
 */
public final class ContactCreateViewModel extends u {
    private final Lazy dbLazy;
    private final p<Boolean> error;
    private final p<Boolean> loading;
    private final p<e_2> data;

    public final p<Boolean> getError() {
        return this.error;
    }

    public final p<Boolean> getLoading() {
        return this.loading;
    }

    public final p<e_2> getData() {
        return this.data;
    }

    /**
     * Sets loading before the request. On success, data gets the result and error becomes false.
     * On failure, only error and loading change, so data keeps its previous value.
     */
    public final void createContact(final Contact contact) {
        loading.b(true);
        getDb().a("contacts").a(contact).addOnSuccessListener(new OnSuccessListener<e_2>() {
            @Override
            public final void onSuccess(e_2 it) {
                StringBuilder message = new StringBuilder("DocumentSnapshot written with ID: ");
                message.append(it.a());
                data.b(it);
                error.b(false);
                loading.b(false);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                error.b(true);
                loading.b(false);
            }
        });
    }

    private final k getDb() {
        return (k)this.dbLazy.getValue();
    }

    public ContactCreateViewModel() {
        // Uses the default synchronized lazy mode, so the provider runs at most once.
        this.dbLazy = LazyKt.lazy(CreateFirestoreProvider.INSTANCE);
        this.error = new p();
        this.loading = new p();
        this.data = new p();
    }
}
