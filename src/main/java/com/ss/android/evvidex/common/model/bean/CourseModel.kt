/*
 * Serializable course bean filled from JSON by Gson, where each @SerializedName key maps onto a
 * differently named property, for example "title" onto courseName. Any key missing from the JSON
 * leaves the Kotlin default, an empty string, zero or false, in place.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CourseModel : Serializable {

    /**
     * id
     */
    @SerializedName("id")
    var id = ""

    /**
     * 课程名
     */
    @SerializedName("title")
    var courseName = ""

    @SerializedName("cover_url")
    var imgUrl = ""

    /**
     * 原价
     */
    @SerializedName("original_price")
    var price: Float = 0.toFloat()

    /**
     * 是否打折
     */
    @SerializedName("is_discount")
    var isDiscount: Boolean = false

    /**
     * 销售价格 如果有折扣那原价就是折扣价
     */
    @SerializedName("price")
    var salePrice: Float = 0.toFloat()

    @SerializedName("apple_product_id")
    var appleProductId = ""

    /**
     * 是否已购买
     */
    @SerializedName("authorized")
    var isBuy: Boolean = false

    /**
     * 副标题
     */
    @SerializedName("sub_title")
    var subTitle = ""

    /**
     * 课程介绍
     */
    var introduction = ""

    /**
     * 商品id
     */
    @SerializedName("goods_id")
    var goodsId = ""

    /**
     *"book": 图文课
     * "audio": 语音课
     * "video": 视频课
     */
    @SerializedName("type")
    var type = ""

    /**
     * 发布状态 0未发布 1已发布
     */
    @SerializedName("publish_status")
    var publishStatus = 0;

}
