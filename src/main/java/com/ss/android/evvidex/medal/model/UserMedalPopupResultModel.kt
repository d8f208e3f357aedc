/*
 * Gson-mapped, serializable popup payload: the medals to show plus a title and subtitle that
 * default to empty text.
 */
package com.ss.android.evvidex.medal.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Name: UserMedalPopupResultModel
 */
class UserMedalPopupResultModel: Serializable {

    /**
     * 勋章
     */
    @SerializedName("medals")
    var medals:List<MedalInfoModel>? = null


    @SerializedName("title")
    var title:String? = ""

    @SerializedName("sub_title")
    var subTitle:String? = ""
}
