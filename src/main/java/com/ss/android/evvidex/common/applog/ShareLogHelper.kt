/*
 * Builds analytics events for sharing. Each public clickShareActionFor… method fixes the content
 * type and share form for one kind of content, then forwards to clickShareAction. That method
 * assembles a JSONObject and emits it as the "share_action" event through logV3, inherited from
 * BaseLogHelper. shareResult separately emits "share_result" once the outcome of a share is known.
 * The object holds no mutable state, so calls may come in any order; its only outside read is
 * AccountManager's login state and user id, when a user profile is shared.
 */
package com.ss.android.evvidex.common.applog

import com.ss.android.evvidex.common.app.AccountManager
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

object ShareLogHelper : BaseLogHelper() {


    /**
     * Content-type values used by clickShareActionForFilm and clickShareActionForBeatVideo;
     * passing the same constant as contentType to shareResult keeps both events consistent.
     */
    const val SHARE_RESULT_CONTENT_TYPE_ORIGIN_MUSIC = "music_album" //影集
    const val SHARE_RESULT_CONTENT_TYPE_BEAT_VIDEO = "beatvideo"    //律动视频

    /**
     * v3 share_action
     */
    const val POPUP_REASON_ICON = "icon"
    /**
     * Values meant for popupReason; POPUP_REASON_ICON is also passed directly by the beat-video
     * and collection helpers.
     */
    const val POPUP_REASON_RELEASE = "release"
    const val POPUP_REASON_ACHIEVEMENT = "achievement"
    const val POPUP_REASON_FILTER = "filter"
    const val POPUP_REASON_WALLPAPER = "wallpaper"

    /**
     * 作品
     */
    fun clickShareActionForPost(
        contentId: String,
        contentType: String,
        sharePlatform: String,
        current_page: String,
        popupReason: String = "",
        enterFrom: String
    ) {
        // Unlike most helpers here, the content type comes from the caller, while the share form
        // is fixed to "link".
        clickShareAction(contentId, contentType, "link", sharePlatform, current_page, popupReason, enterFrom = enterFrom)
    }

    /**
     * 视频
     */
    fun clickShareActionForVideo(contentId: String, sharePlatform: String, current_page: String, enterFrom: String) {
        clickShareAction(contentId, "video", "link", sharePlatform, current_page, enterFrom = enterFrom)
    }

    /**
     * 天空
     */
    fun clickShareActionForSky(sharePlatform: String, current_page: String, enterFrom: String) {
        // Sky shares have no content id; the empty string makes clickShareAction leave content_id
        // out of the payload.
        clickShareAction("", "sky", "link", sharePlatform, current_page, enterFrom = enterFrom)
    }

    /**
     * 用户主页
     */
    fun clickShareActionForUserLink(
        contentId: String,
        sharePlatform: String,
        current_page: String,
        popupReason: String = "",
        enterFrom: String
    ) {
        // Chooses "me" only when a user is logged in and that user's id equals contentId. For
        // example, being logged in as "42" and sharing profile "42" sends "me", while sharing
        // profile "7" or sharing while logged out sends "user".
        clickShareAction(
            contentId,
            if (AccountManager.isLogin && AccountManager.userId == contentId) "me" else "user",
            "link",
            sharePlatform,
            current_page,
            popupReason,
            enterFrom = enterFrom
        )
    }

    /**
     * 用户主页分享用户图片
     */
    fun clickShareActionForUserImage(
        contentId: String,
        sharePlatform: String,
        current_page: String,
        popupReason: String = "",
        enterFrom: String
    ) {
        // Same me/user choice as the profile link, but reported with share_type "image".
        clickShareAction(
            contentId,
            if (AccountManager.isLogin && AccountManager.userId == contentId) "me" else "user",
            "image",
            sharePlatform,
            current_page,
            popupReason,
            enterFrom = enterFrom
        )
    }

    /**
     * 活动
     */

    fun clickShareActionForEvent(contentId: String, sharePlatform: String, current_page: String, enterFrom: String) {
        clickShareAction(contentId, "event", "link", sharePlatform, current_page, enterFrom = enterFrom)
    }

    fun clickShareActionForThirdPartyEvent(
        contentId: String,
        sharePlatform: String,
        current_page: String,
        enterFrom: String,
        tagId: String?,
        tagName: String?
    ) {
        // Positional order matters here: the empty string fills popupReason, so tagId and tagName
        // land in their own slots. They are written only if non-null and non-empty.
        clickShareAction(
            contentId, "event", "link", sharePlatform,
            current_page, "", tagId, tagName, enterFrom = enterFrom
        )
    }

    /**
     * 话题
     */
    fun clickShareActionForTag(contentId: String, sharePlatform: String, current_page: String, enterFrom: String) {
        clickShareAction(contentId, "tag", "link", sharePlatform, current_page, enterFrom = enterFrom)
    }

    /**
     * 影集
     */
    fun clickShareActionForFilm(
        contentId: String,
        sharePlatform: String,
        current_page: String,
        popupReason: String = "",
        enterFrom: String
    ) {
        clickShareAction(
            contentId,
            SHARE_RESULT_CONTENT_TYPE_ORIGIN_MUSIC,
            "link",
            sharePlatform,
            current_page,
            popupReason,
            enterFrom = enterFrom
        )
    }

    /**
     * 网页
     */
    fun clickShareActionForWebPage(
        sharePlatform: String,
        shareType: String,
        current_page: String,
        currentPageUrl: String?,
        enterFrom: String
    ) {
        // Here the caller supplies the share type. currentPageUrl is written only if it is not
        // null or blank, so a null URL simply drops the field.
        clickShareAction("", "web", shareType, sharePlatform, current_page, currentPageUrl = currentPageUrl, enterFrom = enterFrom)
    }

    /**
     * 图集
     */
    fun clickShareActionForPhoto(
        contentId: String,
        sharePlatform: String,
        current_page: String,
        popupReason: String = "",
        enterFrom: String
    ) {
        clickShareAction(contentId, "photo", "link", sharePlatform, current_page, popupReason, enterFrom = enterFrom)
    }

    fun clickShareActionForLocalPhoto(
        contentId: String,
        sharePlatform: String,
        current_page: String,
        popupReason: String,
        enterFrom: String
    ) {
        // Differs from clickShareActionForPhoto only in sending share_type "image" and in having
        // no default for popupReason.
        clickShareAction(contentId, "photo", "image", sharePlatform, current_page, popupReason, enterFrom = enterFrom)
    }

    /**
     * 话题码
     */
    @JvmStatic
    fun clickShareActionForTagByCode(
        current_page: String,
        sharePlatform: String,
        popupReason: String,
        tagId: String?,
        tagName: String?,
        enterFrom: String
    ) {
        // A share by QR code carries no content id, so the tag is identified only through tag_id
        // and tag_name.
        clickShareAction("", "tag", "code", sharePlatform, current_page, popupReason, tagId, tagName, enterFrom = enterFrom)
    }

    /**
     * 话题
     */
    @JvmStatic
    fun clickShareActionForTag(
        current_page: String,
        sharePlatform: String,
        popupReason: String,
        tagId: String?,
        tagName: String?,
        enterFrom: String
    ) {
        clickShareAction("", "tag", "link", sharePlatform, current_page, tagId = tagId, tagName = tagName, enterFrom = enterFrom)
    }

    /**
     * 律动视频
     */
    fun clickShareActionForBeatVideo(
        currentPage: String,
        sharePlatform: String,
        contentId: String,
        popupReason: String = "",
        enterFrom: String
    ) {

        clickShareAction(contentId, SHARE_RESULT_CONTENT_TYPE_BEAT_VIDEO, "link", sharePlatform, currentPage, POPUP_REASON_ICON, enterFrom = enterFrom)

    }

    @JvmStatic
    fun clickShareActionForBlueprint(popupReason: String, current_page: String, sharePlatform: String, enterFrom: String) {
        // Blueprint shares send an empty content_type and share_type. Both keys are still written
        // as empty strings, while content_id is omitted.
        clickShareAction("", "", "", sharePlatform, current_page, popupReason, enterFrom = enterFrom)
    }

    /**
     * 凭证
     */
    @JvmStatic
    fun clickShareActionForAntCertificate(popupReason: String, sharePlatform: String, currentPage: String, enterFrom: String) {
        // Same empty-type payload as the blueprint helper; only the parameter order differs.
        clickShareAction("", "", "", sharePlatform, currentPage, popupReason, enterFrom = enterFrom)
    }

    /**
     * 合辑
     */
    @JvmStatic
    fun clickShareActionForCollection(
        contentId: String,
        sharePlatform: String,
        currentPage: String,
        autherId: String?,
        enterFrom: String
    ) {
        // Positional arguments give popup_reason "icon" and empty tagId and tagName, which are
        // dropped later, then autherId. autherId is written whenever it is non-null, even if
        // empty.
        clickShareAction(contentId, "omnibus", "image", sharePlatform, currentPage, POPUP_REASON_ICON, "", "", autherId, enterFrom = enterFrom)
    }

    /*
     * share_action
     * 分享统一入口
     * content_id 分享内容id
     * content_type 分享内容类型
     * share_type 分享形式：链接-link, 二维码-code, 图片-image
     * share_platform 分享平台
     * current_page 当前页面
     * popup_reason 触发原因
     * auther_id 作者id
     * tag_id 话题id
     * tag_name 话题名称
     * current_page_url 当前页面链接
     * enter_from 来源
     * */

    private fun clickShareAction(
        contentId: String,
        contentType: String,
        shareType: String,
        sharePlatform: String = "",
        current_page: String,
        popupReason: String = "",
        tagId: String? = "",
        tagName: String? = "",
        autherId: String? = null,
        currentPageUrl: String? = "",
        enterFrom: String = ""
    ) {
        // Fields differ in how absence is handled. content_id, share_platform and enter_from are
        // skipped when empty. content_type, share_type, current_page and popup_reason are always
        // written, even when empty. auther_id is skipped only when null. The tag fields must be
        // non-null and non-empty, and current_page_url must not be null or blank.
        val jsonObject = JSONObject()
        try {
            if (contentId.isNotEmpty()) {
                jsonObject.put("content_id", contentId)
            }
            jsonObject.put("content_type", contentType)
            jsonObject.put("share_type", shareType)
            if (sharePlatform.isNotEmpty()) {
                jsonObject.put("share_platform", sharePlatform)
            }
            jsonObject.put("current_page", current_page)
            jsonObject.put("popup_reason", popupReason)
            autherId?.let {
                jsonObject.put("auther_id", it)
            }
            tagId?.let {
                if (it.isNotEmpty()) {
                    jsonObject.put("tag_id", it)
                }
            }
            tagName?.let {
                if (it.isNotEmpty()) {
                    jsonObject.put("tag_name", it)
                }
            }
            if (!currentPageUrl.isNullOrBlank()) {
                jsonObject.put("current_page_url", currentPageUrl)
            }
            if (enterFrom.isNotEmpty()) {
                jsonObject.put("enter_from", enterFrom)
            }
        } catch (ignored: JSONException) {
        }
        // Any JSONException is swallowed, so the event is still sent with whatever fields were put
        // before it.
        logV3("share_action", jsonObject)
    }


    /*
     * share_result
     * 分享回调
     * is_success 分享是否成功
     * 显示为 Y/N
     * share_platform 分享平台
     * content_type 分享内容类型
     * error_reason 失败原因
     * */
    fun shareResult(success: Boolean, sharePlatform: String, contentType: String, errorReason: String? = "") {

        val jsonObject = JSONObject()
        try {
            // Success is encoded as the string "Y" or "N" rather than as a JSON boolean.
            jsonObject.put("is_success", if (success) "Y" else "N")
            jsonObject.put("share_platform", sharePlatform)
            jsonObject.put("content_type", contentType)
            // error_reason is written only when non-null and non-empty, so with the default
            // argument the key is absent.
            if (errorReason != null) {
                if (errorReason.isNotEmpty()) {
                    jsonObject.put("error_reason", errorReason)
                }
            }
        } catch (ignored: JSONException) {
        }
        logV3("share_result", jsonObject)
    }

}
