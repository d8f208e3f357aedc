/*
 * Keeps one-time tip, bubble and red-dot flags, plus the last state of several publish sync
 * switches, in persistent key-value storage so they survive restarts. Most accessors read through
 * SharedPrefHelper with the store name prefName and write through getEditor(), which opens an
 * editor for that same store; six properties or functions instead call the helper without a name.
 * Getters never read the Kotlin backing field, so the default passed to the helper decides what a
 * never-written key returns. Several keys embed the app version code, so their flags start over
 * when that code changes, and clear() empties the named store.
 */
package com.ss.android.evvidex.common.util.sharedpref

import android.content.SharedPreferences

import com.ss.android.evvidex.common.app.EvviDexAppContext

object SharedPrefTipUtils {

    /**
     * Returns an empty string while the key is absent; saveNewPicDetailTip writes the same key, so
     * the two literals must stay identical.
     */
    @get:JvmStatic
    val newPicDetailTip: String
        get() = SharedPrefHelper.getInstance().getString(prefName, "key_pic_detail_interactive_tip", "")

    @JvmStatic
    fun saveNewPicDetailTip(data: String) {
        // getEditor() may return null, in which case the safe calls drop the write without an
        // error. apply() updates the in-memory preferences at once and writes to disk in the
        // background, so a read later in the same process already sees the new value.
        getEditor()?.putString("key_pic_detail_interactive_tip", data)?.apply()
    }

    /**
     * Setter and hasKadianTipShow share one key and the default false, so the tip reads as not
     * shown until true is written; the pairs below follow the same pattern.
     */
    @JvmStatic
    fun setKadianTipHasShow(hasShow: Boolean) {
        getEditor()?.putBoolean("kadian_music_tip", hasShow)?.apply()
    }

    @JvmStatic
    fun hasKadianTipShow(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean(prefName, "kadian_music_tip", false)
    }

    @JvmStatic
    fun setDynamicCloudGestureHasShow(hasShow: Boolean) {
        getEditor()?.putBoolean("dynamic_cloud_guide", hasShow)?.apply()
    }

    @JvmStatic
    fun hasDynamicCloudGestureShow(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean(prefName, "dynamic_cloud_guide", false)
    }


    @JvmStatic
    fun setPostTopicTipHasShow(hasShow: Boolean) {
        getEditor()?.putBoolean("post_to_topic_tip_and_share_tip", hasShow)?.apply()
    }

    @JvmStatic
    fun hasPostTopicTipShow(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean(prefName, "post_to_topic_tip_and_share_tip", false)
    }

    @JvmStatic
    fun hasDynamicCloudSelectPhotoShow(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean(prefName, "dynamic_cloud_select_photo", false)
    }

    @JvmStatic
    fun setDynamicCloudSelectPhotoHasShow(hasShow: Boolean) {
        getEditor()?.putBoolean("dynamic_cloud_select_photo", hasShow)?.apply()
    }

    @JvmStatic
    fun setToWearTipHasShow(hasShow: Boolean) {
        getEditor()?.putBoolean("set_to_wear", hasShow)?.apply()
    }

    @JvmStatic
    fun hasSetToWearTipShow(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean(prefName, "set_to_wear", false)
    }

    @JvmStatic
    fun setGroupUpdatedTipHasShow(hasShow: Boolean) {
        getEditor()?.putBoolean("group_updated_tip", hasShow)?.apply()
    }

    @JvmStatic
    fun hasGroupUpdatedTipShow(): Boolean {
        return SharedPrefHelper.getInstance().getBoolean(prefName, "group_updated_tip", false)
    }

    /**
     * With nothing stored the getter returns true, not the initializer false, because the getter
     * ignores the field; the setter's field assignment only keeps an in-memory copy that nothing
     * here reads.
     */
    @JvmStatic
    var userAgreeProtocolCheckable = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "user_agree_protocol_checkable", true)
        set (value) {
            field = value
            getEditor()?.putBoolean("user_agree_protocol_checkable", value)?.apply()
        }

    @JvmStatic
    var personalInfoProtectGuideHasShow = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "personal_info_protect_guide", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("personal_info_protect_guide", value)?.apply()
        }

    /**
     * Unlike the last-state flags that follow, which default to false, an unset key here reads as
     * true, so a fresh store reports this switch as on.
     */
    @JvmStatic
    var syncToToutiaoSwitchDefault = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "last_time_sync_to_toutiao", true)
        set (value) {
            field = value
            getEditor()?.putBoolean("last_time_sync_to_toutiao", value)?.apply()
        }

   /**
    * These flags are keyed separately for each media type and target, for example beat video,
    * video and photo, so saving one never changes another.
    */
   @JvmStatic
   var beatVideoLastSyncToDouyinOpen = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "beat_video_last_sync_to_douyin_open", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("beat_video_last_sync_to_douyin_open", value)?.apply()
        }

    @JvmStatic
    var videoLastSyncToDouyinOpen = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "video_last_sync_to_douyin_open", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("video_last_sync_to_douyin_open", value)?.apply()
        }

    @JvmStatic
    var photoLastSyncToDouyinOpen = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "photo_last_sync_to_douyin_open", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("photo_last_sync_to_douyin_open", value)?.apply()
        }

    @JvmStatic
    var photoLastAllSyncToDouyinOpen = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "photo_last_all_sync_to_douyin_open", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("photo_last_all_sync_to_douyin_open", value)?.apply()
        }


   @JvmStatic
   var photoLastSyncToToutiaoOpen = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "photo_last_sync_to_toutiao_open", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("photo_last_sync_to_toutiao_open", value)?.apply()
        }

    @JvmStatic
    var videoLastSyncToToutiaoOpen = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "video_last_sync_to_toutiao_open", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("video_last_sync_to_toutiao_open", value)?.apply()
        }

    @JvmStatic
    var photoLastContributionOpen = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "photo_last_contribution_open", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("photo_last_contribution_open", value)?.apply()
        }

    @JvmStatic
    var beatVideoLastContributionOpen = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "beat_video_last_contribution_open", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("beat_video_last_contribution_open", value)?.apply()
        }


    @JvmStatic
    var videoLastContributionOpen = false
        get() = SharedPrefHelper.getInstance().getBoolean(prefName, "video_last_contribution_open", false)
        set (value) {
            field = value
            getEditor()?.putBoolean("video_last_contribution_open", value)?.apply()
        }

    /**
     * The key is rebuilt from getVersionCode() on every access: with version 120 a false lands in
     * search_music_tips_120; once the code is 121 the getter reads search_music_tips_121, finds
     * nothing and returns true again. Keys for earlier versions stay in the store until clear().
     */
    @JvmStatic
    var showSearchMusicTips = true
        get() {
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            return SharedPrefHelper.getInstance().getBoolean(prefName, "search_music_tips_${versionCode}", true)
        }
        set (value) {
            field = value
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            getEditor()?.putBoolean("search_music_tips_${versionCode}", value)?.apply()
        }



    /**
     * 在下次改版之前都不会显示
     */
    @JvmStatic
    var showPhotoPublishDirectLayout = true
        get() {
            // The version code is appended with no separator, for example
            // photo_publish_direct_layout120, and a stored false holds only while getVersionCode()
            // keeps returning that value.
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            return SharedPrefHelper.getInstance().getBoolean(prefName, "photo_publish_direct_layout$versionCode", true)
        }
        set (value) {
            field = value
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            getEditor()?.putBoolean("photo_publish_direct_layout$versionCode", value)?.apply()
        }

    /**
     * Uses the same per-version scheme under its own key, so hiding the photo, beat video or video
     * layout leaves the other two unaffected.
     */
    @JvmStatic
    var showBeatVideoPublishDirectLayout = true
        get() {
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            return SharedPrefHelper.getInstance().getBoolean(prefName, "beat_video_publish_direct_layout$versionCode", true)
        }
        set (value) {
            field = value
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            getEditor()?.putBoolean("beat_video_publish_direct_layout$versionCode", value)?.apply()
        }

    /**
     * 在下次改版之前都不会显示
     */
    @JvmStatic
    var showVideoPublishDirectLayout = true
        get() {
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            return SharedPrefHelper.getInstance().getBoolean(prefName, "video_publish_direct_layout$versionCode", true)
        }
        set (value) {
            field = value
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            getEditor()?.putBoolean("video_publish_direct_layout$versionCode", value)?.apply()
        }

    /**
     * This key carries no version code, so a stored false survives upgrades and only clear()
     * brings back the default true.
     */
    @JvmStatic
    var showChatMessageDirectLayout = true
        get() {
            return SharedPrefHelper.getInstance().getBoolean(prefName, "chat_message_direct_layout", true)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("chat_message_direct_layout", value)?.apply()
        }

    /**
     * 上次关闭此功能的时间
     */
    @JvmStatic
    var chatMessageDirectLayoutLastCloseTime:Long = 0
        get() {
            // Both accessors call the helper without prefName, so this Long does not necessarily
            // live in the store that clear() empties; 0 is returned until the first write.
            return SharedPrefHelper.getInstance().getLong("chat_message_direct_layout_last_close_time", 0)
        }
        set (value) {
            field = value
            SharedPrefHelper.getInstance().getEditor().putLong("chat_message_direct_layout_last_close_time", value)?.apply()
        }

    /**
     * 在下次改版之前都不会显示
     */
    @JvmStatic
    var canFreeCourseEntryCanShowBubble = true
        get() {
            // Per-version key with an underscore, for example free_course_entry_120; after the
            // version code changes the bubble reads as showable again through the default true.
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            return SharedPrefHelper.getInstance().getBoolean(prefName, "free_course_entry_$versionCode", true)
        }
        set (value) {
            field = value
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            getEditor()?.putBoolean("free_course_entry_$versionCode", value)?.apply()
        }

    @JvmStatic
    var showTabBubble = true
        get() {
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            // Same per-version scheme as the course entry bubble, using tab_bubble_ followed by
            // the version code.
            return SharedPrefHelper.getInstance().getBoolean(prefName, "tab_bubble_$versionCode", true)
        }
        set (value) {
            field = value
            val versionCode = EvviDexAppContext.getVersionCode().toString()
            getEditor()?.putBoolean("tab_bubble_$versionCode", value)?.apply()
        }

    @JvmStatic
    var showGifGuideTag = true
        get() {
            return SharedPrefHelper.getInstance().getBoolean(prefName, "show_gif_guide_tag", true)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("show_gif_guide_tag", value)?.apply()
        }

    @JvmStatic
    var showOpenNotificationPopMsg = true
        get() {
            return SharedPrefHelper.getInstance().getBoolean(prefName, "show_open_notification_pop_msg", true)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("show_open_notification_pop_msg", value)?.apply()
        }

    /**
     * Removes every key from the prefName store, including all per-version and per-tab keys, so
     * afterwards each getter that passes prefName returns its default, for example true for
     * userAgreeProtocolCheckable and false for hasKadianTipShow().
     */
    @JvmStatic
    fun clear() {
        getEditor()?.clear()?.apply()
    }

    /**
     * The string is stored and returned unchanged, with an empty string before the first write;
     * nothing here parses it.
     */
    @JvmStatic
    var SettingsCtxInfos: String = ""
        get() {
            return SharedPrefHelper.getInstance().getString(prefName, "settings_ctx_infos", "")
        }
        set (value) {
            field = value
            getEditor()?.putString("settings_ctx_infos", value)?.apply()
        }

    @JvmStatic
    var picDetailSwipeUpViewShow = true
        get() {
            return SharedPrefHelper.getInstance().getBoolean(prefName, "pic_detail_swipe_up_view_show", true)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("pic_detail_swipe_up_view_show", value)?.apply()
        }

    @JvmStatic
    var canJDShopViewShow = true
        get() {
            return SharedPrefHelper.getInstance().getBoolean(prefName, "can_jd_shop_view_show", true)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("can_jd_shop_view_show", value)?.apply()
        }

    /**
     * tabName is spliced into the key, so "course" gives can_home_tab_course_red_dot_show. Each
     * tab has its own flag, true until hideTabRedDot writes false under the same name; nothing
     * here sets it back to true apart from clear().
     */
    @JvmStatic
    fun canTabShowRedDot(tabName: String):Boolean {
        return SharedPrefHelper.getInstance().getBoolean(prefName, "can_home_tab_${tabName}_red_dot_show", true)
    }

    @JvmStatic
    fun hideTabRedDot(tabName: String) {
        getEditor()?.putBoolean("can_home_tab_${tabName}_red_dot_show", false)?.apply()
    }

    fun lastAddCrowdTaskHvTime():String {
       return SharedPrefHelper.getInstance().getString(prefName, "crowd_task_hv_add_time", "")
    }

    fun updateAddCrowdTaskHvTime(newTime:String) {
        getEditor()?.putString("crowd_task_hv_add_time", newTime)?.apply()
    }

    /**
     * 标识新注册的用户是谁已经打开app的时间
     */
    var newUserRegisterIdAndTime: String = ""
        get() {
            // Like the three properties after it, this has no @JvmStatic; the combined id and time
            // string is stored exactly as given.
            return SharedPrefHelper.getInstance().getString(prefName, "new_user_register_id_and_time", "")
        }
        set (value) {
            field = value
            getEditor()?.putString("new_user_register_id_and_time", value)?.apply()
        }

    /**
     * 是否是用户第一次进入摄影评论发表界面
     */
    var isFirstSelectPhotographyCommentPost = false
        get() {
            // An absent key reads as true even though the field starts false, so a fresh store
            // reports a first visit until false is written.
            return SharedPrefHelper.getInstance().getBoolean(prefName, "is_first_select_photography_comment_post", true)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("is_first_select_photography_comment_post", value)?.apply()
        }

    /**
     * 是否显示历史作品tab的小红点
     */
    var isHistoryWorkTabRedDotShow = false
        get() {
            // Defaults to true when unset, so the red dot shows until false is stored.
            return SharedPrefHelper.getInstance().getBoolean(prefName, "is_history_work_tab_red_dot_show", true)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("is_history_work_tab_red_dot_show", value)?.apply()
        }


    /**
     * 课程升级气泡是否显示
     */
    var mainCourseTabUpgradeBubbleShow = true
        get() {
            // The getter's default false wins over the initializer true, so with nothing stored
            // the bubble reads as hidden.
            return SharedPrefHelper.getInstance().getBoolean(prefName, "main_course_tab_upgrade_bubble_show", false)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("main_course_tab_upgrade_bubble_show", value)?.apply()
        }


   /**
    * An unset key reads as true; only a stored false turns the check off.
    */
   @JvmStatic
   var checkNeedSyncToDouyin = false
        get() {
            return SharedPrefHelper.getInstance().getBoolean(prefName, "check_need_sync_to_douyin", true)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("check_need_sync_to_douyin", value)?.apply()
        }

   /**
    * Defaults to true when unset, like checkNeedSyncToDouyin above.
    */
   @JvmStatic
   var publishShowBecomeTopUserDialog = false
        get() {
            return SharedPrefHelper.getInstance().getBoolean(prefName, "publish_show_become_top_user_dialog", true)
        }
        set (value) {
            field = value
            getEditor()?.putBoolean("publish_show_become_top_user_dialog", value)?.apply()
        }

    @JvmStatic
    var publishHeadSuggestTipLastShowTime = 0L
        get() {
            // Kept through the helper's unnamed getLong and editor rather than prefName, and 0
            // until first written.
            return SharedPrefHelper.getInstance().getLong("publish_head_suggest_tip_last_show_time", 0)
        }
        set (value) {
            field = value
            SharedPrefHelper.getInstance().getEditor().putLong("publish_head_suggest_tip_last_show_time", value)?.apply()
        }

    @JvmStatic
    var manualSwitchSyncAllToDouyinTimes = 0
        get() {
            // The count lives in the helper's unnamed store; raising it takes a read and then an
            // assignment, for example reading 2 and setting 3.
            return SharedPrefHelper.getInstance().getInt("publish_manual_click_sync_all_switch_time", 0)
        }
        set (value) {
            field = value
            SharedPrefHelper.getInstance().getEditor().putInt("publish_manual_click_sync_all_switch_time", value)?.apply()
        }

    @JvmStatic
    var mShowFindTabUpgradeMask = false
        get() {
            // Uses the unnamed store with a default of true, so the mask reads as showable until
            // false is written.
            return SharedPrefHelper.getInstance().getBoolean("show_find_tab_upgrade_mask", true)
        }
        set (value) {
            field = value
            SharedPrefHelper.getInstance().getEditor().putBoolean("show_find_tab_upgrade_mask", value)?.apply()
        }

    var mHomeDiscoverEntryShowDouyinBubble = false
        get() {
            // This key equals the one homeDiscoverTopEntryShowBubble builds for tab "douyin", and
            // both use the unnamed store, so the property and that call read and write one flag.
            return SharedPrefHelper.getInstance().getBoolean("home_discover_entry_show_douyin_bubble", true)
        }
        set (value) {
            field = value
            SharedPrefHelper.getInstance().getEditor().putBoolean("home_discover_entry_show_douyin_bubble" , value)?.apply()
        }

    //首页发现顶部入口气泡
    fun homeDiscoverTopEntryShowBubble(tab: String):Boolean{
        // tab is inserted into the key, so each tab name gets its own bubble flag, true until
        // setHomeDiscoverTopEntryShowBubble stores false for it.
        return SharedPrefHelper.getInstance().getBoolean("home_discover_entry_show_${tab}_bubble", true)
    }

    fun setHomeDiscoverTopEntryShowBubble(tab: String, show: Boolean ) {
        SharedPrefHelper.getInstance().getEditor().putBoolean("home_discover_entry_show_${tab}_bubble" , show)?.apply()
    }

    @JvmStatic
    private fun getEditor(): SharedPreferences.Editor? {
        // Every write to the prefName store goes through here, and a null result makes each
        // caller's safe-call chain skip its write.
        return SharedPrefHelper.getInstance().getEditor(prefName)
    }

    /**
     * Every accessor that passes this name shares one store; changing the string would leave flags
     * saved earlier under the old name unread, so they would all return their defaults.
     */
    private const val prefName = "tip_settings"
}
