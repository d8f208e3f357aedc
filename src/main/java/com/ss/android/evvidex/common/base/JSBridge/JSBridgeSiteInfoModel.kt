/*
 * Holds a site's name, icon and id as nullable strings; only the id uses a renamed JSON key,
 * site_id.
 */
package com.ss.android.evvidex.common.base.JSBridge

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class JSBridgeSiteInfoModel : Serializable {
    var name : String? = ""
    var icon : String? = ""
    @SerializedName("site_id")
    var siteId : String? = ""
}
