/*
 * A note that is mapped to Firestore and passed between screens as a Parcelable. Every property
 * has a default, which gives the no-argument constructor that Firestore's object mapping needs. id
 * is excluded from that mapping, so it is never written as a document field. The parcel
 * constructor and writeToParcel must keep the same field order for a round trip to rebuild the
 * same note.
 */
package com.elrolix.secure.vault.ui.notes

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.Exclude
import java.util.Date

/**
 * The Exclude annotations on the field, getter and setter keep id out of Firestore reads and
 * writes.
 */
data class NoteItem(
        @field:Exclude @get:Exclude @set:Exclude
        var id: String = "",
        var userId: String = "",
        var title: String = "",
        var note: String = "",
        var createdAt: Date = Date()

) : Parcelable {
    /**
     * Fields are read in writeToParcel's order: id, userId, title, note, createdAt. A null string
     * comes back as "".
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readSerializable() as Date) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(userId)
        parcel.writeString(title)
        parcel.writeString(note)
        // The Date travels as a Serializable and is cast back to Date when read.
        parcel.writeSerializable(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the companion named CREATOR to rebuild a NoteItem from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NoteItem> {
        override fun createFromParcel(parcel: Parcel): NoteItem {
            return NoteItem(parcel)
        }

        override fun newArray(size: Int): Array<NoteItem?> {
            return arrayOfNulls(size)
        }
    }


}
