/*
 * Response shape for the discover request: JSON "item_list" items, each holding a type string and
 * a raw, unparsed JsonArray of entries.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.JsonArray
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HomeDiscoverModel :Serializable{
    @SerializedName("item_list")
    var itemList:ArrayList<HomeDiscoverModelItem> = arrayListOf()

    class HomeDiscoverModelItem :Serializable{
        var type:String = ""
        var entry: JsonArray = JsonArray()
    }
}
