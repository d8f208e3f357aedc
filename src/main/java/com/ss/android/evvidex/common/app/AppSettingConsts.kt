/*
 * Keeps settings values in process-wide mutable fields. The image host and upload limits start as
 * sentinels (blank or -1). On first read they are filled from AppSettingManager, and if that still
 * gives no usable value, from a hardcoded default. The setters ignore blank or non-positive input,
 * so a sentinel never replaces a cached value. Once a valid value is cached, the getters stop
 * consulting AppSettingManager; later changes reach the cache only through the setters.
 */
package com.ss.android.evvidex.common.app

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.feed.model.MomentCard
import java.io.Serializable

//一些settings配置项
object AppSettingConsts {
    var redPacketVisible = false

    var addWallpaperWater = false

    var isForceCategory = false

    //动态卡片的数据
    var momentCard: MomentCard? = null

    //是否显示影响力等级
    @JvmField
    var showInfluenceLevel = false
    var currentTimeMin = 0
    var currentTimeHour = 1
    var currentTimeSecond = 5

    //关注效果的每日/每周次数限制和间隔(毫秒)
    var followEffectDailyLimit = 1
    var followEffectWeeklyLimit = 3
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day.
     */
    var followEffectDailyInterval = 24 * 60 * 60 * 1000
    /**
     * 604,800,000 ms is seven days, still below the Int maximum of 2,147,483,647.
     */
    var followEffectWeeklyInterval = 24 * 60 * 60 * 1000 * 7
    //是否已购买
    var isBuy = false

    //视频声音开关
    var isVideoSound = false

    //动态中banner的位置
    var momentBannerPosition = -1

    var addBeatvideoWater = false

    //红包封面功能的url
    var hbUrl = ""
    var hbIsPermission = false

    //红包授权跳转链接
    var hbAuthorizeJumpLink = ""

    //注销账号申请
    var accountDeleteApply: String? = null

    //注销账号验证
    var accountDeleteVerify: String? = null

    //设备id是否已更新
    var isDeviceIdUpdate = false

    //音量是否变化
    var isVolumeChange = false

    //验证码获取时间间隔
    var smsInterval = 60

    //发布引导气泡的url
    var publishGuideBubbleUrl = ""

    //功能引导气泡间隔
    @JvmField
    var functionGuideBubbleInterval = 5
    //功能引导气泡隐藏间隔
    @JvmField
    var functionGuideBubbleHideInterval = 3

    //壁纸广告开关
    @JvmField
    var wallpaperAdSwitch = false

    //最大打赏金额，默认一万
    var maxRewardPrice = 10000

    //付费课程开关
    var paidCoursesSwitch = false

    /**
     * Begins with a non-null default model, but the nullable type allows null to be assigned
     * later.
     */
    var openPushPopMsgSetting: OpenPushSettingModel? = OpenPushSettingModel("打开消息通知", "不错过每一笔收益到账提醒", "http://cdn.example/obj/avatar/l_u_0")

    var messageLooperInterval = 3 //消息轮询间隔

    private var mAppImageHost: String = "" //图片host

    /**
     * Reads fall through three sources: the cached value, then AppSettingManager, then the
     * fallback host. The setter drops blank strings, so the field cannot be reset to empty.
     */
    var appImageHost: String
        get() {
            if (mAppImageHost.isBlank()) {
                mAppImageHost = AppSettingManager.instance().appImageHost
            }
            // This second check catches a blank value that came back from settings.
            if (mAppImageHost.isNullOrBlank()) {
                mAppImageHost = "https://photo.example"
            }
            return mAppImageHost
        }
        set(appImageHost) {
            if (!appImageHost.isBlank()) {
                mAppImageHost = appImageHost
            }
        }

    /**
     * 最大可上传的帖子图片数量
     */
    private var mMaxPostImageUploadCount = -1//默认12
    /**
     * 最大可上传的LivePhotos图片数量
     */
    private var mMaxPostLivePhotoUploadCount = -1//默认9

    /**
     * pageType picks one of three cached limits; any unlisted page type uses the general limit.
     */
    fun getMaxUploadImageCount(pageType: String): Int {
        val finalCount: Int
        finalCount = when (pageType) {
            "CommonPostEntry", "contribution" -> {
                // Example: the field is -1 and settings return 0, so 12 is cached and returned.
                if (mMaxPostImageUploadCount <= 0) {
                    mMaxPostImageUploadCount = AppSettingManager.instance().maxPostImageUploadCount
                }
                if (mMaxPostImageUploadCount <= 0) {
                    mMaxPostImageUploadCount = 12
                }
                mMaxPostImageUploadCount
            }
            "CommonLiveEntry" -> {
                if (mMaxPostLivePhotoUploadCount <= 0) {
                    mMaxPostLivePhotoUploadCount = AppSettingManager.instance().maxUploadLivePhotoCount
                }
                if (mMaxPostLivePhotoUploadCount <= 0) {
                    mMaxPostLivePhotoUploadCount = 9
                }
                mMaxPostLivePhotoUploadCount
            }
            else -> {
                // Same pattern as above, with a fallback of 30.
                if (mMaxUploadImageCount <= 0) {
                    mMaxUploadImageCount = AppSettingManager.instance().maxUploadImageCount
                }
                if (mMaxUploadImageCount <= 0) {
                    mMaxUploadImageCount = 30
                }
                mMaxUploadImageCount
            }
        }
        return finalCount
    }

    fun setMaxUploadImageCount(maxUploadImageCount: Int) {
        // Zero or negative input is ignored, so the cached limit stays in place.
        if (maxUploadImageCount > 0) {
            mMaxUploadImageCount = maxUploadImageCount
        }
    }

    fun setMaxPostImageUploadCount(maxPostImageUploadCount: Int) {
        if (maxPostImageUploadCount > 0) {
            mMaxPostImageUploadCount = maxPostImageUploadCount
        }
    }

    /**
     * Same rule for the LivePhoto limit: only positive values are stored.
     */
    fun setMaxPostLivePhotoUploadCount(m: Int) {
        if (m > 0) {
            mMaxPostLivePhotoUploadCount = m
        }
    }

    /**
     * 最大可上传的图片数量,默认30张
     */
    private var mMaxUploadImageCount = -1//默认30


    /**
     * The JSON keys title, content and default_url map to these fields; default_url is stored as
     * defaultIcon.
     */
    class OpenPushSettingModel(@field:SerializedName("title") var title: String, @field:SerializedName("content") var content: String, @field:SerializedName("default_url") var defaultIcon: String) : Serializable
}
