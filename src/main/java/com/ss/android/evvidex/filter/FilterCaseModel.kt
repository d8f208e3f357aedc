/*
 * Extends the base filter model with the filter author's avatar, id and follow state, plus
 * optional settings, and tells sky filters apart by their background URL.
 */
package com.ss.android.evvidex.filter

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class FilterCaseModel : FilterBaseCaseModel(), Serializable {

    @SerializedName("filter_icon_url")
    var filterAuthorAvatar: String = ""

    @SerializedName("author_id")
    var filterAuthorId: String = ""

    @SerializedName("is_following")
    var filterAuthorFollowing = false

    /**
     * Returns true only when bgUrl is non-null and not blank; null, "" or spaces give false.
     */
    fun isSkyFilter(): Boolean {
        bgUrl?.let {
            if (it.isNotBlank()) {
                return true
            }
        }
        return false
    }

    var settings: FilterSettings? = null
}
