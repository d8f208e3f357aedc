/*
 * Gson model for the site tab response, wrapping only a SiteListModel under data and carrying no
 * timestamp.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SearchSiteTabResultModel : Serializable {
    @SerializedName("data")
    @JvmField
    var data = SiteListModel()
}
