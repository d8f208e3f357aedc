/*
 * Holds the typical EXIF response as a list of items, each with a type, a value, a search flag
 * read from the JSON key jd_goods_search, and an optional link. Items compare and hash by value,
 * so they can be matched or deduplicated in collections.
 */
package com.ss.android.evvidex.common.dialog.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class ImageExifTypicalResult: Serializable {
    /**
     * Starts as an empty list but is nullable, so readers must handle null as well as empty.
     */
    var exif: List<ImageExifTypicalItem>? = ArrayList<ImageExifTypicalItem>()

    @KeepClassAndMembers
    class ImageExifTypicalItem: Serializable {
        var type: String? = ""
        var param: String? = ""
        @SerializedName("jd_goods_search")
        var jdGoodsSearch: Boolean = false
        var link: String? = null


        // Items are equal when all four fields match, with null equal to null; an instance of a
        // different runtime class never matches.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ImageExifTypicalItem

            if (type != other.type) return false
            if (param != other.param) return false
            if (jdGoodsSearch != other.jdGoodsSearch) return false
            if (link != other.link) return false

            return true
        }

        // Folds the same four fields with a multiplier of 31 so equal items hash alike; null
        // strings contribute 0.
        override fun hashCode(): Int {
            var result = type?.hashCode() ?: 0
            result = 31 * result + (param?.hashCode() ?: 0)
            result = 31 * result + jdGoodsSearch.hashCode()
            result = 31 * result + (link?.hashCode() ?: 0)
            return result
        }
    }
}
