/*
 * Routes sign-in, sharing, app-installed checks, WeChat payment and WeChat mini-program launches
 * to one helper object per platform, picking the helper with a when over AuthPlatform or
 * SharePlatform. The share methods hand the same activity, platform and listener straight on, so
 * the platform value is what lets a helper tell related targets apart. When a target has no call
 * for a given content type, the request falls back to a plain link share. Apart from kAppName the
 * object keeps no state, and onActivityResult forwards results only to QQHelper.
 */
package platform.social

import android.app.Activity
import android.content.Intent
import android.util.Log
import kotlin.jvm.JvmStatic
import platform.social.auth.AuthExtraInfo
import platform.social.auth.AuthListener
import platform.social.auth.AuthPlatform
import platform.social.share.ShareListener
import platform.social.share.SharePlatform
import platform.social.share.model.BaseImage
import platform.social.share.model.BaseLink

object SocialHelper {

    /**
     * Anyone can read this, but the private setter means only code inside SocialHelper can change
     * it.
     */
    var kAppName: String = "示例应用"
        private set

    /**
     * Only the Douyin branch receives extraInfo; the Weixin, QQ, Weibo and BdOpen branches ignore
     * it.
     */
    @JvmStatic
    fun doAuth(activity: Activity, platform: AuthPlatform, listener: AuthListener?, extraInfo: AuthExtraInfo? = null) {
        when (platform) {
            AuthPlatform.Weixin -> {
                WxHelper.doAuth(activity, listener)
            }
            AuthPlatform.Douyin -> {
                DYHelper.doAuth(activity, listener, extraInfo)
            }
            AuthPlatform.QQ -> {
                QQHelper.doAuth(activity, listener)
            }

            AuthPlatform.Weibo ->{
                WbHelper.doAuth(activity, listener)
            }
            AuthPlatform.BdOpen -> {
                BdOpenHelper.doAuth(activity, listener)
            }
        }
    }

    @JvmStatic
    fun doShareLink(activity: Activity, platform: SharePlatform, link: BaseLink, listener: ShareListener?) {
        when (platform) {
            // Both WeChat targets use one helper call, and platform is passed on so WxHelper can
            // tell a friend share from a moments share.
            SharePlatform.WechatFriend, SharePlatform.WechatMoments -> {
                WxHelper.doShareLink(activity, platform, link, listener)
            }
            SharePlatform.QQ, SharePlatform.QZone -> {
                QQHelper.doShareLink(activity, platform, link, listener)
            }
            SharePlatform.Weibo -> {
                WbHelper.doShareLink(activity, platform, link, listener)
            }
        }
    }

    @JvmStatic
    fun doSharePhoto(activity: Activity, platform: SharePlatform, photo: BaseImage, listener: ShareListener?) {
        when (platform) {
            SharePlatform.WechatFriend, SharePlatform.WechatMoments -> {
                WxHelper.doSharePhoto(activity, platform, photo, listener)
            }
            SharePlatform.QQ, SharePlatform.QZone -> {
                QQHelper.doSharePhoto(activity, platform, photo, listener)
            }
            SharePlatform.Weibo -> {
                WbHelper.doSharePhoto(activity, platform, photo, listener)
            }
        }
    }

    /**
     * Only WechatFriend makes a real mini-program share with miniProgramId and miniProgramPath;
     * every other target, WechatMoments included, drops those two values and shares link as an
     * ordinary link.
     */
    @JvmStatic
    fun doShareMiniProgram(
        activity: Activity,
        platform: SharePlatform,
        miniProgramId: String,
        miniProgramPath: String,
        link: BaseLink,
        listener: ShareListener?) {
        when (platform) {
            SharePlatform.WechatFriend -> {
                WxHelper.doShareWXMiniProgram(activity, miniProgramId, miniProgramPath, link, listener)
            }
            SharePlatform.WechatMoments -> {
                WxHelper.doShareLink(activity, platform, link, listener)
            }
            SharePlatform.QQ, SharePlatform.QZone -> {
                QQHelper.doShareLink(activity, platform, link, listener)
            }
            SharePlatform.Weibo -> {
                WbHelper.doShareLink(activity, platform, link, listener)
            }
        }
    }

    /**
     * Only the WeChat targets use a video-specific call; QQ, QZone and Weibo receive videoLink as
     * an ordinary link share.
     */
    @JvmStatic
    fun doShareVideoUrl(activity: Activity, platform: SharePlatform, videoLink: BaseLink, listener: ShareListener?) {
        when (platform) {
            SharePlatform.WechatFriend, SharePlatform.WechatMoments -> {
                WxHelper.doShareVideoUrl(activity, platform, videoLink, listener)
            }
            SharePlatform.QQ, SharePlatform.QZone -> {
                QQHelper.doShareLink(activity, platform, videoLink, listener)
            }
            SharePlatform.Weibo -> {
                WbHelper.doShareLink(activity, platform, videoLink, listener)
            }
        }
    }

    /**
     * The two WeChat targets share one installed check, and so do the two QQ targets, so QZone
     * reports the same result as QQ.
     */
    @JvmStatic
    fun isClientInstall(platform: SharePlatform): Boolean {
        return when (platform) {
            SharePlatform.WechatFriend, SharePlatform.WechatMoments -> {
                WxHelper.isAppInstalled()
            }
            SharePlatform.QQ, SharePlatform.QZone -> {
                QQHelper.isAppInstalled()
            }
            SharePlatform.Weibo -> {
                WbHelper.isAppInstalled()
            }
            else -> throw RuntimeException("unknown platform: $platform")
        }
    }

    /**
     * Only Weixin, QQ and Weibo are handled here; any other AuthPlatform, such as Douyin or
     * BdOpen, reaches the else branch and throws RuntimeException. Douyin has its own
     * activity-based check in isDouYinClientInstall.
     */
    @JvmStatic
    fun isClientInstall(platform: AuthPlatform): Boolean {
        return when (platform) {
            AuthPlatform.Weixin -> {
                WxHelper.isAppInstalled()
            }
            AuthPlatform.QQ -> {
                QQHelper.isAppInstalled()
            }
            AuthPlatform.Weibo ->{
                WbHelper.isAppInstalled()
            }
            else -> throw RuntimeException("unknown platform: $platform")
        }
    }

    /**
     * There is no else branch, so the compiler requires these branches to cover every
     * SharePlatform constant. Adding a constant stops this from compiling until that constant gets
     * a message.
     */
    fun clientInstallMessage(platform: SharePlatform) = when (platform) {
        SharePlatform.WechatFriend, SharePlatform.WechatMoments  -> "请安装微信客户端"
        SharePlatform.QQ, SharePlatform.QZone -> "请安装QQ客户端"
        SharePlatform.Weibo -> "请安装微博客户端"
    }

    /**
     * Unlike the share overload, Douyin gets its own message here, and any other auth platform,
     * for example BdOpen, falls to the generic text.
     */
    fun clientInstallMessage(platform: AuthPlatform) = when (platform) {
        AuthPlatform.Weixin -> "请安装微信客户端"
        AuthPlatform.QQ -> "请安装QQ客户端"
        AuthPlatform.Weibo ->"请安装微博客户端"
        AuthPlatform.Douyin -> "请安装抖音客户端"
        else -> "请安装客户端"
    }

    @JvmStatic
    fun isDouYinClientInstall(activity: Activity): Boolean {
        return DYHelper.isDYInstalled(activity)
    }

    /**
     * All eight payment fields go to WxHelper.doPay unchanged and may be null; the Boolean is
     * whatever doPay returns, with no checks here.
     */
    @JvmStatic
    fun openWXPay(
        appId: String?,
        partnerId: String?,
        prepayId: String?,
        packageValue: String?,
        nonceStr: String?,
        timeStamp: String?,
        sign: String?,
        extData: String?): Boolean{
        return  WxHelper.doPay(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign, extData)

    }

    @JvmStatic
    fun openWXMiniProgram(userName: String?, path: String?, miniType: Int = 0){
        // only types 0..2 are valid, anything else falls back to 0
        val type = if (miniType > 2 || miniType < 0){
            0
        }else {
            miniType
        }
        WxHelper.openMiniProgram(userName, path, type)
    }


    /**
     * The result from QQHelper is logged at error level under the tag SocialHelper and then
     * returned to the caller unchanged.
     */
    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val qqRes = QQHelper.onActivityResult(requestCode, resultCode, data)
        Log.e("SocialHelper", "qqRes $qqRes")
        return qqRes
    }
}
