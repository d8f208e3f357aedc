/*
 * Holds two SiteCard lists: sites maps from the JSON key "sites" by its own name, and videoSites
 * maps from "vsites".
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.SiteCard
import java.io.Serializable

class MultipleRecommendUserModel : Serializable{

    var sites = arrayListOf<SiteCard>()
    @SerializedName("vsites")
    var videoSites = arrayListOf<SiteCard>()

}
