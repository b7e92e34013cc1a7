/*
 * Runs a four-digit keypad whose mode comes from intent extras. In single-validation mode a
 * complete entry is compared with the passcode stored in preferences, and a match opens the main
 * screen. Otherwise the first complete entry is kept in password and the user types it again; a
 * match saves it, then a registering user is offered biometric unlock when the device supports it
 * before the main screen, while others go to the passcode-changed screen. A mismatch returns to
 * the first entry. The fields isFirstEnter and password carry this state between entries.
 */
package com.elrolix.secure.vault.ui.passcode;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.biometric.BiometricManager;

import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.IntentKeys;
import com.elrolix.secure.vault.common.text.MaskingTransformationMethod;
import com.elrolix.secure.vault.ui.BaseActivity;
import com.elrolix.secure.vault.ui.main.MainActivity;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class PasscodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True while the next complete entry counts as the first one; set false once the first entry
     * is stored and back to true when the confirmation does not match.
     */
    private boolean isFirstEnter = true;
    /**
     * Taken from the register extra; after a matching confirmation, true leads to the biometric
     * offer and false to the passcode-changed screen.
     */
    private boolean isRegister;
    /**
     * Taken from the single-validation extra; when true, a complete entry is checked against the
     * stored passcode and nothing is written.
     */
    private boolean isSingleValidationMode;
    /**
     * Holds the first entry between the two entries; reset to empty after a mismatch.
     */
    private String password = "";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_passcode);
        // Each flag stays false when its extra is missing. If both extras are true, single
        // validation wins, because addNumber tests it first.
        if (this.getIntent().hasExtra(IntentKeys.singleValidationKey())) {
            this.isSingleValidationMode = this.getIntent().getBooleanExtra(IntentKeys.singleValidationKey(), false);
        }

        if (this.getIntent().hasExtra(IntentKeys.registerKey())) {
            this.isRegister = this.getIntent().getBooleanExtra(IntentKeys.registerKey(), false);
        }

        EditText passcodeEditText = (EditText) this.findViewById(AppIds.ViewIds.passcodeEditText);
        passcodeEditText.setTypeface(Typeface.DEFAULT);
        passcodeEditText = (EditText) this.findViewById(AppIds.ViewIds.passcodeEditText);
        // The transformation changes only how the digits are drawn; getText still returns the
        // digits that check and checkSingle compare.
        passcodeEditText.setTransformationMethod(new MaskingTransformationMethod());
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key0View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key1View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key2View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key3View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key4View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key5View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key6View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key7View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key8View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.key9View)).setOnClickListener(this);
        ((FrameLayout) this.findViewById(AppIds.ViewIds.keyBackspaceView)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // Every key, backspace included, gives haptic feedback before its action; ids outside
            // the keypad fall to the empty default and do nothing.
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            switch (view.getId()) {
                case R.id.key0View:
                    this.addNumber(0);
                    return;
                case R.id.key1View:
                    this.addNumber(1);
                    return;
                case R.id.key2View:
                    this.addNumber(2);
                    return;
                case R.id.key3View:
                    this.addNumber(3);
                    return;
                case R.id.key4View:
                    this.addNumber(4);
                    return;
                case R.id.key5View:
                    this.addNumber(5);
                    return;
                case R.id.key6View:
                    this.addNumber(6);
                    return;
                case R.id.key7View:
                    this.addNumber(7);
                    return;
                case R.id.key8View:
                    this.addNumber(8);
                    return;
                case R.id.key9View:
                    this.addNumber(9);
                    return;
                case R.id.keyBackspaceView:
                    this.backspace();
                    return;
                default:
            }
        }
    }

    private void addNumber(int number) {
        EditText passcodeEditText = (EditText) this.findViewById(AppIds.ViewIds.passcodeEditText);
        Editable editable = passcodeEditText.getText();
        // At four digits further key presses are ignored, which also holds the field at four
        // characters during the delay before it is cleared or checked.
        if (editable.length() == 4) {
            return;
        }

        ((EditText) this.findViewById(AppIds.ViewIds.passcodeEditText)).append(String.valueOf(number));
        passcodeEditText = (EditText) this.findViewById(AppIds.ViewIds.passcodeEditText);
        // Example: with 123 shown, pressing 4 makes the length 4 and dispatches the entry; with 12
        // shown, pressing 3 only appends.
        if (passcodeEditText.getText().length() == 4) {
            if (this.isSingleValidationMode) {
                this.checkSingle();
            } else if (this.isFirstEnter) {
                // Keep the first entry and ask the user to enter it again
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // editable is the Editable the field displays, so this reads the field's
                        // text at the moment the delayed task runs.
                        PasscodeActivity.this.password = editable.toString();
                        PasscodeActivity.this.isFirstEnter = false;
                        ((EditText) PasscodeActivity.this.findViewById(AppIds.ViewIds.passcodeEditText)).setText("");
                        ((TextView) PasscodeActivity.this.findViewById(AppIds.ViewIds.messageTextView)).setText(R.string.please_enter_your_new_passcode);
                        ((TextView) PasscodeActivity.this.findViewById(AppIds.ViewIds.messageTextView)).setTextColor(Color.BLACK);
                    }
                }, 1000L);
            } else {
                // A second complete entry goes to check, which compares it with the stored first
                // entry.
                this.check();
            }
        }

    }

    private void backspace() {
        EditText passcodeEditText = (EditText) this.findViewById(AppIds.ViewIds.passcodeEditText);
        Editable text = passcodeEditText.getText();
        // On an empty field nothing is deleted; otherwise the last character is removed, so 123
        // becomes 12.
        int length = text.length();
        if (length <= 0) {
            return;
        }

        if (4 >= length) {
            text.delete(length - 1, length);
        }

    }

    /**
     * Example: first entry 1234 and second 1234 saves 1234 under the passcode preference key and,
     * after 500 ms, continues by mode; a second entry of 1243 shows the retry message and, after
     * one second, clears the field and the stored first entry so the user starts again.
     */
    private void check() {
        String firstPassword = this.password;
        EditText passcodeEditText = (EditText) this.findViewById(AppIds.ViewIds.passcodeEditText);
        if (TextUtils.equals(firstPassword, passcodeEditText.getText().toString())) {
            SharedPreferences.Editor editor = this.getMySharedPreferences().edit();
            editor.putString(BaseActivity.PreferenceKeys.INSTANCE.getPASSCODE(), this.password);
            // apply writes the preference in the background without blocking the UI thread.
            editor.apply();
            ((TextView) this.findViewById(AppIds.ViewIds.messageTextView)).setText(R.string.passcode_created_successfully);
            ((TextView) this.findViewById(AppIds.ViewIds.messageTextView)).setTextColor(Color.GREEN);
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // Registration offers biometric unlock next; any other confirmed entry ends at
                    // the passcode-changed screen, and in that branch this activity finishes so
                    // back does not return to the keypad.
                    if (PasscodeActivity.this.isRegister) {
                        PasscodeActivity.this.checkBiometricFeature();
                    } else {
                        AnkoInternals.internalStartActivity(PasscodeActivity.this, PasscodeChangedActivity.class, new Pair[0]);
                        PasscodeActivity.this.finish();
                    }
                }
            }, 500L);
        } else {
            ((TextView) this.findViewById(AppIds.ViewIds.messageTextView)).setText(R.string.wrong_passcode_please_retry);
            ((TextView) this.findViewById(AppIds.ViewIds.messageTextView)).setTextColor(Color.RED);
            // Start over from the first entry
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // From here the next four digits are treated as a new first entry.
                    PasscodeActivity.this.isFirstEnter = true;
                    PasscodeActivity.this.password = "";
                    ((EditText) PasscodeActivity.this.findViewById(AppIds.ViewIds.passcodeEditText)).setText("");
                    TextView messageView = (TextView) PasscodeActivity.this.findViewById(AppIds.ViewIds.messageTextView);
                    messageView.setText("");
                    ((TextView) PasscodeActivity.this.findViewById(AppIds.ViewIds.messageTextView)).setTextColor(Color.RED);
                }
            }, 1000L);
        }

    }

    private void checkSingle() {
        // Reads the passcode that check saved under the same preference key, with an empty default
        // when none is stored.
        String storedPasscode = this.getMySharedPreferences().getString(BaseActivity.PreferenceKeys.INSTANCE.getPASSCODE(), "");
        EditText passcodeEditText = (EditText) this.findViewById(AppIds.ViewIds.passcodeEditText);
        if (TextUtils.equals(storedPasscode, passcodeEditText.getText().toString())) {
            ((TextView) this.findViewById(AppIds.ViewIds.messageTextView)).setText(R.string.passcode_successful);
            ((TextView) this.findViewById(AppIds.ViewIds.messageTextView)).setTextColor(Color.GREEN);
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    // On a match, after 500 ms with the success message shown, the main screen
                    // opens and this keypad finishes.
                    AnkoInternals.internalStartActivity(PasscodeActivity.this, MainActivity.class, new Pair[0]);
                    PasscodeActivity.this.finish();
                }
            }, 500L);
        } else {
            ((TextView) this.findViewById(AppIds.ViewIds.messageTextView)).setText(R.string.wrong_passcode_please_retry);
            ((TextView) this.findViewById(AppIds.ViewIds.messageTextView)).setTextColor(Color.RED);
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    ((EditText) PasscodeActivity.this.findViewById(AppIds.ViewIds.passcodeEditText)).setText("");
                    // On a mismatch, after one second the field and message are cleared so another
                    // attempt can be typed; no stored state changes here.
                    TextView messageView = (TextView) PasscodeActivity.this.findViewById(AppIds.ViewIds.messageTextView);
                    messageView.setText("");
                }
            }, 1000L);
        }

    }

    private void checkBiometricFeature() {
        BiometricManager biometricManager = BiometricManager.from(this);
        // Any result other than BIOMETRIC_SUCCESS, such as no hardware or nothing enrolled, skips
        // the offer and goes straight to the main screen without writing the biometric preference.
        if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS) {
            this.showDialog();
        } else {
            AnkoInternals.internalStartActivity(this, MainActivity.class, new Pair[0]);
            this.finish();
        }

    }

    private void showDialog() {
        // This runs 500 ms after the save, so the activity may already be finishing; a dialog
        // shown then would attach to a window that is going away.
        if (!this.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.biometric);
            builder.setMessage(R.string.biometric_request_popup_text);
            // Accepting turns biometric unlock on
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    // Both answers store the choice under the biometric preference key and then
                    // open the main screen and finish, so the keypad is not left on the back
                    // stack.
                    SharedPreferences.Editor editor = PasscodeActivity.this.getMySharedPreferences().edit();
                    editor.putBoolean(BaseActivity.PreferenceKeys.INSTANCE.getBIOMETRIC(), true);
                    editor.apply();
                    AnkoInternals.internalStartActivity(PasscodeActivity.this, MainActivity.class, new Pair[0]);
                    PasscodeActivity.this.finish();
                }
            });
            // Declining turns biometric unlock off
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    SharedPreferences.Editor editor = PasscodeActivity.this.getMySharedPreferences().edit();
                    editor.putBoolean(BaseActivity.PreferenceKeys.INSTANCE.getBIOMETRIC(), false);
                    editor.apply();
                    AnkoInternals.internalStartActivity(PasscodeActivity.this, MainActivity.class, new Pair[0]);
                    PasscodeActivity.this.finish();
                }
            });
            builder.create();
            builder.show();
        }

    }
}
