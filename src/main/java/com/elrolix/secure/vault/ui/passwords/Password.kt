/*
 * Holds one saved password entry and lets it be passed between Android components as a Parcelable.
 * Every constructor parameter has a default, so Kotlin also produces a no-argument constructor,
 * which Firestore needs to build objects from stored documents. The id carries Firestore's Exclude
 * annotation.
 */
package com.elrolix.secure.vault.ui.passwords

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.Exclude
import java.util.Date

data class Password(
    @Exclude var id: String = "",
    var notes: String = "",
    var password: String = "",
    var title: String = "",
    var userId: String = "",
    var username: String = "",
    var website: String = "",
    var createdAt: Date = Date()
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, so the two methods must change
     * together. A null string becomes an empty string, and createdAt is read back as a serialized
     * Date.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readSerializable() as Date
    )

    /**
     * If fields are added or reordered here but not in the parcel constructor, every later field
     * is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(notes)
        parcel.writeString(password)
        parcel.writeString(title)
        parcel.writeString(userId)
        parcel.writeString(username)
        parcel.writeString(website)
        parcel.writeSerializable(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the CREATOR object by that name when unparceling, and createFromParcel hands
     * the work to the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Password> {
        override fun createFromParcel(parcel: Parcel): Password {
            return Password(parcel)
        }

        override fun newArray(size: Int): Array<Password?> {
            return arrayOfNulls(size)
        }
    }
}
