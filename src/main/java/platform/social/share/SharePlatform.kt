package platform.social.share

/**
 * The share targets. The share dialogs name them by button type: "weixinfriend" (WeChat chat),
 * "weixin" (WeChat Moments), "qq", "qzone", "weibo".
 */
enum class SharePlatform {
    WechatFriend, WechatMoments, QQ, QZone, Weibo;

    companion object {
        val SHARE_TYPE_WEIXIN = "weixinfriend"
        val SHARE_TYPE_PYQ = "weixin"
        val SHARE_TYPE_WEIBO = "weibo"

        /**
         * An unknown or null type falls back to WechatFriend.
         */
        @JvmStatic
        fun fromButtonType(type: String?): SharePlatform = when (type) {
            SHARE_TYPE_PYQ -> WechatMoments
            SHARE_TYPE_WEIBO -> Weibo
            "qq" -> QQ
            "qzone" -> QZone
            else -> WechatFriend
        }
    }
}
