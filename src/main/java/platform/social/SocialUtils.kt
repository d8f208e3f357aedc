/*
 * Maps the app's share and login platforms to Umeng SHARE_MEDIA values and asks UMShareAPI whether
 * the matching client app is installed. initSocial gets the UMShareAPI instance using the
 * Application held by NanoInject, so that Application must be registered there before initSocial
 * is called.
 */
@file:JvmName("SocialUtils")

package platform.social

import android.app.Activity
import android.app.Application
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import platform.nanoinject.NanoInject

/**
 * 初始化友盟分享和登录组件
 */
fun initSocial() {
    UMShareAPI.get(NanoInject.instance().get(Application::class.java))
}

fun isClientInstall(activity: Activity, platform: SharePlatform): Boolean {
    val shareApi = UMShareAPI.get(activity)
    // Both WeChat targets map to WEIXIN and both QQ targets to QQ, so WechatMoments checks the
    // same installed client as WechatFriend.
    val umengPlatform = when (platform) {
        SharePlatform.WechatFriend, SharePlatform.WechatMoments -> SHARE_MEDIA.WEIXIN
        SharePlatform.QQ, SharePlatform.QZone -> SHARE_MEDIA.QQ
        SharePlatform.Weibo -> SHARE_MEDIA.SINA
    }
    return shareApi.isInstall(activity, umengPlatform)
}

fun isClientInstall(activity: Activity, platform: AuthPlatform): Boolean {
    val shareApi = UMShareAPI.get(activity)
    val umengPlatform = when (platform) {
        AuthPlatform.Weixin -> SHARE_MEDIA.WEIXIN
        AuthPlatform.QQ -> SHARE_MEDIA.QQ
        AuthPlatform.Weibo -> SHARE_MEDIA.SINA
    }
    return shareApi.isInstall(activity, umengPlatform)
}
