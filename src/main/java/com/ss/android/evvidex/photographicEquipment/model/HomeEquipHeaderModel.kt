/*
 * Serializable header payload for equipment browsing: three CommonAccessTabModel lists read from
 * snake_case JSON keys, plus banners.
 */
package com.ss.android.evvidex.photographicEquipment.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.mine.home.template.UserTemplateClickItem

import java.io.Serializable

class HomeEquipHeaderModel:Serializable{
    @SerializedName("quick_access_tabs")
    var quickAccessTabs = arrayListOf<CommonAccessTabModel>() //快捷入口
    @SerializedName("brand_pieces")
    var brandPieces = arrayListOf<CommonAccessTabModel>() //品牌快捷入口
    @SerializedName("filter_values")
    var filterValues = arrayListOf<CommonAccessTabModel>() //器材筛选条件
    /**
     * With no SerializedName, banners binds to a JSON key spelled exactly banners.
     */
    var banners  = arrayListOf<UserTemplateClickItem>()
}
