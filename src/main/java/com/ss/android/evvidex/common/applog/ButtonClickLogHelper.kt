package com.ss.android.evvidex.common.applog

import org.json.JSONObject

/**
 * Button clicks of the app, each sent as one v3 event. Parameters that are null are left out of
 * the event; everything else goes in under its snake_case name.
 */
object ButtonClickLogHelper : BaseLogHelper() {

    private fun send(event: String, vararg params: Pair<String, Any?>) {
        val json = JSONObject()
        for ((key, value) in params) {
            if (value != null) {
                json.put(key, value)
            }
        }
        logV3(event, json)
    }

    /**
     * The general button event; callers fill in the fields their button has. The first five are
     * positional in older callers: content id and type, button name, current page, entrance.
     */
    @JvmStatic
    @JvmOverloads
    fun buttonClick(
        contentId: String? = null,
        contentType: String? = null,
        buttonName: String? = null,
        pageName: String? = null,
        enterFrom: String? = null,
        position: Int? = null,
        refer: String? = null,
        userId: String? = null,
        clickType: String? = null,
        objId: String? = null,
        objType: String? = null,
        specialLabel: String? = null,
        tabName: String? = null,
        target: String? = null,
        link: String? = null,
        userSection: String? = null,
        buttonId: String? = null,
        enterForm: String? = null,
        categoryName: String? = null,
        eventAfRetail: String? = null,
        strInterestID: String? = null
    ) {
        send(
            "button_click",
            "content_id" to contentId, "content_type" to contentType, "button_name" to buttonName,
            "page_name" to pageName, "enter_from" to (enterFrom ?: enterForm), "position" to position,
            "refer" to refer, "user_id" to userId, "click_type" to clickType,
            "obj_id" to (objId ?: strInterestID), "obj_type" to (objType ?: eventAfRetail),
            "special_label" to specialLabel, "tab_name" to tabName, "target" to target, "link" to link,
            "user_section" to userSection, "button_id" to buttonId, "category_name" to categoryName
        )
    }

    @JvmStatic
    fun becomeTCTopDialogClickEvent(position: String?, type: String?, pageName: String?) =
        send("become_top_user_popup_click", "position" to position, "type" to type, "page_name" to pageName)

    @JvmStatic
    fun clickBindLater(pageName: String?) = send("click_bind_later", "page_name" to pageName)

    @JvmStatic
    fun clickBindPhone(isBind: Boolean, pageName: String?, pageRefer: String?) =
        send("click_bind_phone", "is_bind" to if (isBind) 1 else 0, "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickBlueprintDownload(position: String?) = send("click_blueprint_download", "position" to position)

    @JvmStatic
    fun clickCircleInFeed(position: String?, pageName: String?, tagId: Any?, tagName: String?) =
        send("click_circle", "position" to position, "page_name" to pageName, "tag_id" to tagId, "tag_name" to tagName)

    @JvmStatic
    fun clickCircleSearch(pageName: String?) = send("click_circle_search", "page_name" to pageName)

    @JvmStatic
    fun clickClickMoreTags(pageName: String?, pageRefer: String?) =
        send("click_more_tags", "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickClickProblem(pageName: String?, pageRefer: String?) =
        send("click_problem", "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    @JvmOverloads
    fun clickCompetitionPosition(position: String?, rank: Int? = null) =
        send("click_competition", "position" to position, "rank" to rank)

    @JvmStatic
    fun clickCopyLinkForPostCard(postCard: com.ss.android.evvidex.common.model.bean.PostCard?, pageName: String?, pageRefer: String?) =
        send("click_copy_link", "content_id" to postCard?.post_id, "author_id" to postCard?.author_id,
            "content_type" to postCard?.postContentType, "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickCopyLinkForVideo(videoCard: com.ss.android.evvidex.common.model.bean.VideoCard?, pageName: String?, pageRefer: String?) =
        send("click_copy_link", "content_id" to videoCard?.vid, "author_id" to videoCard?.authorId,
            "content_type" to "video", "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickDialogBtn(button: String?) = send("click_dialog_btn", "button_name" to button)

    @JvmStatic
    fun clickDirectLayout(eventName: String?, action: String?) =
        send("click_direct_layout", "event_name" to eventName, "action" to action)

    @JvmStatic
    fun clickEditCircle(pageName: String?, tagId: Any?, tagName: String?) =
        send("click_edit_circle", "page_name" to pageName, "tag_id" to tagId, "tag_name" to tagName)

    @JvmStatic
    fun clickEnterFreeDataFlow() = send("click_free_data_flow")

    @JvmStatic
    fun clickEnterPageEdit(pageName: String?, pageRefer: String?) =
        send("click_enter_page_edit", "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickEnterVerifyApply(position: String?, pageName: String?, pageRefer: String?) =
        send("click_verify_apply", "position" to position, "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickEventSubmitForEvent(eventId: Any?, pageName: String?, pageRefer: String?) =
        send("click_event_submit", "event_id" to eventId, "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickFace(position: String?) = send("click_face", "position" to position)

    @JvmStatic
    fun clickFeedComment(pageName: String?, pageRefer: String?, position: String?) =
        send("click_feed_comment", "page_name" to pageName, "enter_from" to pageRefer, "position" to position)

    @JvmStatic
    fun clickFeedDislike(contentId: String?, contentType: String?, action: String?, pageName: String?,
                         userId: String?, isVisitor: String?, pageRefer: String?) =
        send("click_feed_dislike", "content_id" to contentId, "content_type" to contentType, "action" to action,
            "page_name" to pageName, "user_id" to userId, "is_visitor" to isVisitor, "enter_from" to pageRefer)

    @JvmStatic
    fun clickFollowCircle(pageName: String?, action: String?) =
        send("click_follow_circle", "page_name" to pageName, "action" to action)

    @JvmStatic
    fun clickGifGuideBar(position: String?) = send("click_gif_guide_bar", "position" to position)

    @JvmStatic
    fun clickLocationPermission(action: String?) = send("click_location_permission", "action" to action)

    @JvmStatic
    @JvmOverloads
    fun clickLoginEntry(pageName: String?, isVisitor: Boolean? = null, loginType: String? = null, clickType: String? = null) =
        send("click_login_entry", "page_name" to pageName, "is_visitor" to isVisitor?.let { if (it) 1 else 0 },
            "login_type" to loginType, "click_type" to clickType)

    @JvmStatic
    fun clickLorrirenConfirmAuthorize() = send("click_cloud_album_authorize")

    @JvmStatic
    fun clickLorrirenConfirmAuthorizeDialog() = send("click_cloud_album_authorize_dialog")

    @JvmStatic
    fun clickLorrirenDetailDelete(pageName: String?) = send("click_cloud_album_detail", "page_name" to pageName, "action" to "delete")

    @JvmStatic
    fun clickLorrirenDetailDownload(pageName: String?) = send("click_cloud_album_detail", "page_name" to pageName, "action" to "download")

    @JvmStatic
    fun clickLorrirenDetailGoRelease(pageName: String?) = send("click_cloud_album_detail", "page_name" to pageName, "action" to "release")

    @JvmStatic
    fun clickLorrirenDetailShare(pageName: String?) = send("click_cloud_album_detail", "page_name" to pageName, "action" to "share")

    @JvmStatic
    fun clickLorrirenGenerateFilm(pageName: String?, count: Int) =
        send("click_cloud_album_generate_film", "page_name" to pageName, "count" to count)

    @JvmStatic
    fun clickMainPublishTip(action: String?) = send("main_publish_tip", "action" to action)

    @JvmStatic
    fun clickMoreSameUsers(pageName: String?, pageRefer: String?) =
        send("click_more_same_users", "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickMoreSameWorks(pageName: String?, pageRefer: String?) =
        send("click_more_same_works", "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickMoreWallpaper(pageName: String?, pageRefer: String?) =
        send("click_more_wallpaper", "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickNewBlogDetailTag(action: String?, pageName: String?) =
        send("click_blog_detail_tag", "action" to action, "page_name" to pageName)

    @JvmStatic
    fun clickOnUnbindPhone(action: String?) = send("click_unbind_phone", "action" to action)

    @JvmStatic
    fun clickPhotoPublishDescriptionTemplate(pageName: String?) =
        send("click_description_template", "page_name" to pageName, "position" to "template")

    @JvmStatic
    fun clickPhotoPublishDescriptionTemplateSingleTopic(pageName: String?) =
        send("click_description_template", "page_name" to pageName, "position" to "single_topic")

    @JvmStatic
    fun clickPhotoPublishDescriptionTemplateTopic(pageName: String?) =
        send("click_description_template", "page_name" to pageName, "position" to "topic")

    @JvmStatic
    fun clickPhotoSell(pageName: String?, pageRefer: String?) =
        send("click_photo_sell", "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickPostPicToCircle(pageName: String?, tagId: Any?, tagName: String?) =
        send("click_post_to_circle", "page_name" to pageName, "tag_id" to tagId, "tag_name" to tagName)

    @JvmStatic
    fun clickPrivacyConfirm(pageName: String?) = send("click_privacy_confirm", "page_name" to pageName)

    @JvmStatic
    fun clickPublishDeleteSelectedPoi() = send("click_publish_delete_poi")

    @JvmStatic
    fun clickPublishRecommendMore() = send("click_publish_recommend_more")

    @JvmStatic
    fun clickRedPacket(state: Int, pageName: String?, pageRefer: String?) =
        send("click_red_packet", "state" to state, "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickSameUserForPostCard(postCard: com.ss.android.evvidex.common.model.bean.PostCard?, pageName: String?, pageRefer: String?) =
        send("click_same_user", "content_id" to postCard?.post_id, "author_id" to postCard?.author_id,
            "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickSameWorkForPostCard(postCard: com.ss.android.evvidex.common.model.bean.PostCard?, pageName: String?, pageRefer: String?) =
        send("click_same_work", "content_id" to postCard?.post_id, "author_id" to postCard?.author_id,
            "page_name" to pageName, "enter_from" to pageRefer)

    @JvmStatic
    fun clickSearchPoiFilter(filter: Any?, pageName: String?) =
        send("click_search_poi_filter", "filter" to filter, "page_name" to pageName)

    @JvmStatic
    fun clickSearchPoiItem(pageName: String?) = send("click_search_poi_item", "page_name" to pageName)

    @JvmStatic
    fun clickShareTag(pageName: String?, tagId: Any?, tagName: String?) =
        send("click_share_tag", "page_name" to pageName, "tag_id" to tagId, "tag_name" to tagName)

    @JvmStatic
    fun clickToBlackList(position: String?, pageName: String?) =
        send("click_blacklist", "position" to position, "page_name" to pageName)

    @JvmStatic
    fun clickVideoDetailEvent(pageName: String?, tagId: Any?, tagName: String?, authorId: Any?, vid: String?) =
        send("click_video_detail_event", "page_name" to pageName, "tag_id" to tagId, "tag_name" to tagName,
            "author_id" to authorId, "content_id" to vid)

    @JvmStatic
    fun clickViewMoreCircleAll(pageName: String?, source: String?) =
        send("click_view_more_circle", "page_name" to pageName, "source" to source)

    @JvmStatic
    fun clickWithAction(action: String?) = send("click_with_action", "action" to action)

    @JvmStatic
    fun frequentVisitAvatarClick(pageName: String?, siteId: String?) =
        send("frequent_visit_avatar_click", "page_name" to pageName, "to_user_id" to siteId)

    @JvmStatic
    fun newPublishClickEvent(action: String?, pageName: String?) =
        send("new_publish_click", "action" to action, "page_name" to pageName)

    @JvmStatic
    fun syncToDouyinClick(action: String?, pageName: String?, checked: Boolean) =
        send("sync_to_douyin_click", "action" to action, "page_name" to pageName, "status" to if (checked) 1 else 0)

    @JvmStatic
    fun useSameFilterDialogClickEvent(action: String?, position: String?, filterId: String?, filterName: String?, pageRefer: String?) =
        send("filter_popup_click", "action" to action, "position" to position, "filter_id" to filterId,
            "filter_name" to filterName, "enter_from" to pageRefer)
}
