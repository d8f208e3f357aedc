/*
 * Holds a list of site cards, a more flag, and the ids of sites that get a red dot, read from
 * site_ids_with_reddot.
 */
package com.ss.android.evvidex.common.model.entity

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.SiteCard
import java.io.Serializable
import java.util.ArrayList

class FrequentVisitAuthorModel : Serializable {
    val sites: ArrayList<SiteCard> = arrayListOf()
    var more: Boolean = false

    @SerializedName("site_ids_with_reddot")
    var siteIdsWithRedDotList: ArrayList<String> = arrayListOf()
}
