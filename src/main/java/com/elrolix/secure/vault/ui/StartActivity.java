package com.elrolix.secure.vault.ui;

import android.os.Bundle;

import com.elrolix.secure.vault.common.IntentKeys;
import com.elrolix.secure.vault.ui.instruction.InstructionActivity;
import com.elrolix.secure.vault.ui.passcode.PasscodeActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

/**
 * The launcher: a first run goes through the instructions to register a passcode; once one is
 * stored, the passcode screen unlocks the app.
 */
public final class StartActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String passcode = getMySharedPreferences().getString(BaseActivity.PreferenceKeys.INSTANCE.getPASSCODE(), "");
        if (passcode == null || passcode.isEmpty()) {
            AnkoInternals.internalStartActivity(this, InstructionActivity.class, new Pair[0]);
        } else {
            AnkoInternals.internalStartActivity(this, PasscodeActivity.class, new Pair[]{TuplesKt.to(IntentKeys.singleValidationKey(), Boolean.valueOf(true))});
        }
        finish();
    }
}
