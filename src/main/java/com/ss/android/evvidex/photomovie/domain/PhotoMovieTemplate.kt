/*
 * Wraps an Effect with a template id and a category id, and makes the pair Parcelable. The Parcel
 * constructor reads id, the Effect and categoryId in the order writeToParcel writes them. Extra
 * settings are parsed on demand from the Effect's extra JSON, and the preview URL and take-photo
 * accessors fall back to defaults when parsing gives nothing.
 */
package com.ss.android.evvidex.photomovie.domain

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson
import com.ss.android.ugc.effectmanager.effect.model.Effect

import com.ss.android.evvidex.photomovie.domain.DebugLog

data class PhotoMovieTemplate(
        val id: String,
        val orig: Effect,
        var categoryId: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readParcelable(Effect::class.java.classLoader)!!,
            parcel.readString()!!
    )

    /**
     * Computed on first access; any parse error is printed and yields null instead of propagating.
     */
    val extraInfo: TemplateExtraInfo? by lazy {
        try {
            DebugLog.log("PhotoMovieTemplate.parse.extra:${orig.extra}")
            Gson().fromJson(orig.extra, TemplateExtraInfo::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    fun getPreviewUrl(): String = extraInfo?.preview_url ?: ""
    fun isTakePhoto(): Boolean = extraInfo?.take_photo ?: false
    fun getEffectId() = orig.effectId ?: ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(orig, flags)
        parcel.writeString(categoryId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PhotoMovieTemplate> {
        override fun createFromParcel(parcel: Parcel): PhotoMovieTemplate {
            return PhotoMovieTemplate(parcel)
        }

        override fun newArray(size: Int): Array<PhotoMovieTemplate?> {
            return arrayOfNulls(size)
        }
    }
}
