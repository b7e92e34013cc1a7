package com.elrolix.secure.vault.ui.contacts.create;

import com.google.firebase.firestore.k;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Zero-argument singleton function used as the lazy initializer; each invoke returns k.a().
 */
final class CreateFirestoreProvider extends Lambda implements Function0<k> {
    public static final CreateFirestoreProvider INSTANCE;

    @Override
    public final k invoke() {
        return k.a();
    }

    static {
        CreateFirestoreProvider provider = new CreateFirestoreProvider();
        INSTANCE = provider;
    }

    CreateFirestoreProvider() {
         super(0);
    }
}
