/*
 * Gson maps the "themes" object to string keys, each with a list of theme strings. The map is null
 * when absent.
 */
package com.ss.android.evvidex.detail.contributiontask.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ContributionTaskThemeResultModel: Serializable {
    @SerializedName("themes")
    var themeMap: HashMap<String, ArrayList<String>>? = null
}
