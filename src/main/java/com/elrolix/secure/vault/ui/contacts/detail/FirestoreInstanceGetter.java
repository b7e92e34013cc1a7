/*
 * Supplies the Firestore handle for ContactDetailViewModel's lazy field, in the same way as the
 * create package's provider. It holds no state, so the one INSTANCE serves every view model, and
 * LazyKt.lazy caches what invoke returns.
 */
package com.elrolix.secure.vault.ui.contacts.detail;

import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument singleton function given to the lazy in ContactDetailViewModel; each invoke
 * returns FirebaseFirestore.getInstance().
 */
final class FirestoreInstanceGetter extends Lambda<FirebaseFirestore> implements Function0<FirebaseFirestore> {
    public static final FirestoreInstanceGetter INSTANCE;

    @Override
    public final FirebaseFirestore invoke() {
        return FirebaseFirestore.getInstance();
    }

    static {
        INSTANCE = new FirestoreInstanceGetter();
    }

    FirestoreInstanceGetter() {
        // The arity 0 given to Lambda matches the no-argument invoke of Function0.
        super(0);
    }
}
