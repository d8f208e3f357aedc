/*
 * Holds process-wide mutable flags and values shared across the app. The channel checks can return
 * true only on a first install. In that case they look for a marker substring in
 * EvviDexAppContext.mChannel. useNewFeedUiAbValue is read from AppSettingManager on first access
 * and then stays fixed for the rest of the process.
 */
package com.ss.android.evvidex.common.app

//一些全局变量
object AppConsts {
    var mAppFirstInstall = false//是否第一次安装

    @JvmStatic
    var newUserClickFollowAll = false

    @JvmStatic
    var newUserNotFollowOnLanding = false
    /**
     * Stays empty until assigned, so checkLandPageOpenUrlTypeIsPublish returns false until a value
     * is set.
     */
    var mAppLandPageOpenUrlType = ""

    //是否是预览渠道(首次安装且渠道号中包含preview字段）
    fun checkAppChannelForPreview(): Boolean {
        // On any later launch this is false whatever the channel is.
        return if (mAppFirstInstall) EvviDexAppContext.mChannel.contains("preview") else false
    }

    //是否跳过登录
    fun checkAppChannelForSkipLogin(): Boolean {
        return if (mAppFirstInstall) EvviDexAppContext.mChannel.contains("skiplogin") else false
    }

    fun checkLandPageOpenUrlTypeIsPublish(): Boolean {
        // Example: a first install on a channel containing "preview", with the type set to
        // "publish", gives true. Any other type, or no preview channel, gives false.
        return checkAppChannelForPreview() && mAppLandPageOpenUrlType == "publish"
    }

    var mainRedPacketUrl = ""

    //点击壁纸用到的tos name
    var wallpaperTosName = "evvidex.fullscreen"

    //用户个人页AB实验值
    @JvmStatic
    var userHomeABValue = -1

    //个人页课程tab
    @JvmStatic
    var useCourseTabAbValue = -1

    //新版feed UI的AB实验值，首次读取时从settings获取
    @JvmStatic
    val useNewFeedUiAbValue: Int by lazy { AppSettingManager.instance().useNewFeedUi }

    //当前用户的userId
    @JvmStatic
    var userId: String? = ""

    //feed流内视频的mute设置
    @JvmStatic
    var isVideoMuteInFeed = true

    //首页帖子视频是否静音
    @JvmStatic
    var isFeedPostPlayMute = true
}
