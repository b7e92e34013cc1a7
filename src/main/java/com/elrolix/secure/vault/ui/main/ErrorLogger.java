/*
 * A single shared callback for failed purchaser-info requests: the untyped invoke casts its
 * argument to PurchasesError and hands it to the typed invoke, which reads the error message, then
 * returns Unit.
 */
package com.elrolix.secure.vault.ui.main;

import com.revenuecat.purchases.PurchasesError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ErrorLogger extends Lambda implements Function1 {
    public static final ErrorLogger INSTANCE = new ErrorLogger();

    ErrorLogger() {
        super(1);
    }

    @Override
    public final Object invoke(Object purchasesError) {
        invoke((PurchasesError) purchasesError);
        return Unit.INSTANCE;
    }

    public final void invoke(PurchasesError purchasesError) {
        purchasesError.getMessage();
    }
}
