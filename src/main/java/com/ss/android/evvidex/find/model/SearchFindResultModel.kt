/*
 * Carries two lists of SearchFindResultItem, read from first_item_list and second_item_list. Each
 * list starts empty when its key is absent from the response.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class SearchFindResultModel : Serializable {
    @SerializedName("first_item_list")
    var firstList:List<SearchFindResultItem> = ArrayList()
    @SerializedName("second_item_list")
    var secondList:List<SearchFindResultItem> = ArrayList()
}
