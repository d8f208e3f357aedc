/*
 * Gson wrapper that reads the discover category list from the "tag_nav_items" key; the list stays
 * null when absent.
 */
package com.ss.android.evvidex.circle.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class CircleDiscoverCategoryResultModel: Serializable {

    @SerializedName("tag_nav_items")
    var categories: ArrayList<CircleDiscoverCategoryModel>? = null

}
