/*
 * Sends the "tab_equipment_click" analytics event through logV3, which it inherits from
 * BaseLogHelper. tabEquipmentClick builds a JSON payload from its named arguments and the current
 * account's user id. Each field goes into the payload only when it has a value. Any failure while
 * building or sending the event is caught and dropped, so the caller continues either way.
 */
package com.ss.android.evvidex.photographicEquipment

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.BaseLogHelper
import org.json.JSONObject

object EquipLogHelper : BaseLogHelper() {
    /**
     * Every argument defaults to an empty string, and empty arguments are left out of the payload
     * rather than sent as blanks. For example, a call that passes only currentPage and type sends
     * current_page and type, plus user_id if one is set.
     */
    fun tabEquipmentClick(currentPage: String = "",         // 当前sign
                          enterFrom: String = "",           // 上一个sign
                          type: String = "",
                          clickPosition: String = "",       // 按钮位置
                          bannerUrl: String = "",           // banner_url
                          equipmentName: String = "",       // 器材名称
                          rankingType: String = "",         // 当前榜单类型
                          equipType: String = "",           // 器材类型
                          videoId: String = "")             // 视频id
    {
        // An exception thrown inside this block is caught by the empty handler below and ignored,
        // so this event is simply lost.
        try {
            val jsonObject = JSONObject()

            // user_id is added only when the account id is neither null nor empty.
            if (!AccountManager.userId.isNullOrEmpty()) {
                jsonObject.put("user_id", AccountManager.userId)
            }

            if (currentPage.isNotEmpty()){
                jsonObject.put("current_page", currentPage)
            }

            if (enterFrom.isNotEmpty()){
                jsonObject.put("enter_from", enterFrom)
            }

            if (type.isNotEmpty()){
                jsonObject.put("type", type)
            }

            if (clickPosition.isNotEmpty()){
                jsonObject.put("click_position", clickPosition)
            }

            if (bannerUrl.isNotEmpty()){
                jsonObject.put("banner_url", bannerUrl)
            }

            if (equipmentName.isNotEmpty()){
                jsonObject.put("equipment_name", equipmentName)
            }

            if (rankingType.isNotEmpty()){
                jsonObject.put("ranking_type", rankingType)
            }

            if (equipType.isNotEmpty()){
                jsonObject.put("equip_type", equipType)
            }

            if (videoId.isNotEmpty()){
                jsonObject.put("video_id", videoId)
            }

            // The event name stays fixed; only the set of attached fields changes from one call to
            // the next.
            logV3("tab_equipment_click", jsonObject)
        } catch (ex: Exception) {

        }
    }
}
