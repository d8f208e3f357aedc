/*
 * Sends comment-related analytics events. Each function builds a JSONObject of parameters and
 * passes it to LogFacade.logV3 under a fixed event name. Any Throwable from put is swallowed, so
 * the event is still logged with whatever fields were added before the failure. The string
 * constants are preset values for the position and type parameters.
 */
package com.ss.android.evvidex.comment

import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONObject

object CommentLogHelper {

    const val POSITION_COMMENT_EDITOR = "comment_editor"

    /**
     * 点击确定按钮的点击
     */
    const val POSITION_CLICK_SURE = "click_sure"

    const val POSITION_INTO_DETAIL = "into_detail"

    const val CONTENT_TYPE_PHOTO = "photo"


    /**
     * JvmOverloads creates Java overloads for the default arguments, so a call with no arguments
     * logs empty click_position and content_type values.
     */
    @JvmOverloads
    @JvmStatic
    fun commentPictureFunnel(clickPosition: String = "", contentType: String = "", isHistorySubmit: Boolean? = null) {
        val jsonObject = JSONObject()
        try{
            jsonObject.put("click_position", clickPosition)
            jsonObject.put("content_type", contentType)
            // A null value leaves out is_history_submit; true is logged as "Y" and false as "N".
            if (isHistorySubmit != null) {
                jsonObject.put("is_history_submit", if (isHistorySubmit == true) "Y" else "N")
            }
        }catch (e:Throwable){

        }
        LogFacade.logV3("comment_picture_funnel", jsonObject)
    }


    /**
     * 点击表情
     */
    const val EMOJI_POSITION_EDITOR = "editor"
    const val EMOJI_POSITION_CHOICE_AREA = "choice_area"

    @JvmStatic
    fun clickEmoji(emojiType: String, emojiPosition: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("emoji_type", emojiType)
            jsonObject.put("emoji_position", emojiPosition)
        } catch (e: Throwable) {
        }
        LogFacade.logV3("click_emoji", jsonObject)
    }

    /**
     * 热评点击
     */
    fun clickBestCommentInFlow(enterFrom: String?, currentPage: String?, postId: String?, tagName: String? = "") {
        val jsonObject = JSONObject()
        try {
            // Null arguments become "", so these three keys are always present.
            jsonObject.put("current_page", currentPage ?: "")
            jsonObject.put("enter_from", enterFrom ?: "")
            jsonObject.put("post_id", postId ?: "")
            // The tag_name key is left out when the value is null or blank, and the default ""
            // means it is left out unless a value is passed.
            if (!tagName.isNullOrBlank()) {
                jsonObject.put("tag_name", tagName)
            }
        } catch (e: Throwable) {
        }
        LogFacade.logV3("best_hot_comment_click", jsonObject)
    }


    /**
     * 评论消息页里的评论筛选弹窗点击
     */
    fun clickCommentMsgFilterPopup(enterFrom: String?, currentPage: String?, clickPosition: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("current_page", currentPage ?: "")
            jsonObject.put("enter_from", enterFrom ?: "")
            // clickPosition is logged under the key "type", not "click_position".
            jsonObject.put("type", clickPosition)
        } catch (e: Throwable) {
        }
        LogFacade.logV3("msg_comment_click", jsonObject)
    }

    /**
     * 消息筛选按钮
     */
    const val COMMENT_MSG_FILTER_POSITION_ENTER = "enter"             // 进入评论消息页里的评论筛选弹窗
    const val COMMENT_MSG_FILTER_POSITION_ME_OTHER = "me_comment_on_others"  // 你评论的
    const val COMMENT_MSG_FILTER_POSITION_OTHERS_ME = "others_comment_on_me"  // 评论你的
    const val COMMENT_MSG_FILTER_POSITION_AT_ME = "at_me"  // @我的
    const val COMMENT_MSG_FILTER_POSITION_ALL_COMMENT = "all_comment"  // 全部评论

}
