/*
 * Tests for the passcode keypad screen cover three modes: registration after the instruction
 * screen, change (no extras) and unlock (singleValidationKey true). Input is typed by clicking the
 * keypad views. Timed steps are driven with later(), which advances the main looper clock. The
 * tests wait 1000 ms after a four-digit entry before the field clears for the next one, and 500 ms
 * after success before the biometric dialog or the next screen. Stored state is read from the
 * "passcode" and "biometric" keys of "VaultAppPrefs".
 */
package com.elrolix.secure.vault.ui.passcode

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import com.elrolix.secure.vault.*
import com.elrolix.secure.vault.common.IntentKeys
import com.elrolix.secure.vault.ui.instruction.InstructionActivity
import com.elrolix.secure.vault.ui.main.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PasscodeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = MainActivity::class.java.name
    private val prefs = app.getSharedPreferences("VaultAppPrefs", 0)
    /**
     * Index i holds the key view for digit i, so type can pick a key with keys[it - '0'].
     */
    private val keys = listOf(R.id.key0View, R.id.key1View, R.id.key2View, R.id.key3View, R.id.key4View,
        R.id.key5View, R.id.key6View, R.id.key7View, R.id.key8View, R.id.key9View)

    /** Taps the keypad; '<' is backspace. */
    private fun PasscodeActivity.type(code: String) {
        // Any character other than '<' must be a digit, or the index falls outside the list.
        code.forEach { findViewById<View>(if (it == '<') R.id.keyBackspaceView else keys[it - '0']).performClick() }
        idle()
    }
    private fun PasscodeActivity.field() = findViewById<EditText>(R.id.passcodeEditText).text.toString()
    private fun PasscodeActivity.message() = findViewById<TextView>(R.id.messageTextView).text.toString()
    /**
     * Advances the main looper clock by ms, running the delayed tasks that fall due within that
     * time.
     */
    private fun later(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun PasscodeActivity.opened() = nextStarted().component?.className
    /**
     * Clicks the given button of the newest shown AlertDialog and lets the resulting work run.
     */
    private fun dialogButton(which: Int) { (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick(); idle() }

    /** First run: InstructionActivity "Got it" opens the passcode screen in register mode. */
    private fun register(): PasscodeActivity {
        val instruction = Robolectric.buildActivity(InstructionActivity::class.java).setup().get()
        instruction.findViewById<View>(R.id.gotItButton).performClick()
        // "Got it" is expected to finish the instruction screen, and the intent it started is
        // launched as the passcode screen.
        assertTrue(instruction.isFinishing)
        return launch(instruction.nextStarted())
    }
    /**
     * Enters a code, waits 1000 ms for the field to clear, then enters the same code again as
     * confirmation.
     */
    private fun PasscodeActivity.twice(code: String) { type(code); later(1000); type(code) }

    @Test
    fun firstRunStoresPasscodeAndOffersBiometrics() {
        val screen = register()
        screen.type("1234")
        later(1000)
        // After 1000 ms, the first entry is expected to be cleared so that it can be confirmed.
        assertEquals("", screen.field())
        screen.type("1234")
        assertEquals(app.getString(R.string.passcode_created_successfully), screen.message())
        // The passcode is expected to be stored only after the matching second entry.
        assertEquals("1234", prefs.getString("passcode", null))
        later(500)
        // The positive biometric button is expected to store "biometric" as true and open the main
        // menu.
        dialogButton(BUTTON_POSITIVE)
        assertTrue(prefs.getBoolean("biometric", false))
        assertEquals(main, screen.opened())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun secondEntryThatDiffersStartsOver() {
        val screen = register()
        screen.type("1234")
        later(1000)
        screen.type("5678")
        // A mismatched second entry is expected to show the retry message, store nothing, clear
        // the field after 1000 ms and start the sequence over.
        assertEquals(app.getString(R.string.wrong_passcode_please_retry), screen.message())
        assertNull(prefs.getString("passcode", null))
        later(1000)
        assertEquals("", screen.field())
        screen.twice("1111")
        assertEquals("1111", prefs.getString("passcode", null))
    }

    /** Settings' "Change passcode" opens the screen with no extras. */
    @Test
    fun changeStoresNewCodeAndShowsConfirmation() {
        prefs.edit().putString("passcode", "2468").commit()
        val screen = launch<PasscodeActivity>(Intent(app, PasscodeActivity::class.java))
        // Worked example: with "2468" stored, "1234" followed by "5678" does not match, so "2468"
        // stays and no screen starts. "1357" entered twice then replaces it without the old code
        // being asked for.
        screen.type("1234"); later(1000); screen.type("5678"); later(1000)
        assertEquals("2468", prefs.getString("passcode", null))
        assertNull(shadowOf(screen).nextStartedActivity)
        screen.twice("1357"); later(500)
        assertEquals("1357", prefs.getString("passcode", null))
        assertEquals(PasscodeChangedActivity::class.java.name, screen.opened())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun keypadAppendsFourDigitsAndBackspaceRemoves() {
        val screen = register()
        // Backspace on an empty field is expected to do nothing, and "12<3" to give "13". Adding
        // "579" is expected to give "1357", so the digit beyond four does not appear.
        screen.type("<")
        assertEquals("", screen.field())
        screen.type("12<3")
        assertEquals("13", screen.field())
        screen.type("579")
        assertEquals("1357", screen.field())
    }

    @Test
    fun declinedOrUnavailableBiometricsOpenMainMenu() {
        var screen = register()
        screen.twice("1234"); later(500)
        dialogButton(BUTTON_NEGATIVE)
        // The default is true, so reading false proves that false was written.
        assertEquals(false, prefs.getBoolean("biometric", true))
        assertEquals(main, screen.opened())

        // Makes the biometric manager report that authentication is unavailable. An unchanged
        // count of shown dialogs then means no biometric prompt was offered.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val shown = ShadowDialog.getShownDialogs().size
        screen = register()
        screen.twice("4321"); later(500)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertEquals(main, screen.opened())
    }

    @Test
    fun unlockOpensMainMenuOnlyWithStoredCode() {
        prefs.edit().putString("passcode", "2468").commit()
        // The singleValidationKey extra opens the screen in unlock mode.
        val screen = launch<PasscodeActivity>(Intent(app, PasscodeActivity::class.java).putExtra(IntentKeys.singleValidationKey(), true))
        screen.type("1357")
        assertEquals(app.getString(R.string.wrong_passcode_please_retry), screen.message())
        later(1000)
        assertEquals("", screen.field())
        assertNull(shadowOf(screen).nextStartedActivity)
        screen.type("2468")
        later(500)
        assertEquals(main, screen.opened())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun fieldMasksAllButTheNewestDigit() {
        val screen = register()
        val field = screen.findViewById<EditText>(R.id.passcodeEditText)
        // The field is laid out so that layout.text returns the text as the transformation method
        // displays it, not the raw digits.
        fun shown(): String { field.measure(0, 0); field.layout(0, 0, 400, 100); return field.layout.text.toString() }
        screen.type("12")
        // Worked example: after "12" the newest digit shows ("*2"), and after 500 ms every digit
        // is masked ("**"). After "3" the display is "**3".
        assertEquals("*2", shown())
        later(500)
        assertEquals("**", shown())
        screen.type("3")
        assertEquals("**3", shown())
        // A loss of focus is signalled directly and is expected to mask the newest digit at once.
        field.transformationMethod.onFocusChanged(field, field.text, false, 0, null)
        assertEquals("***", shown())
    }
}
