/*
 * Row model: a titled header, or a contact entry.
 */
package com.elrolix.secure.vault.ui.contacts

data class ContactItem(
    val title: String,
    var contact: Contact? = null,
    var isHeader: Boolean
)
