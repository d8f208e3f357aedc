/*
 * Keeps app-wide settings in one SharedPreferences file and exposes them as properties of a
 * singleton. Nearly every getter reads the store on each access and supplies a built-in default,
 * so a value written through modify, a typed setter or one of the modify* JSON methods is visible
 * on the next read. Structured settings such as navigation, tab, tag, tip, license and music lists
 * are kept as JSON strings and decoded with the Gson instance taken from NanoInject; missing or
 * malformed text falls back to an empty list or a default model. Device and install ids are pulled
 * from AppLog on first demand and then persisted. postAppAlert depends on those ids and stops
 * sending once a request has succeeded.
 */
package com.ss.android.evvidex.common.app

import android.content.SharedPreferences
import android.util.Log
import com.bytedance.applog.AppLog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.AppHttpAgent
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.main.model.NavigateResultModel
import com.ss.android.evvidex.main.model.NavigateV2ResultModel
import com.ss.android.evvidex.main.model.VideoTabResultModel
import com.ss.android.evvidex.publish.controller.SelectMusicConfig
import com.ss.android.evvidex.publish.model.PublishEntryConfig
import com.ss.android.evvidex.setting.model.LicenseModel
import com.ss.android.evvidex.wallpaper.model.WallpaperTagsResult
import java.lang.reflect.Type
import platform.http.responsehandler.SimpleStringResponseHandler
import platform.http.result.FailedResult
import platform.nanoinject.NanoInject

object AppSettingManager {
    /**
     * Each constant names an entry in the store opened from FILE_NAME. Changing a string value
     * points reads at a different entry, so existing installs would no longer find the old one.
     */
    const val KEY_CDN_DOMAIN = "key_cdn_domain"
    const val KEY_SPLASH_AD_HOT_BOOT_INTERVAL_SEC = "key_splash_ad_hot_boot_interval_sec"
    /**
     * KEY_ID_CACHE backs mainIdCache.
     */
    private const val KEY_ID_CACHE = "main_id_cache"
    private const val KEY_YINPIN_OPEN_ID = "key_yinpin_open_id"
    private const val IS_INITIALIZE = "is_initialize"

    /**
     * Store key read and written by autoBeatTmplId.
     */
    const val mKeyAutoBeatTmplId = "key_auto_beat_tmpl_id"

    /**
     * Name of the single preference file that every property here uses; clear() empties all of it.
     */
    const val FILE_NAME = "main_app_settings"
    const val KEY_720P = "key_720p"
    const val KEY_APP_FILTER_CONFIG_URL = "filter_config_url"
    const val KEY_APP_IMAGE_HOST = "app_image_host"
    const val KEY_APP_TIP_INFO = "app_tip_info"
    const val KEY_DOMAIN = "key_domain"
    const val KEY_CHECKIN_URL_KEY = "key_checkin_url"
    const val KEY_SEARCH_DEFAULT_WORDS = "search_default_words"
    const val KEY_APP_HOME_NAVIGATELIST = "home_navigate_list"
    const val KEY_APP_HOME_NAVIGATELIST_V2 = "home_navigate_list_v2"
    const val KEY_APP_WALL_PAGER_TAGS = "wall_pager_tags"
    const val KEY_APP_VIDEO_TAB_LIST = "video_tab_list"
    /**
     * Identity entries. KEY_DEVICE_ID and KEY_INSTALL_ID are filled lazily from AppLog by deviceId
     * and installId; the user id and the two udid entries are only read in this code.
     */
    const val KEY_USER_ID = "tt_user_id"
    const val KEY_OPEN_UDID = "tt_openudid"
    const val KEY_CLIENT_UDID = "tt_clientudid"
    const val KEY_INSTALL_ID = "tt_install_id"
    const val KEY_DEVICE_ID = "device_id_v2"
    const val KEY_DEVICE_ID_POST_TIME = "device_id_post_time"
    const val KEY_HONGBAO_OPENED = "hongbao_opened"
    const val KEY_MAX_UPLOAD_IMAGE_COUNT = "max_upload_image_count"
    const val KEY_MAX_UPLOAD_LIVE_PHOTO_COUNT = "key_max_upload_live_photo_count"
    const val KEY_MAX_POST_IMAGE_UPLOAD_COUNT = "max_post_image_upload_count"
    const val KEY_MULTI_PHOTO_STYLE = "multi_photo_style"
    const val KEY_VIDEO_MAX_LENGTH = "video_max_length"
    const val KEY_SHARE_NEED_REVIEW = "share_need_review"
    const val KEY_SCORE_DONE = "score_done"
    const val KEY_APP_TAG_MARK = "app_tag_mark"
    const val KEY_APP_RN_SETTING = "app_rn_setting"
    const val KEY_DNS_CACHE = "dns_cache"
    const val KEY_TIMEOUT_FIX = "timeout_fix"
    const val KEY_MAX_WITHDRAWAL = "max_withdrawal"
    const val KEY_MIN_WITHDRAWAL = "min_withdrawal"
    const val KEY_WITHDRAWAL_TEXT = "withdrawal_text"
    const val KEY_VERIFICATION_APPLY = "verification_apply"
    const val KEY_RED_PACKET_VISIBLE = "red_packet_visible"
    const val KEY_MOMENT_NOTIFY = "key_moment_notify"
    //*** 记忆分类
    const val KEY_MEMORY_CATEGORY_TYPE = "memory_category_type"

    const val KEY_DISPLAY_LORRIREN = "display_lorriren"
    const val KEY_USER_MEDAL_OPEN = "user_medal_open"

    const val KEY_MOMENT_BANNER_POSITION = "moment_banner_position"

    const val KEY_PUBLISH_DEFAULT_TAB = "publish_default_tab"
    const val KEY_CHECKIN_TEXT = "checkin_text"

    const val KEY_DEFAULT_MAIN_PAGE = "default_main_page"

    const val KEY_FUNCTION_BOTTOM_BUBBLE_INTERVAL = "function_bottom_bubble_interval"

    const val KEY_DEFAULT_FILTER_TAB = "default_filter_tab"

    const val KEY_FILTER_AUTHOR_AUTO_FOLLOW = "filter_author_auto_follow"

    /**
     * 关闭protoBuf
     */
    const val KEY_CLOSE_PROTO_BUF = "key_close_proto_buf"

    const val KEY_PHOTOGRAPHY_BASICS_LIST_URL = "photography_basics_list_url"

    const val KEY_PHOTOGRAPHY_BASICS_SETTINGS_URL = "photography_basics_settings_url"

    const val KEY_SHOW_SYNC_TO_TOUTIAO_FUN = "show_sync2tt_fun"

    /**
     * 可信URL列表
     */
    const val KEY_TRUST_WEB_HOST_LIST = "trust_web_host"

    /**
     * 音品host后缀
     */
    const val KEY_YINPIN_HOST_KEY = "key_yinpin_host_key"

    const val KEY_FILM_MINI_PROGRAM_ID = "photo_film_mini_program_id"

    /**
     * 是否展示贡献者
     */
    const val KEY_CONTRIBUTOR_VISIBLE = "contributor_visible"

    /**
     * 是否支持分享视频到小程序
     */
    const val KEY_VIDEO_SHARE_MINI_PROGRAM = "key_video_share_mini_program"

    const val KEY_HAS_REWARD_EVENT = "has_reward_event"

    /**
     * 默认发布页配置
     */
    const val KEY_PUBLISH_TABS = "publish_tabs"

    /**
     * 视频封面图片前缀
     */
    const val KEY_VIDEO_COVER_URL_PREFIX = "video_cover_url_prefix"

    /**
     * 音乐库配置
     */
    const val KEY_SELECT_MUSIC_CONFIG = "key_select_music_config"

    const val KEY_VIDEO_SELECT_AUTH_URL = "key_video_select_auth_url"

    const val KEY_USE_LANDING_EXPERIMENT = "key_user_landing_experiment"

    /**
     * Read by isSensitiveInfoEncrypted, which treats a missing entry as true rather than false.
     */
    const val KEY_SENSITIVE_INFO_ENCRYPTED = "sensitive_information_encrypt"

    const val KEY_CRBT_VISIBILITY = "video_crbt_open"
    const val KEY_CRBT_URL = "video_crbt_url" // ring back tone
    const val KEY_MESSAGE_CODE_LENGTH = "key_message_code_length"

    const val KEY_IM_PROMPT = " im_prompt"

    const val KEY_LONG_IMAGE_SHARE = "long_image_share"

    /**
     * Holds a JSON array that businessLicenseList decodes.
     */
    const val KEY_BUSINESS_LICENSE_LIST = "key_license_list"
    const val KEY_CAMERA_PHOTO_POSE_MODE = "camera_photo_pose_mode"
    const val KEY_COMMENT_NIMBLE_LIST = "comment_nimble_list"
    const val KEY_IS_VIDEO_CLICK_TO_IMMERSION = "key_is_video_click_to_immersion"
    const val KEY_MAIN_PUBLISHER_TABS = "main_publisher_tabs"
    const val KEY_MAIN_PUBLISH_ENTRY_LIST = "key_main_publish_entry_list"
    const val KEY_MIN_EXCELLECT_WORK_IMAGE_COUNT = "douyin_excellent_work_min_image_count"
    const val KEY_PHOTO_PUBLISH_ALL_SYNC_TO_DOUYIN_OPEN = "key_photo_publish_all_sync_to_douyin_open"
    const val KEY_PHOTO_PUBLISH_DESCRIPTION_TEMPLATE = "key_photo_publish_description_template"
    const val KEY_PHOTO_PUBLISH_SHOW_SYNC_TO_DOUYIN = "key_photo_publish_show_sync_to_douyin"
    const val KEY_PHOTO_PUBLISH_SYNC_TO_DOUYIN_OPEN = "key_photo_publish_sync_to_douyin_open"
    const val KEY_PUBLISH_SYNC_ALL_TO_DOUYIN = "publish_sync_all_to_douyin"
    const val KEY_PUBLISH_TIPS_DEFAULT_INTRO = "publish_tips_default_intro"
    const val KEY_PUBLISH_TIPS_POPUP_URL = "publish_tips_popup_url"
    const val KEY_UPLOAD_IMAGE_WITH_EVER_PHOTO_ID = "upload_image_with_ever_photo_id"
    /**
     * These two constants lack the KEY_ prefix but are store keys like the rest, used by
     * qqLoginUseAppSdk and useMainUserFragment.
     */
    const val QQ_LOGIN_USE_APP_SDK = "key_qq_login_use_app_sdk"
    const val USE_MAIN_USER_FRAGMENT = "key_use_main_user_fragment"

    /**
     * Resolved once, when the object is first touched. Every accessor below goes through this
     * instance, so all of them share one in-memory view of the file.
     */
    val preference: SharedPreferences = SharedPrefHelper.getInstance().getSp(FILE_NAME)

    /**
     * No custom setter is defined, so a read changes only when KEY_DOMAIN is written in the store.
     * An empty string covers both a missing entry and a stored null.
     */
    var domain: String = ""
        get() = preference.getString(KEY_DOMAIN, "") ?: ""

    /**
     * The getter ignores the backing field and returns the stored string, or "" when absent. The
     * setter updates both.
     */
    @JvmStatic
    var checkinUrl: String? = ""
        get() = preference.getString(KEY_CHECKIN_URL_KEY, "")
        set(value) {
            field = value
            preference.edit().putString(KEY_CHECKIN_URL_KEY, value).apply()
        }

    val appTagMarked: Boolean
        get() = preference.getBoolean(KEY_APP_TAG_MARK, false)

    val hongbaoOpend: Boolean
        get() = preference.getBoolean(KEY_HONGBAO_OPENED, false)

    /**
     * Defaults to -1, so an absent entry can be told apart from a stored 0.
     */
    val scoreDone: Int
        get() = preference.getInt(KEY_SCORE_DONE, -1)

    val dnsCache: Int
        get() = preference.getInt(KEY_DNS_CACHE, 0)

    val timeoutFix: Int
        get() = preference.getInt(KEY_TIMEOUT_FIX, 0)

    val multiPhotoStyle: Int
        get() = preference.getInt(KEY_MULTI_PHOTO_STYLE, 0)

    /**
     * memoryCategory defaults to 3 when unset, so a fresh install counts as high. A stored value
     * outside 0..3 makes all four checks return false.
     */
    fun isHighMemoryCategory(): Boolean {
        return memoryCategory == 3
    }

    fun isMidMemoryCategory(): Boolean {
        return memoryCategory == 2
    }

    fun isLowMemoryCategory(): Boolean {
        return memoryCategory == 1
    }

    fun isTrimMemoryCategory(): Boolean {
        return memoryCategory == 0
    }

    // 3: high 2: mid 1: low 0: trim memory
    private val memoryCategory: Int
        get() = preference.getInt(KEY_MEMORY_CATEGORY_TYPE, 3)


    /**
     * Defaults to 0 when the server has not supplied a value.
     */
    val defaultMainPage: Int
        get() = preference.getInt(KEY_DEFAULT_MAIN_PAGE, 0)

    val isCrbtVisivility: Boolean
        get() = preference.getBoolean(KEY_CRBT_VISIBILITY, false)

    /**
     * Defaults to true when absent; most other flags here default to false.
     */
    val isSensitiveInfoEncrypted: Boolean
        get() = preference.getBoolean(KEY_SENSITIVE_INFO_ENCRYPTED, true)

    /**
     * Resolution order: the in-memory field, then the stored value, then a built-in host. Once a
     * non-blank value is cached, later reads skip the store, so only this setter updates what the
     * getter returns. The built-in host is returned but never written back.
     */
    var cdnDomain: String = ""
        get() {
            if (field.isBlank()) {
                field = preference.getString(KEY_CDN_DOMAIN, "") ?: ""
            }
            if (field.isBlank()) {
                field = "pic-fullscreen.images.example/"
            }
            return field
        }
        set(value) {
            // The store is written first and the field second, so the next read returns the new
            // value from the cache.
            preference.edit().putString(KEY_CDN_DOMAIN, value).apply()
            field = value
        }

    @JvmStatic
    val optImageUrl: String
        get() {
            return when {
                cdnDomain.endsWith("/") -> {
                    "https://$cdnDomain%s~tplv-SERVICE_ID-cut:%s.jpeg"
                }
                else -> {
                    "https://$cdnDomain/%s~tplv-SERVICE_ID-cut:%s.jpeg"
                }
            }
        }

    /**
     * Reads always come from the store (default 6); the setter writes the store so the next read
     * sees it. The backing field is not consulted by the getter.
     */
    var messageCodeLength: Int = 6
        get() = preference.getInt(KEY_MESSAGE_CODE_LENGTH, 6)
        set(value) {
            preference.edit().putInt(KEY_MESSAGE_CODE_LENGTH, value).apply()
            field = value
        }

    /**
     * Defaults to true when nothing is stored.
     */
    var qqLoginUseAppSdk: Boolean = true
        get() = preference.getBoolean(QQ_LOGIN_USE_APP_SDK, true)
        set(value) {
            field = value
            preference.edit().putBoolean(QQ_LOGIN_USE_APP_SDK, value).apply()
        }

    /**
     * Defaults to -1 when unset, so callers can tell "no choice stored" from 0 or 1.
     */
    @JvmStatic
    var useMainUserFragment: Int = -1
        get() = preference.getInt(USE_MAIN_USER_FRAGMENT, -1)
        set(value) {
            field = value
            preference.edit().putInt(USE_MAIN_USER_FRAGMENT, value).apply()
        }

    /**
     * Held in memory only, not in the store; it starts at 1 on every process start, as does
     * useNewFeedUi.
     */
    @JvmStatic
    var useNewCourseTab = 1

    @JvmStatic
    var useNewFeedUi = 1

    val crbtUrl: String
        get() = preference.getString(KEY_CRBT_URL, "") ?: ""

    /**
     * Falls back to a built-in host when the entry is absent.
     */
    val appImageHost: String
        get() = preference.getString(KEY_APP_IMAGE_HOST, "photo.appbeta.example") ?: ""

    /**
     * Fixed at false; it does not read the store.
     */
    val showSyncToToutiaoFun: Boolean = false

    val deviceId: String
        get() {
            var deviceId = preference.getString(KEY_DEVICE_ID, "") ?: ""
            // With nothing stored, the id is taken from AppLog and written both to
            // EvviDexDeviceHelper and to this store, so later reads skip AppLog. If AppLog has no
            // id yet, "" is returned, nothing is written, and the next read tries again.
            if (deviceId == "") {
                val currentDeviceId = AppLog.getDid()
                if (!currentDeviceId.isNullOrEmpty()) {
                    EvviDexDeviceHelper.updateDeviceId(currentDeviceId)
                    modify(KEY_DEVICE_ID, currentDeviceId)
                    deviceId = currentDeviceId
                }
            }
            return deviceId
        }

    val deviceIdPostTime: Long
        get() = preference.getLong(KEY_DEVICE_ID_POST_TIME, 0L)

    /**
     * Works like deviceId: on a first read with nothing stored, it takes the id from AppLog,
     * pushes it to EvviDexDeviceHelper and persists it. If AppLog returns null or "", it returns
     * "" and writes nothing.
     */
    val installId: String
        get() {
            var installId = preference.getString(KEY_INSTALL_ID, "") ?: ""
            if (installId.isEmpty()) {
                val currentInstallId = AppLog.getIid()
                if (!currentInstallId.isNullOrEmpty()) {
                    EvviDexDeviceHelper.updateInstallId(currentInstallId)
                    modify(KEY_INSTALL_ID, currentInstallId)
                    installId = currentInstallId
                }
            }
            return installId
        }

    val userId: String
        get() = preference.getString(KEY_USER_ID, "") ?: ""

    val openudid: String
        get() = preference.getString(KEY_OPEN_UDID, "") ?: ""

    val clientudid: String
        get() = preference.getString(KEY_CLIENT_UDID, "") ?: ""

    /**
     * Upload caps default to 30 images, 9 live photos and 12 post images respectively.
     */
    val maxUploadImageCount: Int
        get() = preference.getInt(KEY_MAX_UPLOAD_IMAGE_COUNT, 30)

    val maxUploadLivePhotoCount: Int
        get() = preference.getInt(KEY_MAX_UPLOAD_LIVE_PHOTO_COUNT, 9)

    val maxPostImageUploadCount: Int
        get() = preference.getInt(KEY_MAX_POST_IMAGE_UPLOAD_COUNT, 12)

    val shareNeedReview: Boolean
        get() = preference.getBoolean(KEY_SHARE_NEED_REVIEW, false)

    val maxVideoLength: Int
        get() = preference.getInt(KEY_VIDEO_MAX_LENGTH, 300)

    /**
     * Stored as an Int; only exactly 1 reads as true, so 0, 2 or a missing entry give false.
     * displayLorriren follows the same rule.
     */
    val verificationApply: Boolean
        get() = preference.getInt(KEY_VERIFICATION_APPLY, 0) == 1

    val filmMiniProgramId: String
        get() = preference.getString(KEY_FILM_MINI_PROGRAM_ID, "") ?: ""

    /**
     * A missing entry yields "0".
     */
    val photoMode: String
        get() = preference.getString(KEY_CAMERA_PHOTO_POSE_MODE, "0") ?: ""

    val searchDefaultWords: String
        get() = preference.getString(KEY_SEARCH_DEFAULT_WORDS, "") ?: ""

    val filterAuthorAutoFollow: Boolean
        get() = preference.getBoolean(KEY_FILTER_AUTHOR_AUTO_FOLLOW, false)

    val displayLorriren: Boolean
        get() = preference.getInt(KEY_DISPLAY_LORRIREN, 0) == 1

    val userMedalEnable: Boolean
        get() = preference.getBoolean(KEY_USER_MEDAL_OPEN, false)

    val publishDefaultTab: String?
        get() = preference.getString(KEY_PUBLISH_DEFAULT_TAB, "")

    /**
     * True only when the stored string is exactly "manual"; a missing entry reads as "" and gives
     * false.
     */
    val defaultFilterTabIsAdjust: Boolean
        get() = preference.getString(KEY_DEFAULT_FILTER_TAB, "") == "manual"

    val uploadImageWithLorrirenId: Boolean
        get() = preference.getBoolean(KEY_UPLOAD_IMAGE_WITH_EVER_PHOTO_ID, false)

    /**
     * A missing entry falls back to the matching Urls constant; the settings URL below does the
     * same.
     */
    val photographyBasicsListUrl: String?
        get() = preference.getString(KEY_PHOTOGRAPHY_BASICS_LIST_URL, Urls.TC_GET_SEARCH_BASICS)

    val photographyBasicsSettingUrl: String?
        get() = preference.getString(KEY_PHOTOGRAPHY_BASICS_SETTINGS_URL, Urls.TC_GET_BASICS_SETTINGS)

    val messageTopPrompt: String?
        get() = preference.getString(KEY_IM_PROMPT, "")

    /**
     * Decodes a JSON array of hosts on every read. An empty entry makes Gson return null, which
     * becomes an empty list. A fresh list is built each time, so changes made to the returned list
     * are not stored.
     */
    @JvmStatic
    var trustWebHostList: ArrayList<String> = ArrayList()
        get() = run {
            val json = preference.getString(KEY_TRUST_WEB_HOST_LIST, "")
            val gson = NanoInject.instance().get(Gson::class.java)
            val type = object : TypeToken<ArrayList<String>>() {}.type

            try {
                gson.fromJson(json, type) ?: ArrayList()
            } catch (e: JsonSyntaxException) {
                ArrayList<String>()
            }

        }

    /**
     * Fixed in code, not read from the store.
     */
    @JvmStatic
    val trustWebSchemeList: ArrayList<String> = arrayListOf("http", "https")

    /**
     * An absent entry gives an empty string, which Gson turns into null, so the default model is
     * returned; malformed JSON gives the same result. Writes go through modifyHomeNavigateModel.
     */
    val homeNavigateList: NavigateResultModel
        get() {
            val json = preference.getString(KEY_APP_HOME_NAVIGATELIST, "")
            val gson = NanoInject.instance().get(Gson::class.java)
            return try {
                gson.fromJson(json, NavigateResultModel::class.java) ?: NavigateResultModel()
            } catch (e: JsonSyntaxException) {
                NavigateResultModel()
            }

        }

    /**
     * Kept under its own key, so the v1 and v2 navigation models are stored and read
     * independently.
     */
    val homeNavigateModelV2: NavigateV2ResultModel
        get() {
            val json = preference.getString(KEY_APP_HOME_NAVIGATELIST_V2, "")
            val gson = NanoInject.instance().get(Gson::class.java)
            return try {
                gson.fromJson(json, NavigateV2ResultModel::class.java) ?: NavigateV2ResultModel()
            } catch (e: JsonSyntaxException) {
                NavigateV2ResultModel()
            }
        }

    /**
     * Serialises the whole model and replaces the previous JSON. apply updates the in-memory map
     * at once, so the next homeNavigateList read sees it before the disk write finishes.
     */
    fun modifyHomeNavigateModel(info: NavigateResultModel) {
        val editor = preference.edit()
        val gson = NanoInject.instance().get(Gson::class.java)
        editor.putString(KEY_APP_HOME_NAVIGATELIST, gson.toJson(info))
        editor.apply()
    }

    fun modifyHomeNavigateV2Model(info: NavigateV2ResultModel) {
        val editor = preference.edit()
        val gson = NanoInject.instance().get(Gson::class.java)
        editor.putString(KEY_APP_HOME_NAVIGATELIST_V2, gson.toJson(info))
        editor.apply()
    }

    /**
     * Same decode and fallback pattern as homeNavigateList; modifyVideoTabListModel writes it.
     */
    val videoTabResultModel: VideoTabResultModel
        get() {
            val json = preference.getString(KEY_APP_VIDEO_TAB_LIST, "")
            val gson = NanoInject.instance().get(Gson::class.java)
            return try {
                gson.fromJson(json, VideoTabResultModel::class.java) ?: VideoTabResultModel()
            } catch (e: JsonSyntaxException) {
                VideoTabResultModel()
            }

        }

    fun modifyVideoTabListModel(info: VideoTabResultModel) {
        val editor = preference.edit()
        val gson = NanoInject.instance().get(Gson::class.java)
        editor.putString(KEY_APP_VIDEO_TAB_LIST, gson.toJson(info))
        editor.apply()
    }

    /**
     * Same decode and fallback pattern; modifyWallpaperTagsModel writes it.
     */
    val wallpaperTags: WallpaperTagsResult
        get() {
            val json = preference.getString(KEY_APP_WALL_PAGER_TAGS, "")
            val gson = NanoInject.instance().get(Gson::class.java)
            return try {
                gson.fromJson(json, WallpaperTagsResult::class.java) ?: WallpaperTagsResult()
            } catch (e: JsonSyntaxException) {
                WallpaperTagsResult()
            }

        }

    fun modifyWallpaperTagsModel(info: WallpaperTagsResult) {
        val editor = preference.edit()
        val gson = NanoInject.instance().get(Gson::class.java)
        editor.putString(KEY_APP_WALL_PAGER_TAGS, gson.toJson(info))
        editor.apply()
    }

    /**
     * Starts from the stored tip info, or a default AppTipInfo when nothing is stored. It turns
     * three tips back on and writes the result, so any other fields keep their stored values.
     */
    fun resetAppTip() {
        val appTipInfo = appTipInfo
        appTipInfo.showFirstPageFilm = true
        appTipInfo.showMainPublishTip = true
        appTipInfo.showWallpaperDownloadTip = true
        modifyAppTip(appTipInfo)
    }

    fun modifyAppTip(info: AppTipInfo) {
        val editor = preference.edit()
        val gson = NanoInject.instance().get(Gson::class.java)
        editor.putString(KEY_APP_TIP_INFO, gson.toJson(info))
        editor.apply()
    }

    /**
     * Each read decodes a new object. A caller that changes a field must pass the object to
     * modifyAppTip for the change to persist, as resetAppTip does.
     */
    val appTipInfo: AppTipInfo
        get() {
            val json = preference.getString(KEY_APP_TIP_INFO, "")
            val gson = NanoInject.instance().get(Gson::class.java)

            return try {
                gson.fromJson(json, AppTipInfo::class.java) ?: AppTipInfo()
            } catch (e: JsonSyntaxException) {
                AppTipInfo()
            }
        }

    /**
     * Defaults to 2; the setter writes through to the store.
     */
    var minExcellectWorkImageCount: Int = 2
        get() = preference.getInt(KEY_MIN_EXCELLECT_WORK_IMAGE_COUNT, 2)
        set(value) {
            field = value
            preference.edit().putInt(KEY_MIN_EXCELLECT_WORK_IMAGE_COUNT, value).apply()
        }

    var hasRewardEvent: Boolean = false
        get() = preference.getBoolean(KEY_HAS_REWARD_EVENT, false)
        set(value) {
            field = value
            preference.edit().putBoolean(KEY_HAS_REWARD_EVENT, value).apply()
        }

    /**
     * Writes the store before the field; reads always come from the store.
     */
    var closeProtoBuffer: Boolean = false
        get() = preference.getBoolean(KEY_CLOSE_PROTO_BUF, false)
        set(value) {
            preference.edit().putBoolean(KEY_CLOSE_PROTO_BUF, value).apply()
            field = value
        }

    /**
     * Reads come only from the stored flag, with a default of false.
     */
    var contributorVisible: Boolean = false
        get() = preference.getBoolean(KEY_CONTRIBUTOR_VISIBLE, false)

    @JvmStatic
    var videoShareMiniProgram: Boolean = false
        get() = preference.getBoolean(KEY_VIDEO_SHARE_MINI_PROGRAM, false)
        set(value) {
            field = value
            preference.edit().putBoolean(KEY_VIDEO_SHARE_MINI_PROGRAM, value).apply()
        }

    var isSyncAllToDouyin: Boolean = false
        get() = preference.getBoolean(KEY_PUBLISH_SYNC_ALL_TO_DOUYIN, false)
        set(value) {
            preference.edit().putBoolean(KEY_PUBLISH_SYNC_ALL_TO_DOUYIN, value).apply()
            field = value
        }

    /**
     * Returns the in-memory value when it is non-blank; otherwise it reads the store on each call
     * without caching the result. The setter writes both.
     */
    var mainIdCache: String? = ""
        get() {
            return if (field.isNullOrBlank()) preference.getString(KEY_ID_CACHE, "")
            else field
        }
        set(value) {
            preference.edit().putString(KEY_ID_CACHE, value).apply()
            field = value
        }

    var videoCoverPrefix: String = ""
        get() = preference.getString(KEY_VIDEO_COVER_URL_PREFIX, "") ?: ""
        set(value) {
            field = value
            preference.edit().putString(KEY_VIDEO_COVER_URL_PREFIX, value).apply()
        }

    /**
     * A missing entry yields the built-in "ikefoto" string.
     */
    @JvmStatic
    var yinpinHostKey: String? = "ikefoto"
        get() {
            return preference.getString(KEY_YINPIN_HOST_KEY, "ikefoto")
        }
        set(value) {
            field = value
            preference.edit().putString(KEY_YINPIN_HOST_KEY, value).apply()
        }


    /**
     * Caches the stored value in the field after the first read. While the stored entry is blank,
     * the field stays "" and every read goes back to the store.
     */
    var autoBeatTmplId: String = ""
        get() {
            if (field.isNullOrBlank()) {
                field = preference.getString(mKeyAutoBeatTmplId, "")?:""
            }
            return field
        }
        set(value) {
            field = value
            preference.edit().putString(mKeyAutoBeatTmplId, value).apply()
        }

    /**
     * This flag and the three after it have no setters here, so their stored values must be
     * written elsewhere under the matching keys, for example with modify.
     */
    var photoPublishShowSyncToDouyin: Boolean = false
        get() = preference.getBoolean(KEY_PHOTO_PUBLISH_SHOW_SYNC_TO_DOUYIN, false)

    var photoPublishDescriptionTemplate: String = ""
        get() = preference.getString(KEY_PHOTO_PUBLISH_DESCRIPTION_TEMPLATE, "")?:""

    var photoPublishSyncToDouyinOpen: Boolean = false
        get() = preference.getBoolean(KEY_PHOTO_PUBLISH_SYNC_TO_DOUYIN_OPEN, false)

    var photoPublishAllSyncToDouyinOpen: Boolean = false
        get() = preference.getBoolean(KEY_PHOTO_PUBLISH_ALL_SYNC_TO_DOUYIN_OPEN, false)

    /**
     * Defaults to 60 * 60 = 3600 seconds when nothing is stored.
     */
    var splashAdHotBootIntervalSec: Long = 60 * 60L
        get() = preference.getLong(KEY_SPLASH_AD_HOT_BOOT_INTERVAL_SEC, 60 * 60L)

    /**
     * Defaults to -1 when the entry is absent.
     */
    var functionBottomBubbleInterval: Int = -1
        get() = preference.getInt(KEY_FUNCTION_BOTTOM_BUBBLE_INTERVAL, -1)

    /**
     * The same built-in image address serves both as the default for a missing entry and as the
     * fallback after the null check.
     */
    var publishTipsPopupUrl: String = ""
        get() = preference.getString(KEY_PUBLISH_TIPS_POPUP_URL,
            "https://s1.appbeta.example/content-image/202204/a17f59e5d8c95da47b18a80205254921.png")
            ?: "https://s1.appbeta.example/content-image/202204/a17f59e5d8c95da47b18a80205254921.png"

    /**
     * The default text comes from a string resource, looked up again on every read.
     */
    var publishTipsDefaultIntro: String = ""
        get() = preference.getString(KEY_PUBLISH_TIPS_DEFAULT_INTRO, getResourceString(R.string.create_blog_desc_hit))
            ?: getResourceString(R.string.create_blog_desc_hit)

    /**
     * Returns an empty list when the entry is missing or empty. Any exception during decoding also
     * gives an empty list, not only a JSON syntax error.
     */
    var businessLicenseList: List<LicenseModel> = ArrayList()
        get() {
            val businessLicenseJsonString = preference.getString(KEY_BUSINESS_LICENSE_LIST, "")
            if (businessLicenseJsonString.isNullOrEmpty()) {
                return ArrayList()
            }

            val gson = NanoInject.instance().get(Gson::class.java)
            val type: Type = object : TypeToken<ArrayList<LicenseModel?>?>() {}.type

            return try {
                gson.fromJson(businessLicenseJsonString, type)
            } catch (e: Exception) {
                ArrayList<LicenseModel>()
            }
        }

    /**
     * Decoded from the JSON list that modifyPublishEntryTabList writes; an empty or malformed
     * entry gives an empty list.
     */
    var mainPublishTabList: ArrayList<PublishEntryConfig> = ArrayList()
        get() {
            val tabListStr = preference.getString(KEY_MAIN_PUBLISH_ENTRY_LIST, "")
            val gson = NanoInject.instance().get(Gson::class.java)
            val type = object : TypeToken<ArrayList<PublishEntryConfig>>() {}.type
            return try {
                gson.fromJson(tabListStr, type) ?: ArrayList()
            } catch (ignore: JsonSyntaxException) {
                ArrayList()
            }
        }

    /**
     * Returns the singleton itself, for Java callers that expect an instance accessor.
     */
    @JvmStatic
    fun instance() = this

    /**
     * Decoded from the JSON list that modifySelectMusicConfig writes; an empty or malformed entry
     * gives an empty list.
     */
    var mSelectMusicConfig: ArrayList<SelectMusicConfig> = ArrayList()
        get() {
            val content = preference.getString(KEY_SELECT_MUSIC_CONFIG, "")
            val gson = NanoInject.instance().get(Gson::class.java)
            val type = object : TypeToken<ArrayList<SelectMusicConfig>>() {}.type
            return try {
                gson.fromJson(content, type)?: ArrayList()
            } catch (e: JsonSyntaxException) {
                ArrayList<SelectMusicConfig>()
            }
        }

    fun modifySelectMusicConfig(list: ArrayList<SelectMusicConfig>) {
        val editor = preference.edit()
        val gson = NanoInject.instance().get(Gson::class.java)
        editor.putString(KEY_SELECT_MUSIC_CONFIG, gson.toJson(list))
        editor.apply()
    }

    fun modifyPublishEntryTabList(list: ArrayList<PublishEntryConfig>) {
        val editor = preference.edit()
        val gson = NanoInject.instance().get(Gson::class.java)
        editor.putString(KEY_MAIN_PUBLISH_ENTRY_LIST, gson.toJson(list))
        editor.apply()
    }

    /**
     * Logs the pair, then picks the editor call from the runtime type. Any other type, such as a
     * Double, returns before apply, so modify(key, 3.0) logs the pair but stores nothing.
     */
    fun modify(key: String, value: Any) {
        Log.i(this.javaClass.name, "$key : $value")
        val editor = preference.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> return
        }
        editor.apply()
    }


    val mainPublisherVideoSelectAuthArticleUrl: String
        get() = preference.getString(KEY_VIDEO_SELECT_AUTH_URL, "") ?: ""

    /**
     * Removes every entry in the file, including the persisted device and install ids, so the next
     * deviceId or installId read fetches them from AppLog again. In-memory copies held by
     * cdnDomain, mainIdCache and autoBeatTmplId are left as they were.
     */
    fun clear() {
        val editor = preference.edit()
        editor.clear()
        editor.apply()
    }

    /** Asks the server for the app settings again, now that it knows this device. */
    fun postAppSettings() = AppHttpAgent.requestAppSettingData({}, {}, {})

    /**
     * In-memory only, so it is false again after a process restart. It becomes true only after a
     * successful alert post.
     */
    var openAlertPost = false
    /**
     * Sends only when installId (which may itself load from AppLog) and
     * EvviDexDeviceHelper.deviceId are both non-empty and no earlier post has succeeded. A failure
     * leaves openAlertPost false, so a later call tries again.
     */
    fun postAppAlert() {
        if (installId.isNotEmpty() &&
                EvviDexDeviceHelper.deviceId.isNotEmpty() &&
                openAlertPost == false) {
            AppHttpAgent.postAppAlert(object : SimpleStringResponseHandler() {
                override fun success(data: String) {
                    openAlertPost = true
                }

                // Marks the failure as handled; openAlertPost stays false so the post can be
                // retried.
                override fun failed(r: FailedResult) {
                    r.setIsHandled(true)
                }
            })
        }
    }
}
