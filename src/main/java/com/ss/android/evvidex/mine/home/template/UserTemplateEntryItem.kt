/*
 * Holds one template entry as Gson first reads it: a type string plus the untouched JSON object.
 * UserTemplateResult.parseItems later converts that object into a bean chosen by the type.
 */
package com.ss.android.evvidex.mine.home.template

import com.google.gson.JsonObject
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * 配置信息中每一种项的标准bean
 * 直接用 gson 强转易出错，先映射为 entity，然后每种类型再单独处理
 */
@KeepClassAndMembers
class UserTemplateEntryItem : Serializable {

    var type : String? = ""
    /**
     * When this is null or missing, parseItems skips the item.
     */
    var entry : JsonObject? = null

    /**
     * parseItems matches type against these values exactly and case-sensitively. EXTRA is
     * lower-case, and BANNERS and BOTTOM_BANNERS are different keys.
     */
    companion object {
        const val TEMPLATE_ENTRY_TYPE_USER_INFO = "UserInfo"
        const val TEMPLATE_ENTRY_TYPE_STATISTICS = "Statistics"
        const val TEMPLATE_ENTRY_TYPE_MY_WORKS = "MyWorks"
        const val TEMPLATE_ENTRY_TYPE_COMMON_FUNCTIONS = "CommonFuncitons"
        const val TEMPLATE_ENTRY_TYPE_NEW_USER_TASKS = "NewUserTask"
        const val TEMPLATE_ENTRY_TYPE_CHECK_IN = "CheckIn"
        const val TEMPLATE_ENTRY_TYPE_BOTTOM_BANNERS = "BottomBanners"
        const val TEMPLATE_ENTRY_TYPE_BANNERS = "Banners"
        const val TEMPLATE_ENTRY_TYPE_NEW_USER_TASK_FINISHED = "PointTask"
        const val TEMPLATE_ENTRY_TYPE_EXTRA = "extra"
    }
}
