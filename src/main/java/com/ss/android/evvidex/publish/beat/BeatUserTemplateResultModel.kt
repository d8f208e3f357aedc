/*
 * Gson result model holding template ids read from the tmpl_ids field.
 */
package com.ss.android.evvidex.publish.beat

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BeatUserTemplateResultModel :Serializable {
    @SerializedName("tmpl_ids")
    var ids = listOf<String>()
}
