/*
 * Shows the instruction layout and waits for a tap on its got-it button. The tap opens the
 * passcode screen with the register extra set to true and then finishes this activity.
 */
package com.elrolix.secure.vault.ui.instruction;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.IntentKeys;
import com.elrolix.secure.vault.ui.passcode.PasscodeActivity;

import kotlin.Pair;
import kotlin.TuplesKt;

import org.jetbrains.anko.internals.AnkoInternals;

public final class InstructionActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_instruction);
        ((LinearLayout) findViewById(AppIds.ViewIds.gotItButton)).setOnClickListener(new InstructionActivity.GotItHandler());
    }

    final class GotItHandler implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // Opens the passcode screen in register mode
            AnkoInternals.internalStartActivity(InstructionActivity.this, PasscodeActivity.class, new Pair[]{TuplesKt.to(IntentKeys.registerKey(), Boolean.valueOf(true))});
            // Finishing after the start drops this screen from the back stack, so backing out of
            // the passcode screen does not return to the instructions.
            InstructionActivity.this.finish();
        }
    }
}
