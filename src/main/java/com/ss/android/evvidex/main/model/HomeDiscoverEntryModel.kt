/*
 * Serializable holder, filled by Gson, for discover entries: icon, url, name, title and bubble
 * text.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HomeDiscoverEntryModel : Serializable {
    var entryList:ArrayList<HomeDiscoverEntryItem> = arrayListOf()

    class HomeDiscoverEntryItem :Serializable{
        var icon:String = ""
        var url:String = ""
        var name:String = ""
        var title:String = ""
        // Reads the JSON key spelled "bagde"; changing that spelling stops this field from being
        // filled.
        @SerializedName(value = "bagde")
        var bubbleText:String = ""
    }
}
