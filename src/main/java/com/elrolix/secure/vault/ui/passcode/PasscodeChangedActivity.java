/*
 * Displays the passcode-changed layout and nothing else; PasscodeActivity opens it after a
 * confirmed passcode entry when not registering.
 */
package com.elrolix.secure.vault.ui.passcode;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.secure.vault.R;

public final class PasscodeChangedActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_passcode_changed);
    }
}
