/*
 * Holds one place from a search result: its name, address, distance from the search center and id.
 * It implements Parcelable, so it can be written to a Parcel and rebuilt from one.
 */
package com.ss.android.evvidex.location

import android.os.Parcel
import android.os.Parcelable

import kotlin.jvm.JvmField

/**
 * 地址点数据结构
 */
data class PoiItem(
        var title: String? = null,         //名称
        var address: String? = null,    //地址
        var distance: Double = 0.0,     //距中心距离
        var id: String = ""
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PoiItem> = object : Parcelable.Creator<PoiItem> {
            override fun createFromParcel(parcel: Parcel): PoiItem {
                // Reads the fields in the same order writeToParcel writes them. Changing either
                // order breaks decoding. A null id becomes "".
                return PoiItem(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readDouble(),
                        parcel.readString() ?: ""
                )
            }

            override fun newArray(size: Int): Array<PoiItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * If dest is null, nothing is written.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(title)
        dest?.writeString(address)
        dest?.writeDouble(distance)
        dest?.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

}
