package com.elrolix.secure.vault.common.logging;

import kotlin.jvm.internal.Intrinsics;

/**
 * Discards every message passed to a; only the null check runs.
 */
public final class MessageLogger extends c.a.a_2.a_3 {
    @Override
    public final void a(String message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
