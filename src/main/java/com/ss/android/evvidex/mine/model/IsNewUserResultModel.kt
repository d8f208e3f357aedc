package com.ss.android.evvidex.mine.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson maps the response's is_new field into isNew, default false.
 */
class IsNewUserResultModel:Serializable {

    @SerializedName("is_new")
    var isNew:Boolean = false

}
