/*
 * Immutable template settings passed between Android components as a Parcelable. writeToParcel
 * writes each field in declaration order, and the Parcel constructor reads them back in that same
 * order, so both must change together.
 */
package com.ss.android.evvidex.photomovie.domain

import android.os.Parcel
import android.os.Parcelable

data class TemplateExtraInfo(
    val preview_url: String?,
    val preview_cover: String?,
    val photo_max: Int,
    val photo_min: Int,
    val pic_fill_mode: String?,
    val input_height: Int,
    val input_width: Int,
    val android1080id: String?,
    val take_photo: Boolean,
    val grab_frame: Float,
    val original_video_id: String?
) : Parcelable {
    /**
     * Reads fields in the exact write order; the Boolean is rebuilt from an int, where 1 means
     * true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt()==1,
        parcel.readFloat(),
        parcel.readString())
    /**
     * Default instance with empty strings, zero sizes and numbers, and false.
     */
    constructor() : this("","",0,0,"",0,0,"",false,0f,"")
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(preview_url)
        parcel.writeString(preview_cover)
        parcel.writeInt(photo_max)
        parcel.writeInt(photo_min)
        parcel.writeString(pic_fill_mode)
        parcel.writeInt(input_height)
        parcel.writeInt(input_width)
        parcel.writeString(android1080id)
        // A Boolean is stored as an int because it is read back with readInt.
        parcel.writeInt(if(take_photo) 1 else 0)
        parcel.writeFloat(grab_frame)
        parcel.writeString(original_video_id)
    }

    private class ParcelCreator : Parcelable.Creator<TemplateExtraInfo> {
        override fun createFromParcel(parcel: Parcel): TemplateExtraInfo = TemplateExtraInfo(parcel)
        override fun newArray(size: Int): Array<TemplateExtraInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Android looks up the static CREATOR to rebuild instances; it delegates to ParcelCreator.
     */
    companion object CREATOR : Parcelable.Creator<TemplateExtraInfo> by ParcelCreator()
}
