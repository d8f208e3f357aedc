/*
 * Builds and sends the "click_btn_me" analytics event through LogFacade.logV3. Each of the three
 * overloads fills a fresh JSONObject with only the fields the caller supplies. The first records a
 * click position and type. The second adds page, entry source, the signed-in user's id and banner
 * details. The third records page, position, user category and an optional study status. The
 * constants below are click-position values for callers.
 */
package com.ss.android.evvidex.common.applog

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONException
import org.json.JSONObject

object ClickButtonMeLogHelper {
    const val CLICK_PERSONAL_HOMEPAGE = "personal_homepage"  //个人主页
    const val CLICK_HEAD_PHOTO = "head_photo"               //点击头像
    const val CLICK_PIC_SLIDE = "pic_slide"                 //滑动轮播
    const val CLICK_CLASS = "class"                         //班级

    const val CLICK_SIGN_IN_GUIDE = "sign_in_guide"         //点击进入签到引导
    const val CLICK_POSITION_SIGN_IN_GUIDE = "sign_in_guide"//点击拍图页面签到状态
    const val CLICK_POSITION_NEW_SIGN_IN_GUIDE = "new_sign_in_guide"//点击拍图页面签到状态
    /**
     * 获得的勋章
     */
    const val CLICK_MEDAL = "medal"
    /**
     * 当前等级
     */
    const val LEVEL_TAG = "level_tag"
    /**
     * 查看全部作品
     */
    const val ENTER_ALL_WORK = "enter_all_work"
    /**
     * 最新点击作品
     */
    const val LATEST_WORK = "latest_work"
    /**
     * A null or blank clickPosition is left out, but type is left out only when null or empty, so
     * a whitespace-only type is still sent.
     */
    fun clickBtnMe(clickPosition: String?, type: String?) {
        val logParams = JSONObject()
        try {
            if (!clickPosition.isNullOrBlank()) {
                logParams.put("click_btn_me_position", clickPosition)
            }
            type?.apply {
                if (isNotEmpty()) {
                    logParams.put("type", type)
                }
            }

        } catch (e: JSONException) {
        }
        // Sent even after a caught JSONException, carrying whatever fields were added before it.
        LogFacade.logV3("click_btn_me", logParams)
    }

    @JvmStatic
    fun clickBtnMe(currentPage: String?, enterFrom: String?, clickPosition: String?, bannerUrl: String? = null, bannerPosition: Int? = null) {
        val logParams = JSONObject()
        try {
            if (currentPage != null) {
                logParams.put("current_page", currentPage)
            }
            if (enterFrom != null) {
                logParams.put("enter_from", enterFrom)
            }
            // user_id is added only for a logged-in account, so guest clicks carry no user field.
            if (AccountManager.instance().isLogin) {
                logParams.put("user_id", AccountManager.instance().userId)
            }
            if (!clickPosition.isNullOrBlank()) {
                logParams.put("click_btn_me_position", clickPosition)
            }
            bannerUrl?.apply {
                if (isNotEmpty()) {
                    logParams.put("banner_url", bannerUrl)
                }
            }
            // Any non-null bannerPosition is logged as "position", including 0.
            bannerPosition?.apply {
                logParams.put("position", bannerPosition)
            }
        } catch (e: JSONException) {
        }
        LogFacade.logV3("click_btn_me", logParams)
    }

    /**
     * Here page and position are required and always written, and any Exception while building the
     * params is swallowed, not only JSONException.
     */
    @JvmStatic
    fun clickBtnMe(currentPage: String, clickPosition: String, userCategory:Int, studyStatus: String? = null) {
        val logParams = JSONObject()
        try {
            logParams.put("current_page", currentPage)

            logParams.put("click_btn_me_position", clickPosition)

            logParams.put("user_category", userCategory)

            studyStatus?.apply {
                if (isNotEmpty()) {
                    logParams.put("status", studyStatus)
                }
            }
        } catch (e: Exception) {
        }
        LogFacade.logV3("click_btn_me", logParams)
    }
}
