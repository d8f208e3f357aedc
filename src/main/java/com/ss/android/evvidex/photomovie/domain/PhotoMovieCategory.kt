/*
 * Holds a photo-movie category with its template id strings, and moves it across Android Parcels.
 * The Parcel constructor, reached through CREATOR, reads id, key, name and the template list in
 * the order writeToParcel writes them, so both must change together.
 */
package com.ss.android.evvidex.photomovie.domain

import android.os.Parcel
import android.os.Parcelable

data class PhotoMovieCategory(
        val id: String,
        val key: String,
        val name: String,
        val templates: List<String>
) : Parcelable {

    // The template list must be mutable so that readStringList can fill it.
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, mutableListOf()) {
        parcel.readStringList(templates)
    }

    /**
     * A null parcel turns every write into a no-op.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(id)
        parcel?.writeString(key)
        parcel?.writeString(name)
        parcel?.writeStringList(templates)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoMovieCategory> {
        override fun createFromParcel(parcel: Parcel): PhotoMovieCategory {
            return PhotoMovieCategory(parcel)
        }

        override fun newArray(size: Int): Array<PhotoMovieCategory?> {
            return arrayOfNulls(size)
        }
    }
}
