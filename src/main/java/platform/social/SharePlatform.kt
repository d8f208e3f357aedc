package platform.social

import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * The share targets of the Umeng-based share actions. Umeng is told the client only: WeChat for
 * both WeChat targets, QQ for QQ and QZone.
 */
enum class SharePlatform {
    WechatFriend, WechatMoments, QQ, QZone, Weibo;

    fun toUmPlatform(): SHARE_MEDIA {
        return when (this) {
            WechatFriend, WechatMoments -> SHARE_MEDIA.WEIXIN
            QQ, QZone -> SHARE_MEDIA.QQ
            Weibo -> SHARE_MEDIA.SINA
        }
    }

    companion object {
        /**
         * Any other or null Umeng platform falls back to WechatFriend.
         */
        @JvmStatic
        fun fromUmPlatform(um: SHARE_MEDIA?): SharePlatform {
            return when (um) {
                SHARE_MEDIA.QQ -> QQ
                SHARE_MEDIA.SINA -> Weibo
                else -> WechatFriend
            }
        }
    }
}
