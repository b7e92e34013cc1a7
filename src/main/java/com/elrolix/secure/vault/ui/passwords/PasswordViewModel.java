/*
 * Holds the state of one password entry screen and writes that entry to the Firestore "passwords"
 * collection. savePassword either updates an existing document or adds a new one, depending on
 * isEditMode. delete removes the document whose id the held password carries. Each operation sets
 * loading to true at once, publishes the outcome through saved, deleted and error when Firestore
 * answers, and then turns loading off. The database handle is created on first use and then
 * reused.
 */
package com.elrolix.secure.vault.ui.passwords;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class PasswordViewModel extends ViewModel {
    /**
     * Chooses between update and add in savePassword; it starts false, so callers editing an
     * existing entry must set it before saving.
     */
    private boolean isEditMode;
    /**
     * Resolved through FirestoreFactory on the first getDb call; later calls return the same
     * instance.
     */
    private final Lazy dbDelegate = LazyKt.lazy(FirestoreFactory.INSTANCE);
    /**
     * Starts as an empty entry; delete reads its id, so it must be replaced with a stored entry
     * before delete is called.
     */
    private Password password = new Password();
    private final MutableLiveData<Boolean> error = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> deleted = new MutableLiveData<>();
    private final MutableLiveData<Boolean> saved = new MutableLiveData<>();

    public final Password getPassword() {
        return password;
    }

    public final void setPassword(Password password) {
        this.password = password;
    }

    public final boolean isEditMode() {
        return isEditMode;
    }

    public final void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public final MutableLiveData<Boolean> getError() {
        return error;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<Boolean> getDeleted() {
        return deleted;
    }

    public final MutableLiveData<Boolean> getSaved() {
        return saved;
    }

    /**
     * The argument, not the held password field, is what gets written; in edit mode its id must
     * name an existing document, because a Firestore update fails when the document is absent.
     */
    public final void savePassword(Password password) {
        loading.setValue(Boolean.TRUE);
        if (isEditMode) {
            // Existing entries only get their editable fields written
            getDb().collection("passwords").document(password.getId())
                    .update(MapsKt.mapOf(TuplesKt.to("username", password.getUsername()),
                            TuplesKt.to("password", password.getPassword()),
                            TuplesKt.to("website", password.getWebsite()),
                            TuplesKt.to("notes", password.getNotes())))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public final void onSuccess(Void result) {
                            // The outcome flags are set before loading goes false, so an observer
                            // reacting to loading already sees the result.
                            PasswordViewModel.this.getSaved().setValue(Boolean.TRUE);
                            PasswordViewModel.this.getError().setValue(Boolean.FALSE);
                            PasswordViewModel.this.getLoading().setValue(Boolean.FALSE);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public final void onFailure(Exception it) {
                    PasswordViewModel.this.getSaved().setValue(Boolean.FALSE);
                    PasswordViewModel.this.getError().setValue(Boolean.TRUE);
                    PasswordViewModel.this.getLoading().setValue(Boolean.FALSE);
                }
            });
            return;
        }
        // New entries go through add, which lets Firestore generate the document id and stores the
        // whole Password object rather than just the four edited fields.
        getDb().collection("passwords").add(password).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
            @Override
            public final void onSuccess(DocumentReference documentReference) {
                PasswordViewModel.this.getSaved().setValue(Boolean.TRUE);
                PasswordViewModel.this.getError().setValue(Boolean.FALSE);
                PasswordViewModel.this.getLoading().setValue(Boolean.FALSE);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                // Only error and loading change here; saved keeps whatever value it last held.
                PasswordViewModel.this.getError().setValue(Boolean.TRUE);
                PasswordViewModel.this.getLoading().setValue(Boolean.FALSE);
            }
        });
    }

    /**
     * Deletes by the id of the held password field, not an argument; on success deleted becomes
     * true, on failure it becomes false with error true, and loading ends false either way.
     */
    public final void delete() {
        loading.setValue(Boolean.TRUE);
        getDb().collection("passwords").document(password.getId()).delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public final void onSuccess(Void result) {
                        PasswordViewModel.this.getDeleted().setValue(Boolean.TRUE);
                        PasswordViewModel.this.getError().setValue(Boolean.FALSE);
                        PasswordViewModel.this.getLoading().setValue(Boolean.FALSE);
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public final void onFailure(Exception it) {
                PasswordViewModel.this.getDeleted().setValue(Boolean.FALSE);
                PasswordViewModel.this.getError().setValue(Boolean.TRUE);
                PasswordViewModel.this.getLoading().setValue(Boolean.FALSE);
            }
        });
    }

    /**
     * Casts the lazy value, which FirestoreFactory produces as a FirebaseFirestore.
     */
    private final FirebaseFirestore getDb() {
        return (FirebaseFirestore) dbDelegate.getValue();
    }
}
