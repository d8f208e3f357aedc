/*
 * Maps the three login platforms to Umeng SHARE_MEDIA values and back, with Weibo corresponding to
 * SINA.
 */
package platform.social

import com.umeng.socialize.bean.SHARE_MEDIA

enum class AuthPlatform {
    Weixin, QQ, Weibo;

    fun toUmPlatform (): SHARE_MEDIA {
        return when (this) {
            Weixin -> SHARE_MEDIA.WEIXIN
            QQ -> SHARE_MEDIA.QQ
            Weibo -> SHARE_MEDIA.SINA
        }
    }

    companion object {
        @JvmStatic
        fun fromUmPlatform (um: SHARE_MEDIA?): AuthPlatform {
            // Null or any other SHARE_MEDIA falls back to Weixin, so an unexpected callback is
            // reported as WeChat.
            return when (um) {
                SHARE_MEDIA.WEIXIN -> Weixin
                SHARE_MEDIA.QQ -> QQ
                SHARE_MEDIA.SINA -> Weibo
                else -> Weixin
            }
        }
    }
}
