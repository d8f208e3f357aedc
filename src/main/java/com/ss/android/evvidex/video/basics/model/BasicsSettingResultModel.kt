/*
 * Holds the setting response: a title, navigation entries, default search options and search
 * categories, each read from its own JSON key; every list is nullable despite its empty default.
 */
package com.ss.android.evvidex.video.basics.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class BasicsSettingResultModel : Serializable {
    @SerializedName("title")
    var title: String? = null
    @SerializedName("nav")
    var navigationList: ArrayList<BasicsNavigationModel>? = ArrayList()
    @SerializedName("default_search_tab")
    var defaultOptionList: ArrayList<BasicsSearchOptionModel>? = ArrayList()
    @SerializedName("search")
    var searchCategoryList: ArrayList<BasicsSearchCategoryModel>? = ArrayList()
}
