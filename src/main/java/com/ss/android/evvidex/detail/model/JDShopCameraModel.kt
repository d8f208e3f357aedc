/*
 * Gson model for a product response nested under goods_info; every field has a non-null default,
 * so keys missing from the JSON leave empty strings or zeros.
 */
package com.ss.android.evvidex.detail.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class JDShopCameraModel : Serializable {
    @SerializedName("goods_info")
    var result = JDGoodsResultModel()

    class JDGoodsResultModel : Serializable {
        var name = ""
        var price = 0F
        var comments = 0
        var score = 0F
        var url = ""

        @SerializedName("image_url")
        var imgUrl = ""

        @SerializedName("delivery_type")
        var deliveryType = 0

        @SerializedName("shop_name")
        var shopName = ""
        @SerializedName("good_comments_share")
        var goodCommentsShare = 0F
    }
}
