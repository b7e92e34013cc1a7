package com.elrolix.secure.vault.ui.contacts.detail;

import androidx.lifecycle.p;
import androidx.lifecycle.u;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.k;
import com.elrolix.secure.vault.ui.contacts.Contact;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds the contact being shown and reports deletion through the deleted, error and loading
 * holders.
 */
public final class ContactDetailViewModel extends u {
    private final Lazy dbLazy;
    private Contact contact;
    private p<Boolean> deleted;
    private final p<Boolean> error;
    private final p<Boolean> loading;

    public final Contact getContact() {
        return this.contact;
    }

    public final void setContact(Contact contact) {
        this.contact = contact;
    }

    public final p<Boolean> getDeleted() {
        return this.deleted;
    }

    /**
     * Replacing the holder means observers still attached to the previous one get no further
     * updates.
     */
    public final void setDeleted(p<Boolean> deleted) {
        this.deleted = deleted;
    }

    public final p<Boolean> getError() {
        return this.error;
    }

    public final p<Boolean> getLoading() {
        return this.loading;
    }

    /**
     * Uses the current contact's id under "contacts". With no contact set, loading is left true
     * and no other holder changes.
     */
    public final void delete() {
        loading.b(true);
        Contact current = this.contact;
        if (current != null) {
            getDb().a("contacts").a(current.getId()).c().addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public final void onSuccess(Void it) {
                    error.b(false);
                    loading.b(false);
                    // Deleted becomes true only here. A failure sets it false and prints the stack
                    // trace.
                    deleted.b(true);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception it) {
                    error.b(true);
                    loading.b(false);
                    deleted.b(false);
                    it.printStackTrace();
                }
            });
        }

    }

    private final k getDb() {
        return (k)this.dbLazy.getValue();
    }

    public ContactDetailViewModel() {
        this.dbLazy = LazyKt.lazy(FirestoreInstanceGetter.INSTANCE);
        this.deleted = new p();
        this.error = new p();
        this.loading = new p();
    }
}
