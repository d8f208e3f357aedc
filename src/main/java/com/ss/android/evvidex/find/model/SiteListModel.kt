/*
 * Holds a site list response read by Gson: a count, the SiteModel entries and search identifier
 * strings, each mapped from its snake_case JSON key.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class SiteListModel: Serializable{
    @SerializedName("sites")@JvmField var sites: Int = 0
    @SerializedName("site_list")@JvmField var siteList: ArrayList<SiteModel> = arrayListOf()
    @SerializedName("search_id")@JvmField var searchId: String? = ""
    @SerializedName("request_id")var requestId: String? = ""
    @SerializedName("search_attached_info")var searchAttachedInfo: String? = ""
}
