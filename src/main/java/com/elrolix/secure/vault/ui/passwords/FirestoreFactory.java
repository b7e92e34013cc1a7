/*
 * Supplies the process-wide Firestore instance as a zero-argument Kotlin function; its single
 * INSTANCE is passed to a lazy delegate, so getInstance runs only on first use.
 */
package com.elrolix.secure.vault.ui.passwords;

import com.google.firebase.firestore.FirebaseFirestore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FirestoreFactory extends Lambda<FirebaseFirestore> implements Function0<FirebaseFirestore> {
    public static final FirestoreFactory INSTANCE = new FirestoreFactory();

    @Override
    public final FirebaseFirestore invoke() {
        return FirebaseFirestore.getInstance();
    }

    FirestoreFactory() {
        super(0);
    }
}
