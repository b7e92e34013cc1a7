/*
 * Supplies the Firestore handle for ContactCreateViewModel's lazy field. The single stateless
 * INSTANCE is passed to LazyKt.lazy, which calls invoke on first access and keeps the result for
 * later reads.
 */
package com.elrolix.secure.vault.ui.contacts.create;

import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument singleton function used as the lazy initializer; each invoke returns FirebaseFirestore.getInstance().
 */
final class CreateFirestoreProvider extends Lambda<FirebaseFirestore> implements Function0<FirebaseFirestore> {
    public static final CreateFirestoreProvider INSTANCE;

    @Override
    public final FirebaseFirestore invoke() {
        return FirebaseFirestore.getInstance();
    }

    static {
        INSTANCE = new CreateFirestoreProvider();
    }

    CreateFirestoreProvider() {
         // The arity 0 given to Lambda matches the no-argument invoke of Function0.
         super(0);
    }
}
