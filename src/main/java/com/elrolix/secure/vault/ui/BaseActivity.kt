/*
 * Base activity that keeps the preference keys, toolbar setup and the stored premium flag in one
 * place. Subclasses read and write the flag in the private VaultAppPrefs store. isPremiumUser
 * returns false until setSubscriptionStatus has stored a value.
 */
package com.elrolix.secure.vault.ui

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

open class BaseActivity : AppCompatActivity() {

    object PreferenceKeys {
        val PASSCODE = "passcode"
        val BIOMETRIC = "biometric"
        val IS_PREMIUM = "is_premium"
    }

    fun isPremiumUser() = mySharedPreferences.getBoolean(PreferenceKeys.IS_PREMIUM, false)

    fun setToolbar(toolbar: Toolbar, backButton: Boolean = true) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(backButton)
        // The navigation icon calls onBackPressed, so "up" behaves exactly like back.
        toolbar.setNavigationOnClickListener { v -> onBackPressed() }
    }


    /**
     * Looked up again on each access; the platform hands back the same instance for the same name.
     */
    val mySharedPreferences: SharedPreferences
        get() = getSharedPreferences("VaultAppPrefs", MODE_PRIVATE)


    fun setSubscriptionStatus(value: Boolean) {
        val prefs = mySharedPreferences
        val editor = prefs.edit()
        editor.putBoolean(PreferenceKeys.IS_PREMIUM, value)
        // apply updates memory at once and writes to disk in the background, so an immediate
        // isPremiumUser sees the new value.
        editor.apply()
    }

}
