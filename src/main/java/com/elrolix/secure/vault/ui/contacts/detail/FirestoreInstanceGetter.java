package com.elrolix.secure.vault.ui.contacts.detail;

import com.google.firebase.firestore.k;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument singleton function given to the lazy in ContactDetailViewModel; each invoke
 * returns k.a().
 */
final class FirestoreInstanceGetter extends Lambda implements Function0<k> {
    public static final FirestoreInstanceGetter INSTANCE;

    @Override
    public final k invoke() {
        return k.a();
    }

    static {
        FirestoreInstanceGetter getter = new FirestoreInstanceGetter();
        INSTANCE = getter;
    }

    FirestoreInstanceGetter() {
        super(0);
    }
}
