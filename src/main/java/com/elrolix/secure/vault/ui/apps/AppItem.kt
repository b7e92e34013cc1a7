/*
 * One listed app; all-default fields give the no-argument constructor Firestore's toObject needs.
 */
package com.elrolix.secure.vault.ui.apps

data class AppItem(
    val name: String = "",
    val desc: String = "",
    val icon: String = "",
    var url: String = ""
)
