/*
 * Builds analytics payloads for the content-creation and publishing flows and passes each one to
 * logV3, inherited from BaseLogHelper, under a fixed event name. Most public methods are thin
 * wrappers: they fix a click position and a content type, then delegate to the private
 * creationFunnelEvent. That method turns optional arguments into JSON fields and leaves out each
 * one that is null, empty or negative. The remaining methods build their own payloads for events
 * such as photo_edit, select_filter and check_release, and Booleans are written as the strings Y
 * and N. The only mutable state is enterPublishSourcePage, which enterRelease writes.
 */
package com.ss.android.evvidex.common.applog

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

object PublishLogHelper : BaseLogHelper() {
    /**
     * The CONTENT_TYPE values are written into the content_type field of creation_funnel events.
     * clickRelease is the exception and writes the literal live-photo when isLivePhoto is true.
     */
    const val CONTENT_TYPE_PHOTO = "photo"
    const val CONTENT_TYPE_VIDEO = "video"
    const val CONTENT_TYPE_BEAT_VIDEO = "beatvideo"
    const val CONTENT_TYPE_PHOTOGRAPHY_COMMENT = "photography_comment"
    const val CONTENT_TYPE_DYNAMIC_FILTER = "dynamic_filter"
    const val CONTENT_TYPE_REVIEW = "review"


    const val NEW_MUSIC_ALBUM_ACTION_VISIT = "visit"
    const val NEW_MUSIC_ALBUM_ACTION_SELECT_PHOTO = "select_photo"
    const val NEW_MUSIC_ALBUM_ACTION_MORE_MUSIC = "select_more_music"
    const val NEW_MUSIC_ALBUM_ACTION_START_MAKE = "start_make"

    const val NEW_MUSIC_ALBUM_POSITION_PHOTO = "photo"
    const val NEW_MUSIC_ALBUM_POSITION_MUSIC = "music"

    const val RELEASE_FAIL_RE_UPLOAD = "re_upload"
    const val RELEASE_FAIL_CLOSE = "close"
    const val BEAT_VIDEO_CLICK_POSITION_CHANGE_MUSIC = "change_music"
    const val BEAT_VIDEO_CLICK_POSITION_MORE_MUSIC = "select_more_music"
    const val BEAT_VIDEO_CLICK_POSITION_START_MAKE = "start_make"

    /**
     * Shared, publicly writable state. In this object it is assigned only in enterRelease, which
     * stores the page given there, or an empty string when that page is null.
     */
    var enterPublishSourcePage = ""

    /**
     * 模式 1已上传视频进入发布页 【预览进入】
     */
    @JvmStatic
    fun enterVideoPreview(currentPage: String?) {
        // No photoCount or isHistorySubmit is passed, so the payload has no photo_count or
        // is_history_submit field. showVideoToRelease differs: it sends photo_count 0 and
        // is_history_submit N.
        creationFunnelEvent(
            currentPage, "into_detail",
            contentType = CONTENT_TYPE_VIDEO
        )
    }

    /**
     * 模式 2已上传照片进入编辑 【预览进入】
     */
    fun enterPhotoPreviewCommon(currentPage: String?) {
        // Same into_detail event as enterVideoPreview; only content_type differs.
        creationFunnelEvent(
            currentPage, "into_detail",
            contentType = CONTENT_TYPE_PHOTO
        )
    }

    /**
     * 模式 4节拍大片图片预览 【预览进入】
     */
    fun enterPhotoPreviewBeatVideo(currentPage: String?) {
        creationFunnelEvent(
            currentPage, "into_detail",
            contentType = CONTENT_TYPE_BEAT_VIDEO
        )
    }

    /**
     * 模式4 完成图片挑选【挑选后进入】
     */
    fun finishPickPhoto(currentPage: String?, photoCount: Int) {
        // photoCount is sent as given. A negative count drops photo_count, while 0 is still
        // written.
        creationFunnelEvent(
            currentPage,
            "click_sure",
            contentType = CONTENT_TYPE_BEAT_VIDEO,
            photoCount = photoCount,
            isHistorySubmit = false,
        )
    }

    /**
     * 模式 1已上传视频进入发布页 【发布】
     */
    @JvmStatic
    fun enterVideoRelease(currentPage: String?) {
        creationFunnelEvent(
            currentPage, "click_sure",
            contentType = CONTENT_TYPE_VIDEO
        )
    }

    /**
     * 模式 1已上传视频进入发布页 【展示】
     */
    @JvmStatic
    fun showVideoToRelease(currentPage: String?) {
        // Passing 0 and false explicitly makes the payload carry photo_count 0 and
        // is_history_submit N instead of omitting them.
        creationFunnelEvent(
            currentPage, "show_to_release",
            contentType = CONTENT_TYPE_VIDEO,
            photoCount = 0,
            isHistorySubmit = false
        )
    }

    /**
     * 模式1 【发布视频】
     */
    @JvmStatic
    fun videoRelease(currentPage: String?) {
        creationFunnelEvent(
            currentPage, "video_release",
            contentType = CONTENT_TYPE_VIDEO,
            photoCount = 0,
            isHistorySubmit = false
        )
    }

    /**
     * 模式 1已上传照片进入发布页 【发布】
     * 模式 3发表页提交照片
     */
    @JvmStatic
    fun enterRelease(
        currentPage: String?,
        contentType:String = "",
        photoCount:Int = 0,
        isHistorySubmit:Boolean = false,
        enterFrom:String = ""
    ) {
        // A null page is stored as an empty string. The value stays until the next enterRelease
        // call.
        enterPublishSourcePage = currentPage ?: ""
        // With every default in place, content_type and enter_from are omitted because they are
        // empty, but photo_count 0 and is_history_submit N are still sent.
        creationFunnelEvent(
            currentPage,
            "enter_release",
            contentType = contentType,
            photoCount = photoCount,
            isHistorySubmit = isHistorySubmit,
            enterFrom = enterFrom
        )
    }

    /**
     * 模式4 进入滤镜【图片挑选页面发布】
     */
    fun enterBeatMusic(photoCount: Int = 0) {
        // The empty page drops current_page, and content_type is written as photo.
        creationFunnelEvent(
            "",
            "new_enter_edit",
            contentType = CONTENT_TYPE_PHOTO,
            photoCount = photoCount,
            isHistorySubmit = false,
        )
    }

    /**
     * 模式 4进入发布页【beatvideo】
     *
     */
    fun enterBeatVideoRelease(currentPage: String?, photoCount: Int) {
        creationFunnelEvent(
            currentPage, "enter_beatvideo_release",
            contentType = CONTENT_TYPE_BEAT_VIDEO, photoCount = photoCount, isHistorySubmit = false
        )
    }

    /**
     * 模式 4点击节拍发布视频
     */
    fun beatVideoRelease(currentPage: String?, photoCount: Int) {
        creationFunnelEvent(
            currentPage, "beatvideo_release",
            contentType = CONTENT_TYPE_BEAT_VIDEO, photoCount = photoCount, isHistorySubmit = false
        )
    }

    /**
     * 模式 2点首页Moment的“拍摄”进入,点击 “+”号按钮后，默认会打开相机。
     */
    fun enterShot(currentPage: String?) {
        creationFunnelEvent(
            currentPage, "enter_shot",
            contentType = CONTENT_TYPE_PHOTO,
            photoCount = 0,
            isHistorySubmit = false
        )
    }

    /**
     * 模式 2图片选择页面进入发布页面
     *
     */
    @JvmStatic
    fun enterFilter(
        currentPage: String?,
        photoCount: Int = 0,
        isHistorySubmit: Boolean = false,
        useCamera: Boolean? = false,
    ) {
        // useCamera is nullable. Null omits use_shot, while the false default writes use_shot N.
        creationFunnelEvent(
            currentPage,
            "click_sure",
            contentType = CONTENT_TYPE_PHOTO,
            photoCount = photoCount,
            isHistorySubmit = isHistorySubmit,
            useCamera = useCamera
        )
    }

    /**
     * 模式 5点击动态滤镜页面的云图标
     */
    fun enterDynamicCloud(currentPage: String?) {
        creationFunnelEvent(
            currentPage, "dynamic_could",
            contentType = CONTENT_TYPE_DYNAMIC_FILTER
        )
    }

    /**
     * 选择内容类型页面
     */
    fun enterChooseContentType(enterFrom: String?, contentType: String) {
        // The empty page drops current_page. A null or empty enterFrom drops enter_from.
        creationFunnelEvent(
            "", "choose_content_type",
            contentType = contentType,
            enterFrom = enterFrom
        )
    }

    @JvmStatic
    fun otherPageToPublishChooseContentType(enterFrom: String?, contentType: String, userId: String) {
        // A non-empty userId replaces the user_id that creationFunnelEvent first reads from
        // AccountManager. An empty userId leaves the AccountManager value in place.
        creationFunnelEvent(
            "", "choose_content_type",
            contentType = contentType,
            enterFrom = enterFrom,
            userId = userId
        )
    }

    /**
     * 进入编辑页
     */
    @JvmStatic
    fun enterEdit(
        currentPage: String?,
        photoCount: Int = 0,
        isHistorySubmit: Boolean = false,
        pTryFilter: Boolean? = null,
        pUserFilter: Boolean? = null,
        clickAdjustment: Boolean? = null,
        useAdjustment: Boolean? = null,
    ) {
        // Tri-state mapping: true gives Y, false gives N, and null stays null so the field is
        // omitted. For example, pTryFilter=false with pUserFilter=null sends click_filter N and no
        // use_filter.
        var tryFilter :String? = null
        var userFilter:String? = null
        pTryFilter?.let {
            tryFilter = if(it) "Y" else "N"
        }
        pUserFilter?.let {
            userFilter = if(it) "Y" else "N"
        }
        // clickAdjustment and useAdjustment are passed on as Booleans; creationFunnelEvent
        // converts them to Y or N, or omits them when null.
        creationFunnelEvent(
            "", "enter_edit",
            contentType = CONTENT_TYPE_PHOTO,
            photoCount = photoCount,
            isHistorySubmit = isHistorySubmit,
            tryFilter = tryFilter,
            useFilter = userFilter,
            clickAdjustment = clickAdjustment,
            useAdjustment = useAdjustment
        )
    }

    /**
     * 在选完图片，点“下一步”或调整界面点击“完成”按钮时“微调”选项的设置，需要记录参数：clickAdjustment：是否点击微调，useAdjustment：是否用微调
     */
    @JvmStatic
    fun enterMusic(
        currentPage: String?,
        photoCount: Int = 0,
        isHistorySubmit: Boolean = false,
        pTryFilter: Boolean? = null,
        pUserFilter: Boolean? = null,
        clickAdjustment: Boolean? = null,
        useAdjustment: Boolean? = null,
    ) {
        // Same Boolean-to-Y/N conversion as enterEdit; only the click position enter_music
        // differs.
        var tryFilter :String? = null
        var userFilter:String? = null
        pTryFilter?.let {
            tryFilter = if(it) "Y" else "N"
        }
        pUserFilter?.let {
            userFilter = if(it) "Y" else "N"
        }
        creationFunnelEvent(
            "", "enter_music",
            contentType = CONTENT_TYPE_PHOTO,
            photoCount = photoCount,
            isHistorySubmit = isHistorySubmit,
            tryFilter = tryFilter,
            useFilter = userFilter,
            clickAdjustment = clickAdjustment,
            useAdjustment = useAdjustment
        )
    }

    /**
     * clickPosition为点击的元素
     * useFilter：是否用滤镜，useCamera：是否用相机，newMusicAlbum：新版还是老版,true为新版，false为老版
     */
    @JvmStatic
    fun clickRelease(
        clickPosition: String,
        photoCount: Int = 0,
        isHistorySubmit: Boolean = true,
        pUseFilter: Boolean? = null,
        useCamera: Boolean? = null,
        newMusicAlbum: Boolean? = false,
        isLivePhoto: Boolean? = false
    ) {
        // Null pUseFilter omits use_filter; true or false becomes Y or N.
        var useFilter :String? = null
        pUseFilter?.let {
            useFilter = if(it) "Y" else "N"
        }
        // clickPosition becomes the click_position field. isHistorySubmit defaults to true here,
        // so is_history_submit is Y unless overridden. newMusicAlbum defaults to false, which
        // writes new_music_album N; only an explicit null omits it.
        creationFunnelEvent(
            "", clickPosition,
            contentType = if (isLivePhoto == true) "live-photo" else CONTENT_TYPE_PHOTO,
            photoCount = photoCount,
            isHistorySubmit = isHistorySubmit,
            useFilter = useFilter,
            useCamera = useCamera,
            newMusicAlbum = newMusicAlbum
        )
    }

    /**
     * 节拍大片选择内容类型的事件
     */

     fun clickMomentToBeat(enterFrom: String) {
        // The userId argument comes from the same AccountManager.instance().userId that
        // creationFunnelEvent writes first, so user_id keeps that value.
        creationFunnelEvent(
            "", "choose_content_type",
            contentType = CONTENT_TYPE_BEAT_VIDEO,
            enterFrom = enterFrom,
            userId = AccountManager.instance().userId
        )
    }


    /**
     * 选完图片进图搭滤镜页中的事件
     * 添加图片事件
     */
    @JvmStatic
    fun clickAddPhoto(isEdit:Boolean) {
        // Reads AccountManager.userId rather than AccountManager.instance().userId. photoEditEvent
        // drops user_id when it is empty.
        photoEditEvent("add", AccountManager.userId, isEdit)
    }

    /**
     * 减少图片事件
     */
    @JvmStatic
    fun clickReducePhoto(isEdit: Boolean = false) {
        // isEdit defaults to false, which gives release_type direct_release.
        photoEditEvent("reduce", AccountManager.userId, isEdit)
    }

    /**
     * 替换图片事件
     */
    @JvmStatic
    fun clickChangePhoto(isEdit: Boolean) {
        photoEditEvent("change", AccountManager.userId, isEdit)
    }

    /**
     * PhotoUpImageItem包含了照片的索引以及滤镜的Model，其中的filterModel包含了滤镜名、滤镜强度等属性
     */
    @JvmStatic
    fun selectedFilter(item: PhotoUpImageItem) {
        // Logs nothing at all when the item has no filterModel.
        selectFilterEvent(item)
    }

    /**
     * 检测发布按钮参数正常
     */
    @JvmStatic
    fun checkReleaseParamsSuccess() {
        checkReleaseParams(true)
    }

    /**
     * 检测发布按钮参数不正常
     */
    @JvmStatic
    fun checkReleaseParamsFail(failCause: String?) {
        // A null cause becomes an empty string here and then unknown in checkReleaseParams, so a
        // failed check always carries a non-empty fail_cause.
        checkReleaseParams(false, failCause?:"")
    }

    /**
     * 进入节拍大片全屏预览页面
     */
    @JvmStatic
    fun enterFullScreenBeatVideoPreview(
        currentPage: String,
        photoCount: Int,
        isHistorySubmit: Boolean,
        beatCategory: String,
        beatName: String
    ) {
        // No content type is passed, so content_type is omitted. An empty beatCategory or beatName
        // is dropped as well.
        creationFunnelEvent(
            currentPage,
            "enter_beatvideo_preview",
            photoCount = photoCount,
            isHistorySubmit = isHistorySubmit,
            beatCategory = beatCategory,
            beatName = beatName
        )
    }

    /**
     * 选择节拍大片模版
     * @param time 点击选择时间
     */
    @JvmStatic
    fun selectTemplate(time: Long) {
        // time is divided by 1000 as a Float, so 2500 becomes 2.5, which beatVideoClick writes as
        // the string 2.5. A time of 0 gives 0f, and beatVideoClick then omits consume_time.
        beatVideoClick(
            clickPosition = "change_tmpl",
            consume_time = time.toFloat() / 1000,
        )
    }


    fun enterPhotographyCommentPublish(
        currentPage: String?, photoCount: Int = 0
    ) {
        // No content type is passed, so this click_sure event carries no content_type field.
        creationFunnelEvent(
            currentPage,
            "click_sure",
            photoCount = photoCount,
        )
    }

    fun photographyCommentWorkRelease(currentPage: String?) {
        creationFunnelEvent(
            currentPage,
            "evaluation_work_release",
            contentType = CONTENT_TYPE_PHOTOGRAPHY_COMMENT
        )
    }

    fun newTopicPageGoForPublish(currentPage: String, enterFrom: String) {
        // The click position is an empty string. creationFunnelEvent does not check it for
        // emptiness, so click_position is written as an empty value.
        creationFunnelEvent(
            currentPage,
            "",
            enterFrom = enterFrom
        )
    }

    /**
     * Defaults mark fields as absent: null for nullable flags, -1 for photoCount, and null or
     * empty for strings. Only click_position and user_id are written on every call.
     */
    private fun creationFunnelEvent(
        currentPage: String?,
        clickPosition: String,
        contentType: String? = null,
        photoCount: Int = -1,
        isHistorySubmit: Boolean? = null,
        tryFilter: String? = null,
        useFilter: String? = null,
        useCamera: Boolean? = null,
        clickAdjustment: Boolean? = null,
        useAdjustment: Boolean? = null,
        newMusicAlbum: Boolean? = null,
        enterFrom: String? = "",
        beatCategory: String? = "",
        beatName: String? = "",
        userId: String? = null
    ) {
        val jsonObject = JSONObject()
        try {
            if (!currentPage.isNullOrEmpty()) {
                jsonObject.put("current_page", currentPage)
            }
            jsonObject.put("click_position", clickPosition)
            // user_id is set from the account first. A non-empty userId argument overwrites it
            // further down, because put replaces an existing key.
            jsonObject.put("user_id", AccountManager.instance().userId)
            // photoCount below 0, including the -1 default, omits photo_count; 0 is kept.
            if (photoCount >= 0) {
                jsonObject.put("photo_count", photoCount)
            }
            isHistorySubmit?.let {
                jsonObject.put("is_history_submit", if (it) "Y" else "N")
            }

            // tryFilter and useFilter arrive as Y or N strings that callers have already
            // converted, not as Booleans.
            if(!tryFilter.isNullOrEmpty()) {
                jsonObject.put("click_filter", tryFilter)
            }

            if(!useFilter.isNullOrEmpty()) {
                jsonObject.put("use_filter", useFilter)
            }

            useCamera?.let {
                jsonObject.put("use_shot", if (it) "Y" else "N")
            }

            clickAdjustment?.let {
                jsonObject.put("click_adjustment", if (it) "Y" else "N")
            }
            useAdjustment?.let {
                jsonObject.put("use_adjustment", if (it) "Y" else "N")
            }

            // Inside let the value is already non-null, so this writes Y for true and N for false.
            newMusicAlbum?.let {
                jsonObject.put(
                    "new_music_album",
                    if (newMusicAlbum == true) "Y" else "N"
                )
            }


            if (!contentType.isNullOrEmpty()) {
                jsonObject.put("content_type", contentType)
            }

            if(!enterFrom.isNullOrEmpty()) {
                jsonObject.put("enter_from", enterFrom)
            }

            if(!beatCategory.isNullOrEmpty()) {
                jsonObject.put("beatvideo_category", beatCategory)
            }

            if(!beatName.isNullOrEmpty()) {
                jsonObject.put("beatvideo_name", beatName)
            }

            // Runs after user_id was first put, so a non-empty userId wins. For example, userId
            // "42" leaves user_id as 42 whatever the account holds.
            if(!userId.isNullOrEmpty()) {
                jsonObject.put("user_id", userId)
            }

        } catch (e: JSONException) {
            // Do nothing
        }
        // Sits outside the try block, so the event is logged even when a put throws. In that case
        // it carries only the fields added before the failure.
        logV3("creation_funnel", jsonObject)
    }


    /**
     * Builds a click_submit_post_button event. All five fields are put unconditionally, including
     * empty strings.
     */
    fun createThirdPartEvent(
        id: String,
        name: String,
        url: String,
        openType: String,
    ) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("user_id", AccountManager.instance().userId)
            jsonObject.put("click_activityID", id)
            jsonObject.put("click_activityName", name)
            jsonObject.put("redirect_url", url)
            jsonObject.put("redirect_way", openType)
        } catch (e: JSONException) {
            // Do nothing
        }
        logV3("click_submit_post_button", jsonObject)
    }

    /**
     * release_type is always present: edit_release when isEdit is true, otherwise direct_release.
     */
    private fun photoEditEvent(clickType: String, userId: String, isEdit: Boolean){
        val jsonObject = JSONObject()
        try {
            jsonObject.put("click_type", clickType)
            if (!userId.isNullOrEmpty()) {
                jsonObject.put("user_id", userId)
            }

            jsonObject.put("release_type", if(isEdit) "edit_release" else "direct_release")
        } catch (e: JSONException) {
            // Do nothing
        }
        logV3("photo_edit", jsonObject)
    }

    private fun selectFilterEvent(item: PhotoUpImageItem) {
        // A missing filter model ends the method before any JSON is built, so no select_filter
        // event is logged.
        val model = item.filterModel ?: return
        val jsonObject = JSONObject()
        try {
            if(!model.filterName.isNullOrEmpty()) {
                jsonObject.put("filter_type", model.filterName)
            }
            // A blank filterType, or one equal to the fixed literal here, leaves out
            // filter_category.
            if(!model.filterType.isNullOrBlank() && model.filterType != "原图") {
                jsonObject.put("filter_category", model.filterType)
            }
            // Sky filters report two strengths: filterProgress2 as filter_level and filterProgress
            // as background_level. Other filters report filterProgress as filter_level.
            if(model.isSkyFilter()) {
                jsonObject.put("filter_level", model.filterProgress2)
                jsonObject.put("background_level", model.filterProgress)
                // filterProgress3 is reported only when the sky background can be translated;
                // otherwise background_position is 0.
                jsonObject.put("background_position", if(model.isSkyBgAbleToTranslate) model.filterProgress3 else 0)
            } else jsonObject.put("filter_level", model.filterProgress)
            // Precedence: sky first, then common when there is no frame model or the frame name
            // equals the fixed literal, otherwise frame.
            jsonObject.put("filter_sort",
                if(model.isSkyFilter()) "sky"
                else if(model.frameModel == null || model.frameModel!!.frameName == "无边框") "common"
                else "frame")
            // frame_type is written whenever a frame name exists, including the name that made
            // filter_sort common above.
            if(!model.frameModel?.frameName.isNullOrEmpty()) {
                jsonObject.put("frame_type", model.frameModel?.frameName ?: "")
            }
        } catch (e: JSONException) {
            // Do nothing
        }
        logV3("select_filter", jsonObject)
    }

    /**
     * success_is is always written. fail_cause appears only on failure, with an empty cause
     * replaced by unknown.
     */
    private fun checkReleaseParams(isSuccess: Boolean, failCause: String = ""){
        val jsonObject = JSONObject()
        try {
            jsonObject.put("success_is",if(isSuccess) "Y" else "N")
            if(!isSuccess){
                jsonObject.put("fail_cause", failCause.ifEmpty { "unknown" })
            }
        } catch (e: JSONException) {
            // Do nothing
        }
        logV3("check_release", jsonObject)
    }

    /**
     * 发布失败后用户进行相关操作的埋点
     *
     */
    fun releaseFailOperation(contentType: String, clickPos: String) {
        val jsonObject = JSONObject()
        try {
            // 点击行为 (close 点击禁止发布页 关闭按钮; re_upload 点击禁止发布页 重新上传按钮 )
            jsonObject.put("click_position", clickPos)
            jsonObject.put("user_id", AccountManager.instance().userId)
            jsonObject.put("content_type", contentType)
        } catch (e: JSONException) {
            // Do nothing
        }
        logV3("release_fail_operation", jsonObject)
    }

    /**
     * action is always written. click_position and bgm_id are added only when non-empty, and
     * photo_count only when 0 or more, so the -1 default omits it.
     */
    fun newMusicAlbum(
        action: String,
        clickPosition: String = "",
        musicId: String = "",
        photoCount: Int = -1
    ) {
        val jsonObject = JSONObject()
        try {
            if (clickPosition.isNotEmpty()) {
                jsonObject.put("click_position", clickPosition)
            }
            jsonObject.put("action", action)
            if (musicId.isNotEmpty()) {
                jsonObject.put("bgm_id", musicId)
            }
            if (photoCount >= 0) {
                jsonObject.put("photo_count", photoCount)
            }
        } catch (e: JSONException) {
            // Do nothing
        }
        logV3("new_music_album", jsonObject)
    }

    /**
     * An empty clickPosition omits click_position, and a consume_time of exactly 0f omits
     * consume_time.
     */
    fun beatVideoClick(clickPosition: String, consume_time: Float = 0f) {
        val jsonObject = JSONObject()
        try {
            if (clickPosition.isNotEmpty()) {
                jsonObject.put("click_position", clickPosition)
            }
            if (consume_time != 0f) {
                // Stored as a string form of the Float, such as 2.5, rather than as a JSON number.
                jsonObject.put("consume_time", consume_time.toString())
            }
        } catch (e: JSONException) {
            // Do nothing
        }
        logV3("beatvideo_click", jsonObject)
    }

    /**
     * Each of the four string arguments is added only when non-empty.
     */
    fun syncToDouyinPopView(
        clickPosition: String,
        type: String,
        popupType: String,
        currentPage: String
    ) {
        val jsonObject = JSONObject()
        try {
            if (clickPosition.isNotEmpty()) {
                jsonObject.put("click_position", clickPosition)
            }
            if (type.isNotEmpty()) {
                jsonObject.put("type", type)
            }
            if (popupType.isNotEmpty()) {
                jsonObject.put("popup_type", popupType)
            }
            if (currentPage.isNotEmpty()) {
                jsonObject.put("current_page", currentPage)
            }
            // Both user_unique_id and user_id carry the same account userId, and only while logged
            // in. Otherwise neither key appears.
            if (AccountManager.instance().isLogin) {
                jsonObject.put("user_unique_id", AccountManager.instance().userId)
                jsonObject.put("user_id", AccountManager.instance().userId)
            }
        } catch (e: JSONException) {
            // Do nothing
        }
        logV3("syncto_douyin_popup", jsonObject)
    }


}
