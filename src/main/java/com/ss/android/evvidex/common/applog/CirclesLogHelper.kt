/*
 * Builds JSON payloads for circle-related analytics events and hands each one to logV3, inherited
 * from BaseLogHelper. Public methods either fill a JSONObject themselves or pass a fixed position
 * string to one of four private builders, which all follow the same steps: create the object, put
 * fields inside a try block, then log. A failed put is caught and ignored, so the event is still
 * sent with whichever fields were added before the failure. The only outside value read at call
 * time is AccountManager.userId; clickCircleInFeed instead hands its data to ButtonClickLogHelper.
 */
package com.ss.android.evvidex.common.applog

import com.ss.android.evvidex.common.app.AccountManager
import org.json.JSONException
import org.json.JSONObject

object CirclesLogHelper : BaseLogHelper() {
    /**
     * Private position values that the wrapper methods below pass to the private builders as
     * click_position.
     */
    private const val POSITION_FEED_CIRCLE_TAG = "feed_circle_tag"
    private const val POSITION_CIRCLE_TAB_DISCOVERY_CIRCLE = "discovery_circle"
    private const val POSITION_CIRCLE_TAB_MY_CIRCLE_ITEM = "my_circle"
    private const val POSITION_CIRCLE_TAB_MY_CIRCLE_MORE = "find_more_circle"
    private const val POSITION_CIRCLE_TAB_RECOMMEND_CIRCLE_ITEM = "maylike_circle"
    private const val POSITION_CIRCLE_TAB_RECOMMEND_CIRCLE_MORE = "more_maylike_circle"
    /**
     * This value equals POSITION_CIRCLE_DISCOVER_CIRCLE_ITEM, but the two are sent under different
     * event names (circle_tab_click and circle_find_click), so the event name tells them apart.
     */
    private const val POSITION_CIRCLE_TAB_CIRCLE_AREA = "enter_circle"
    private const val POSITION_CIRCLE_DISCOVER_CIRCLE_CATEGORY = "circle_sort"
    private const val POSITION_CIRCLE_DISCOVER_CIRCLE_ITEM = "enter_circle"
    private const val POSITION_CIRCLE_INTRODUCTION_OWNER_WORK = "owner_works"
    private const val POSITION_CIRCLE_INTRODUCTION_OWNER_USER_PAGE = "owner_homepage"
    private const val POSITION_CIRCLE_INTRODUCTION_MEMBER_USER_PAGE = "member_homepage"
    /**
     * These four are used as JSON keys, not values: chooseCircleClick puts clickPosition under the
     * chosen key. For example, chooseCircleClickPick("top", ...) produces
     * {"circle_click_position":"top", ...}.
     */
    private const val SEARCH_POSITION_TYPE_ENTER = "publisher_circle_search_click_position"
    private const val SEARCH_POSITION_TYPE_PICK = "circle_click_position"
    private const val SEARCH_POSITION_TYPE_CANCEL = "cancel_circle_click_position"
    private const val SEARCH_POSITION_TYPE_EXPAND = "expand_choose_circle_click"

    /**
     * Public values for callers to pass as click positions; nothing in this object reads them.
     */
    const val CIRCLE_COLLECTION_DETAIL_SHARE_CLICK_POSITION = "share"
    const val CIRCLE_COLLECTION_DETAIL_FEED_CLICK_POSITION = "single_row"
    const val CIRCLE_COLLECTION_DETAIL_STAGGERED_CLICK_POSITION = "double_row"

    /**
     * Readable from outside but writable only here, and no code in this object reassigns them, so
     * they keep these initial values.
     */
    var POSITION_ALTERNATE_RECOMMEND: String = "alternate_recommend"
        private set
    var POSITION_MATCHING_RECOMMEND: String = "matching_recommend"
        private set
    var POSITION_SYNCHRONIZE_CIRCLE: String = "synchronize_circle"
        private set

    var POSITION_RECOMMEND_CIRCLE: String = "recommend_circle"
        private set
    var POSITION_FOLLOW_CIRCLE: String = "follow_circle"
        private set
    var POSITION_CLOSE: String = "close"
        private set

    var POSITION_DEFAULT_SYNC_CIRCLE: String = "default_sync_circle"
        private set
    var POSITION_CLOSE_DEFAULT_SYNC_CIRCLE: String = "close_default_sync_circle"
        private set

    /**
     * Logs choose_circle. An empty eventId is still written as event_id rather than left out, and
     * isChoose is encoded as the string "Y" or "N" instead of a JSON boolean.
     */
    fun clickPublishCircles(
        clickPosition: String,
        eventId: String = "",
        isChoose: Boolean = false
    ) {
        val jsonObject = JSONObject()

        try {
            jsonObject.put("event_id", eventId)
            jsonObject.put("is_choose", if (isChoose) "Y" else "N")
            jsonObject.put("click_position", clickPosition)
        } catch (e: JSONException) {

        }

        logV3("choose_circle", jsonObject)
    }

    /**
     * Public values that callers can pass on; none of them is referenced inside this object.
     */
    const val CIRCLE_OWNER_BACK_NEW = "cancel_manage_icon_new"
    const val CIRCLE_OWNER_MANAGE_NEW = "manage_icon_new"
    const val CIRCLE_OWNER_TOP_NEW = "up_manage_icon_new"
    const val CIRCLE_OWNER_TOP_CANCEL_NEW = "up_cancel_manage_icon_new"
    const val CIRCLE_OWNER_REMOVE_NEW = "remove_manage_icon_new"
    const val CIRCLE_OWNER_EXCELLENT_NEW = "star_manage_icon_new"
    const val CIRCLE_OWNER_EXCELLENT_CANCEL_NEW = "star_cancel_manage_icon_new"

    const val CIRCLE_OWNER_TOP_PAGE_DETAILS = "up_page_details"
    const val CIRCLE_OWNER_TOP_CANCEL_PAGE_DETAILS = "up_cancel_page_details"
    const val CIRCLE_OWNER_REMOVE_PAGE_DETAILS = "remove_page_details"
    const val CIRCLE_OWNER_EXCELLENT_PAGE_DETAILS = "star_page_details"
    const val CIRCLE_OWNER_EXCELLENT_CANCEL_PAGE_DETAILS = "star_cancel_page_details"

    const val CIRCLE_OWNER_TOP_BIG_PICTURE_MORE = "up_big_picture_more"
    const val CIRCLE_OWNER_TOP_CANCEL_BIG_PICTURE_MORE = "up_cancel_big_picture_more"
    const val CIRCLE_OWNER_TOP_BEAT_VIDEO_BIG_PICTURE = "up_beatvideo_big_picture"
    const val CIRCLE_OWNER_TOP_CANCEL_BEAT_VIDEO_BIG_PICTURE = "up_cancel_beatvideo_big_picture"
    const val CIRCLE_OWNER_REMOVE_BIG_PICTURE = "remove_big_picture"
    const val CIRCLE_OWNER_REMOVE_BEAT_VIDEO_BIG_PICTURE = "remove_beatvideo_big_picture"
    const val CIRCLE_OWNER_EXCELLENT_BIG_PICTURE = "star_big_picture"
    const val CIRCLE_OWNER_EXCELLENT_CANCEL_BIG_PICTURE = "star_cancel_big_picture"
    const val CIRCLE_OWNER_EXCELLENT_BEAT_VIDEO_BIG_PICTURE = "star_beatvideo_big_picture"
    const val CIRCLE_OWNER_EXCELLENT_CANCEL_BEAT_VIDEO_BIG_PICTURE = "star_cancel_beatvideo_big_picture"

    const val CIRCLE_OWNER_EXCELLENT_RECOMMEND = "star_recommend"
    const val CIRCLE_OWNER_EXCELLENT_CANCEL_RECOMMEND = "star_cancel_recommend"
    const val CIRCLE_OWNER_REMOVE_RECOMMEND = "remove_recommend"

    /**
     * Logs circle_star. The user id comes from AccountManager at call time rather than from a
     * parameter, and both flags are sent as "Y"/"N" strings.
     */
    @JvmStatic
    fun circleStar(
        postId: String,
        tagId: String,
        enterFrom: String,
        isStar: Boolean,
        isMore: Boolean,
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("user_id", AccountManager.userId)
            jsonObject.put("post_id", postId)
            jsonObject.put("tag_id", tagId)
            jsonObject.put("enter_from", enterFrom)
            jsonObject.put("is_star", if (isStar) "Y" else "N")
            jsonObject.put("is_more", if (isMore) "Y" else "N")
        } catch (e: JSONException) {
        }
        logV3("circle_star", jsonObject)
    }


    fun circleSearch(
        text: String?
    ) {
        // Null, empty or whitespace-only text ends the call with no event at all; for example, "
        // " logs nothing, while "cats" is sent as search_text.
        if (text.isNullOrBlank()) return
        val jsonObject = JSONObject()
        try {
            jsonObject.put("user_id", AccountManager.userId)
            jsonObject.put("search_text", text)
        } catch (e: JSONException) {
        }
        logV3("circle_search", jsonObject)
    }

    /**
     * The four chooseCircleClick wrappers differ only in which key carries clickPosition. Expand
     * and More pass no name, so the builder's default "" applies and tag_name is left out of their
     * events.
     */
    fun chooseCircleClickExpand(
        clickPosition: String,
        currentPage: String,
        enterFrom: String
    ){
        chooseCircleClick(
            SEARCH_POSITION_TYPE_EXPAND,
            clickPosition,
            currentPage,
            enterFrom
        )
    }

    fun chooseCircleClickMore(
        clickPosition: String,
        currentPage: String,
        enterFrom: String
    ){
        chooseCircleClick(
            SEARCH_POSITION_TYPE_ENTER,
            clickPosition,
            currentPage,
            enterFrom
        )
    }

    fun chooseCircleClickPick(
        clickPosition: String,
        currentPage: String,
        enterFrom: String,
        tagName: String? = ""
    ){
        chooseCircleClick(
            SEARCH_POSITION_TYPE_PICK,
            clickPosition,
            currentPage,
            enterFrom,
            tagName
        )
    }

    fun chooseCircleClickCancel(
        clickPosition: String,
        currentPage: String,
        enterFrom: String,
        tagName: String? = ""
    ){
        chooseCircleClick(
            SEARCH_POSITION_TYPE_CANCEL,
            clickPosition,
            currentPage,
            enterFrom,
            tagName
        )
    }


    /**
     * Builds every choose_circle_click event. The caller decides which key holds clickPosition,
     * and the user id is read from AccountManager.
     */
    private fun chooseCircleClick(
        positionType: String,
        clickPosition: String,
        currentPage: String,
        enterFrom: String,
        circleName: String? = ""
    ){
        val jsonObject = JSONObject()
        try {
            jsonObject.put(positionType, clickPosition)
            // tag_name is added only when the name has a non-whitespace character: null, "" and "
            // " all leave the key out, while "Cats" is written.
            if (circleName.isNullOrBlank().not()) {
                jsonObject.put("tag_name", circleName)
            }
            jsonObject.put("user_id", AccountManager.userId)
            jsonObject.put("current_page", currentPage)
            jsonObject.put("enter_from", enterFrom)
        } catch (e: JSONException) {
        }
        logV3("choose_circle_click", jsonObject)
    }


    /**
     * Unlike circleStar and chooseCircleClick, this method takes the user id as a parameter
     * instead of reading AccountManager, so the caller decides whose id is logged.
     */
    @JvmStatic
    fun circleManageClickBtn(
        contentId: String,
        userId: String,
        contentType: String,
        currentPage: String,
        enterFrom: String,
        tagId: String,
        tagName: String,
        clickBtnPosition: String
    ){
        val jsonObject = JSONObject()
        try {
            jsonObject.put("content_id", contentId)
            jsonObject.put("user_id", userId)
            jsonObject.put("content_type", contentType)
            jsonObject.put("current_page", currentPage)
            jsonObject.put("enter_from", enterFrom)
            jsonObject.put("tag_id", tagId)
            jsonObject.put("tag_name", tagName)
            jsonObject.put("click_btn_position", clickBtnPosition)
        } catch (e: JSONException) {
        }
        logV3("circle_manage_click_btn", jsonObject)
    }


    /**
     * Sends the three given strings unchanged under the circle_click event.
     */
    @JvmStatic
    fun circleClick(
        clickPosition: String,
        currentPage: String,
        enterFrom: String
    ){
        val jsonObject = JSONObject()
        try {
            jsonObject.put("click_position", clickPosition)
            jsonObject.put("current_page", currentPage)
            jsonObject.put("enter_from", enterFrom)
        } catch (e: JSONException) {
        }
        logV3("circle_click", jsonObject)
    }

    @JvmStatic
    fun circleUserCome(
        tagId: String,
        tagName: String?,
        shareChannel: String,
        sharePlatform: String,
        enterFrom: String,
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("enter_from", enterFrom)
            jsonObject.put("share_platform", sharePlatform)
            jsonObject.put("share_channel", shareChannel)
            // A null tagName is written as an empty string, so tag_name is always present here.
            // circleFindClick instead leaves the key out when the name is null or empty.
            jsonObject.put("tag_name", tagName ?: "")
            jsonObject.put("tag_id", tagId)
        } catch (e: JSONException) {
        }
        logV3("circle_user_come", jsonObject)
    }


    @JvmStatic
    fun clickCircleInFeed(
        tagId: String,
        tagName: String,
        pageName: String
    ) {
        // No event is logged here. The fixed feed position and the tag data are passed on, and the
        // event name and field layout are decided by ButtonClickLogHelper.
        ButtonClickLogHelper.clickCircleInFeed(
            POSITION_FEED_CIRCLE_TAG,
            pageName,
            tagId,
            tagName
        )
    }

    /**
     * The six tab wrappers each fix one POSITION_CIRCLE_TAB_* value and log circle_tab_click with
     * the page name.
     */
    @JvmStatic
    fun clickCircleDiscovery(pageName: String) {
        circleTabClick(
            POSITION_CIRCLE_TAB_DISCOVERY_CIRCLE,
            pageName
        )
    }

    @JvmStatic
    fun clickMyCircleItem(pageName: String) {
        circleTabClick(
            POSITION_CIRCLE_TAB_MY_CIRCLE_ITEM,
            pageName
        )
    }

    @JvmStatic
    fun clickMyCircleMore(pageName: String) {
        circleTabClick(
            POSITION_CIRCLE_TAB_MY_CIRCLE_MORE,
            pageName
        )
    }

    @JvmStatic
    fun clickRecommendCircleItem(pageName: String) {
        circleTabClick(
            POSITION_CIRCLE_TAB_RECOMMEND_CIRCLE_ITEM,
            pageName
        )
    }

    @JvmStatic
    fun clickRecommendCircleMore(pageName: String) {
        circleTabClick(
            POSITION_CIRCLE_TAB_RECOMMEND_CIRCLE_MORE,
            pageName
        )
    }

    @JvmStatic
    fun clickItemCircleArea(pageName: String) {
        circleTabClick(
            POSITION_CIRCLE_TAB_CIRCLE_AREA,
            pageName
        )
    }

    /**
     * Only the category name is passed; tagId and tagName fall back to "", so the event carries
     * sort_name but no tag fields.
     */
    @JvmStatic
    fun clickCircleCategory(
        categoryName: String,
        pageName: String
    ) {
        circleFindClick(
            POSITION_CIRCLE_DISCOVER_CIRCLE_CATEGORY,
            pageName,
            categoryName
        )
    }

    @JvmStatic
    fun clickCircleItem(
        tagId: String?,
        tagName: String?,
        pageName: String
    ) {
        // The empty category means sort_name is omitted. tagId and tagName may be null, and each
        // is left out when null or empty.
        circleFindClick(
            POSITION_CIRCLE_DISCOVER_CIRCLE_ITEM,
            pageName,
            "",
            tagId,
            tagName
        )
    }

    /**
     * The three introduction wrappers each fix one POSITION_CIRCLE_INTRODUCTION_* value and log
     * circle_introduction_click.
     */
    @JvmStatic
    fun clickOwnerWork(
        pageName: String
    ) {
        circleIntroductionClick(
            POSITION_CIRCLE_INTRODUCTION_OWNER_WORK,
            pageName
        )
    }

    @JvmStatic
    fun clickOwnerToUserPage(
        pageName: String
    ) {
        circleIntroductionClick(
            POSITION_CIRCLE_INTRODUCTION_OWNER_USER_PAGE,
            pageName
        )
    }

    @JvmStatic
    fun clickMemberToUserPage(
        pageName: String
    ) {
        circleIntroductionClick(
            POSITION_CIRCLE_INTRODUCTION_MEMBER_USER_PAGE,
            pageName
        )
    }


    /**
     * This builder and the two below it catch Throwable, which is wider than the JSONException
     * caught above; any failure while adding fields is ignored and the event is still logged.
     */
    private fun circleTabClick(clickPosition: String, currentPage: String) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("click_position", clickPosition)
            jsonObject.put("current_page", currentPage)
        } catch (e: Throwable) {
        }
        logV3("circle_tab_click", jsonObject)
    }

    private fun circleFindClick(
        clickPosition: String,
        currentPage: String,
        categoryName: String? = "",
        tagId: String? = "",
        tagName: String? = ""
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("click_position", clickPosition)
            jsonObject.put("current_page", currentPage)
            // The check uses isNullOrEmpty, not isNullOrBlank as in chooseCircleClick, so a
            // whitespace-only value such as " " is still written here, while null and "" are left
            // out.
            if (categoryName.isNullOrEmpty().not()) {
                jsonObject.put("sort_name", categoryName)
            }
            if (tagId.isNullOrEmpty().not()) {
                jsonObject.put("tag_id", tagId)
            }
            if (tagName.isNullOrEmpty().not()) {
                jsonObject.put("tag_name", tagName)
            }
        } catch (e: Throwable) {
        }
        logV3("circle_find_click", jsonObject)
    }

    private fun circleIntroductionClick(
        clickPosition: String,
        currentPage: String
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("click_position", clickPosition)
            jsonObject.put("current_page", currentPage)
        } catch (e: Throwable) {
        }
        logV3("circle_introduction_click", jsonObject)
    }
}
