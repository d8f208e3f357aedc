/*
 * Holds a payment request's fields. Gson maps each JSON key to a public field, and an empty string
 * or zero price remains when a key is missing.
 */
package com.ss.android.evvidex.common.base.JSBridge

import com.google.gson.annotations.SerializedName

class AppPayModel {

    /**
     * 壁纸ID
     */
    @SerializedName("id")
    @JvmField
    var wallpaperId: String = ""

    /**
     * 图片ID
     */
    @SerializedName("img_id")
    @JvmField
    var imageId: String = ""

    /**
     * 图片价格
     */
    @SerializedName("price")
    @JvmField
    var price: Int = 0

    /**
     * 支付类型
     */
    @SerializedName("type")
    @JvmField
    var type: String = ""
}
