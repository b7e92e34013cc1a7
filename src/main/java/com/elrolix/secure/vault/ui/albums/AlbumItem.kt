/*
 * Holds one album's metadata as a Firestore-mapped record and flattens it into a Parcel; the
 * secondary constructor reads the fields back in the same order writeToParcel writes them, and
 * CREATOR exposes that constructor to the platform.
 */
package com.elrolix.secure.vault.ui.albums

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.Exclude
import java.util.Date

/**
 * The id is kept out of Firestore field mapping but still travels through the Parcel.
 */
data class AlbumItem(
        @field:Exclude @get:Exclude @set:Exclude var id : String = "",
        var albumName: String = "",
        var coverImageUrl : String = "",
        var imageCount: Int = 0,
        var videoCount: Int = 0,
        var userId : String = "",
        var createdAt : Date = Date()
) : Parcelable {

    /**
     * Null strings read back as empty strings; the cast relies on writeToParcel always writing a
     * Date last.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readSerializable() as Date
            ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(albumName)
        parcel.writeString(coverImageUrl)
        parcel.writeInt(imageCount)
        parcel.writeInt(videoCount)
        parcel.writeString(userId)
        parcel.writeSerializable(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlbumItem> {
        override fun createFromParcel(parcel: Parcel): AlbumItem {
            return AlbumItem(parcel)
        }

        override fun newArray(size: Int): Array<AlbumItem?> {
            return arrayOfNulls(size)
        }
    }
}
