/*
 * Maps the recommendation response through Gson names: keyword and proof limits, template links
 * and the category selector groups, with info kept as raw JSON. The field initializers supply the
 * values used when the response omits a field.
 */
package com.ss.android.evvidex.contribution.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ContributionRecommendModel : Serializable {
    var info = JsonObject()
    @SerializedName("keywords_max_num")
    var keywordsMaxNum = 15
    @SerializedName("keywords_min_num")
    var keywordsMinNum = 5
    @SerializedName("proofs_max_num")
    var proofsMaxNum = 5
    @SerializedName("template_link")
    var templateLink = ArrayList<String>()
    @SerializedName("category_selector")
    var categorySelector = ArrayList<CategoryItemModel>()
    class CategoryItemModel : Serializable {
        @SerializedName("max_num")
        var maxNum = 10
        var title = ""
        var categories = ArrayList<String>()
    }
}
