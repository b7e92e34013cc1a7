/*
 * Holds one media entry that maps to Firestore and can be passed between Android components as a
 * Parcel: the Parcel constructor reads the five fields in the order writeToParcel writes them, and
 * CREATOR builds instances through that constructor.
 */
package com.elrolix.secure.vault.ui.albums.album

import android.os.Parcel
import android.os.Parcelable
import com.google.firebase.firestore.Exclude
import java.util.Date

/**
 * The Exclude annotations keep id out of Firestore mapping, and the default values allow
 * construction with no arguments.
 */
data class MediaItem(
        @field:Exclude @get:Exclude @set:Exclude var id: String = "",
        var blobUrl: String = "",
        var coverImageUrl: String = "",
        var type: String = "",
        var createdAt: Date = Date()
) : Parcelable {

    /**
     * Null strings come back as empty strings; the cast throws if the serialized value is not a
     * Date.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readSerializable() as Date
    )

    /**
     * The write order must match the read order in the Parcel constructor, or fields are read back
     * into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(blobUrl)
        parcel.writeString(coverImageUrl)
        parcel.writeString(type)
        parcel.writeSerializable(createdAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(parcel)
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
