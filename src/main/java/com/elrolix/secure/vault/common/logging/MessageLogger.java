package com.elrolix.secure.vault.common.logging;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

/**
 * Discards every message passed to log; only the null check runs.
 */
public final class MessageLogger extends Timber.Tree {
    @Override
    protected final void log(int priority, String tag, String message, Throwable t) {
        Intrinsics.checkParameterIsNotNull(message, "message");
    }
}
