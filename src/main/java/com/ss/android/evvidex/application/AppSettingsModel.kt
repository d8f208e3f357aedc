/*
 * Holds the app-wide settings that Gson fills from a JSON object, each field bound to its JSON key
 * by @SerializedName, so a key the payload leaves out keeps the initializer shown here. Fields
 * marked @JvmField are plain public fields for Java callers, while the rest are reached through
 * Kotlin's generated getters and setters. Nested objects and typed lists, such as the
 * channel_setting object read into AppChannelSettingModel, are built in the same parse. The
 * follow-interest bubble timings default to 60 * 1000 = 60000 ms and 420 * 1000 = 420000 ms.
 */
package com.ss.android.evvidex.application

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.feed.model.MomentCard
import com.ss.android.evvidex.publish.controller.SelectMusicConfig
import com.ss.android.evvidex.publish.model.PublishEntryConfig

import java.io.Serializable
import java.util.ArrayList

import kotlin.jvm.JvmField

@KeepClassAndMembers
class AppSettingsModel : Serializable {
    /**
     * This host is used only when the settings JSON has no image_host key.
     */
    @SerializedName("image_host")
    @JvmField
    var appImageHost: String = "photo.appbeta.evvidex.com"

    @SerializedName("cdnDomain")
    @JvmField
    var cdnDomain: String = ""

    @SerializedName("sensitive-information-encrypt")
    var isSensitiveInfoEncrypted = true

    @SerializedName("share_need_review")
    @JvmField
    var shareNeedReview: Boolean = false

    @SerializedName("hb_visible")
    @JvmField
    var redPacketVisible: Boolean = false

    @SerializedName("hb_url")
    @JvmField
    var hbUrl: String = ""

    @SerializedName("hb_is_permission")
    @JvmField
    var hbIsPermission: Boolean = false

    @SerializedName("new-user-info")
    var useMainUserFragment = false

    /**
     * The type is inferred as Int from the literal, so JSON must give a number here. The default
     * length is 6.
     */
    @SerializedName("message-code-length")
    var messageCodeLength = 6

    @SerializedName("qq-login-use-app-sdk")
    var qqLoginUseAppSdk = true //默认开启QQ的ApP登录,直接调起QQApp授权

    @SerializedName("function_guide_bubble_interval")
    var functionGuideBubbleInterval = 5

    @SerializedName("function_guide_bubble_hide_interval")
    var functionGuideBubbleHideInterval = 3

    /**
     * This stays null until the payload carries moment-album, so every reader must null-check it.
     */
    @SerializedName("moment-album")
    var momentCard: MomentCard? = null

    /**
     * Gson matches the annotation string exactly, so the Kotlin name can be renamed freely but the
     * key must stay as the payload spells it.
     */
    @SerializedName("moment-nofity")
    var momentNotify: Boolean = false

    @SerializedName("yinpin_host_key")
    var yinpinHostKey: String = "ikefoto"

    /**
     * The JSON key and the Kotlin name differ, so search by key when tracing where the server
     * value lands.
     */
    @SerializedName("newfilm_hardcode")
    @JvmField
    var hardCodec: Boolean = false

    //是否使用720P
    @SerializedName("is720P")
    @JvmField
    var is720P: Boolean = false

    @SerializedName("display_lorriren")
    @JvmField
    var displayLorriren: Int = 0

    @SerializedName("is_force_category")
    var isForceCategory: Boolean = false

    @SerializedName("contributor_visible")
    var contributorVisible: Boolean = false

    @SerializedName("filter_following")
    @JvmField
    var filterAuthorAutoFollow: Int = 0

    @SerializedName("close-proto-buffer")
    var closeProtoBuffer: Boolean = false

    /**
     * The list starts empty rather than null, so callers can iterate it without a check when the
     * key is absent.
     */
    @SerializedName("privacy_header_allowed_hosts")
    @JvmField
    var privacyHeaderAllowedHosts: ArrayList<String> = arrayListOf()

    @SerializedName("show_sync2tt")
    @JvmField
    var showSyncToToutiaoFun: Boolean = false

    @SerializedName("sync_douyin")
    var isSyncAllToDouyin: Boolean = false

    @SerializedName("video_play_with_sound_default")
    var isVideoSound: Int = 0

    @SerializedName("show_influence_level")
    var showInfluenceLevel: Boolean = false

    @SerializedName("multiPhotoStyle")
    @JvmField
    var multiPhotoStyle: Int = 0

    @SerializedName("longImageShare")
    @JvmField
    var longImageShare: Int = 0

    @SerializedName("sms_send_interval")
    @JvmField
    var smsSendInterval: Int = 60

    /**
     * This is nullable but defaults to an empty string, so callers must handle both null and
     * empty.
     */
    @SerializedName("auto_beat_tmpl_id")
    @JvmField
    var autoBeatTmplId: String? = ""

    @SerializedName("add_beatvideo_water")
    @JvmField
    var addBeatVideoWater: Boolean = false

    @SerializedName("add_wallpaper_water")
    @JvmField
    var addWallpaperWater: Int = 0

    @SerializedName("dns_cache")
    @JvmField
    var dnsCache: Int = 0

    @SerializedName("defaultMainPage")
    @JvmField
    var defaultMainPage = 0

    /**
     * Gson reads the generic element type from this field's declaration to build each
     * SelectMusicConfig item.
     */
    @SerializedName("music_search_config")
    var selectMusicConfig: ArrayList<SelectMusicConfig> = arrayListOf()

    @SerializedName("video_crbt_open")
    @JvmField
    var videoCrbtOpen: Boolean = false

    @SerializedName("video_crbt_url")
    @JvmField
    var videoCrbtUrl: String = ""

    @SerializedName("video_max_length")
    @JvmField
    var videoMaxLength: Int = 300

    @SerializedName("paid-course")
    var courseSwitch: Boolean = false

    @SerializedName("is_video_click_to_immersion")
    var isVideoClickToImmersion: Boolean = false

    @SerializedName("video_share_miniprogram")
    var videoShareMiniProgram: Boolean = false

    @SerializedName("show_privacy_policy")
    @JvmField
    var show_privacy_policy: Int = 0

    /**
     * Like autoBeatTmplId, this starts as an empty string but is typed nullable.
     */
    @SerializedName("im_prompt")
    var imPrompt: String? = ""

    @SerializedName("timeout_fix")
    @JvmField
    var timeoutFix: Int = 0

    @SerializedName("rn")
    @JvmField
    var rnOpen: Boolean = false

    @SerializedName("hb_jump_link")
    @JvmField
    var redPacketAuthorizeLink: String = ""

    @SerializedName("min_withdrawal")
    @JvmField
    var minWithdrawal: Int = 500

    /**
     * With the defaults, the bounds are 500 to 10000. The underscore is only a digit separator.
     */
    @SerializedName("max_withdrawal")
    @JvmField
    var maxWithdrawal: Int = 10_000

    @SerializedName("withdrawal_text")
    @JvmField
    var withdrawalText: String = ""

    @SerializedName("verification_apply")
    @JvmField
    var verificationApply: Int = 0

    @SerializedName("max_upload_image_count")
    @JvmField
    var maxUploadImageCount: Int = 30

    /**
     * The defaults allow 30 ordinary images but only 9 live photos per upload.
     */
    @SerializedName("max_upload_live_photo_count")
    @JvmField
    var maxUploadLivePhotoCount: Int = 9

    /** 发帖时可上传图片的最大数量 */
    @SerializedName("max_upload_post_image_count")
    @JvmField
    var maxPostImageUploadCount: Int = 12

    /**
     * The default 3 has the same value as HIGH_MEMORY in the companion object.
     */
    @SerializedName("memory_category_type")
    @JvmField
    var memoryCategoryType: Int = 3

    @SerializedName("ac_camera_open")
    @JvmField
    var usrCameraOpen: Boolean = false

    @SerializedName("pangolin_wallpaper")
    @JvmField
    var wallpaperAdSwitch: Boolean = false

    @SerializedName("open_push_tips_settings")
    var openPushPopMsgSetting: AppSettingConsts.OpenPushSettingModel? = null

    @SerializedName("photo_film_app_id")
    @JvmField
    var photoFilmAppId: String = ""

    /**
     * The mode is a String, so comparisons must use "0" rather than the number 0.
     */
    @SerializedName("photo_mode")
    @JvmField
    var photoMode: String = "0"

    @SerializedName("search_default_words")
    @JvmField
    var searchDefaultWords: String = ""

    /**
     * Unlike mainPublishEntry, the tab lists default to null, so they must be checked before use.
     */
    @SerializedName("publisher_tabs")
    @JvmField
    var publishTabs: ArrayList<String>? = null

    /**
     * This stays null unless the payload has a publisher_banner object.
     */
    @SerializedName("publisher_banner")
    @JvmField
    var publisherBanner: PublisherBannerModel? = null

    @SerializedName("main_publisher_tabs")
    @JvmField
    var mainPublisherTabs: ArrayList<String>? = null

    @SerializedName("main_publisher_tabs_with_pupple")
    var mainPublishEntry: ArrayList<PublishEntryConfig> = arrayListOf()

    /**
     * The type is inferred as String from the empty initializer.
     */
    @SerializedName("main_publisher_video_select_authorization_article_url")
    var mainPublisherVideoSelectAuthorizationArticleUrl = ""

    /**
     * When the key is absent, the default tab is the literal "album".
     */
    @SerializedName("publisher_default_tab")
    @JvmField
    var publishDefaultTab: String = "album"

    @SerializedName("filter_config_url")
    @JvmField
    var filterConfigUrl: String = ""

    /**
     * 一次引导气泡的时间间隔
     */
    @SerializedName("mock_follow_interest_daily_interval_in_ms")
    var dailyInterval = 60 * 1000

    /**
     * 一周引导气泡的时间间隔
     */
    @SerializedName("mock_follow_interest_weekly_interval_in_ms")
    var weeklyInterval = 420 * 1000

    /**
     * 1天内最多显示次数
     */
    @SerializedName("mock_follow_interest_daily_limit")
    var dailyLimit = 1

    /**
     * 1周内最多显示次数
     */
    @SerializedName("mock_follow_interest_weekly_limit")
    var weeklyLimit = 3

    @SerializedName("function_bottom_bubble_interval")
    var functionBottomBubbleInterval = -1

    @SerializedName("upload_image_with_lorriren_id")
    @JvmField
    var uploadImageWithLorrirenId: Boolean = false

    @SerializedName("default_filter_tab")
    @JvmField
    var defaultFilterTab: String = ""

    @SerializedName("checkin_text")
    @JvmField
    var checkinText: String = ""

    @SerializedName("checkin_url")
    var checkinUrl: String = ""

    /**
     * The nullable URL strings from here on default to empty, not null, so a blank check covers
     * the unset case.
     */
    @SerializedName("photography_basis_list_url")
    var photoBasicslistUrl: String? = ""

    @SerializedName("photography_basis_settings_url")
    var photoBasicsSettingUrl: String? = ""

    @SerializedName("video_cover_prefix")
    var videoCoverPrefix: String? = ""

    @SerializedName("publish_guide_bubble_url")
    var publishGuideBubbleUrl: String? = ""

    /**
     * Both account-deletion values start as null, unlike the URL strings around them.
     */
    @SerializedName("account_delete_apply")
    @JvmField
    var accountDeleteApply: String? = null

    @SerializedName("account_delete_verify")
    @JvmField
    var accountDeleteVerify: String? = null

    @SerializedName("country_code_url")
    @JvmField
    var countryCodeUrl: String = ""

    @SerializedName("publish_tips_popup_url")
    var publishTipsPopupUrl: String = ""

    @SerializedName("publish_tips_default_intro")
    var publishTipsDefaultIntro: String = ""

    @SerializedName("douyin_excellent_work_min_image_count")
    var minExcellectWorkImageCount = 2

    @SerializedName("has_reward_event")
    var hasRewardEvent: Boolean = false

    @SerializedName("max_reward_price")
    var maxRewardPrice = 10000

    @SerializedName("domain")
    @JvmField
    var domain: String = ""

    @SerializedName("message_time")
    var messageLooperInterval = 3

    /**
     * This stays null when channel_setting is absent, so AppChannelSettingModel's own defaults
     * apply only once the object is present.
     */
    @SerializedName("channel_setting")
    @JvmField
    var channelSetting: AppChannelSettingModel? = null

    /**
     * Because these are const val, the compiler copies their values into callers. Changing one
     * needs those callers recompiled.
     */
    companion object {
        /**
         * The memory levels run from HIGH_MEMORY 3 down to TRIM_MEMORY 0.
         */
        const val HIGH_MEMORY = 3
        const val MID_MEMORY = 2
        const val LOW_MEMORY = 1
        const val TRIM_MEMORY = 0
        const val TC_API_NEW = "new"
        const val TC_API_OLD = "old"
    }

}
