/*
 * One page of the like and collection list: a more flag, the next cursor, and the entries.
 */
package com.ss.android.evvidex.dynamic.model

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

/**
 * Description: 收藏和点赞返回结果
 *
 */
class FavoriteOrCollectionModel {

    @JvmField
    @SerializedName("more")
    var more:Boolean = false

    /***
     * more【true】有，more【false】无
     * next 用于查询收藏列表第二页 请求参数
     */
    @JvmField
    @SerializedName("next")
    var next :String? = null

    /**
     * Defaults to an empty list, and FavoriteOrCollectionResultJsonParser calls fromType() on each
     * entry.
     */
    @JvmField
    @SerializedName("list")
    var favoriteList:ArrayList<FavoriteOrCollectionFeedCard> = ArrayList()
}
