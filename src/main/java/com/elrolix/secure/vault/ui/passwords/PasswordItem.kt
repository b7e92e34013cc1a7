/*
 * One list row, either a letter header (isHeader true) or a password.
 */
package com.elrolix.secure.vault.ui.passwords

data class PasswordItem(val title: String, var password: Password? = null, var isHeader: Boolean)
