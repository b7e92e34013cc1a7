/*
 * Holds one contact record that can be handed between screens as a Parcelable and mapped to and
 * from Firestore documents.
 */
package com.elrolix.secure.vault.ui.contacts

import android.os.Parcelable
import com.google.firebase.firestore.Exclude
import kotlinx.android.parcel.Parcelize
import java.util.ArrayList
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; id is skipped
 * by Firestore mapping but is still parceled.
 */
@Parcelize
data class Contact(

    @field:Exclude @get:Exclude @set:Exclude
    var id: String = "",

    var name: String = "",

    var middleName: String = "",

    var surName: String = "",

    var jobTitle: String = "",

    var company: String = "",

    var department: String = "",

    var mobiles: ArrayList<String> = ArrayList(),

    var email: String = "",

    var addresses: ArrayList<String> = ArrayList(),

    var createdAt: Date = Date(),

    var userId: String = ""

) : Parcelable
