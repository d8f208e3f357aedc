/*
 * Singleton processor that tags a link's target URL with utm tracking parameters for the chosen
 * platform and then stores it. Weibo links get the URL appended to the title and their link
 * cleared, while other links get it back in link. instance() exposes the object to Java callers.
 */
package platform.social.share.processor

import kotlin.jvm.JvmStatic

import platform.social.share.SharePlatform
import platform.social.share.model.BaseLink
import platform.social.share.model.WeiboLink

object TargetUrlProcessor : LinkProcessor() {

    @JvmStatic
    fun instance(): TargetUrlProcessor {
        return this
    }

    override fun process(link: BaseLink, platform: SharePlatform) {
        var targetUrl = link.link

        // Only strings containing a scheme separator are tagged; anything else passes through
        // unchanged.
        if (targetUrl.contains("://")) {
            targetUrl = appendToLink(targetUrl, platform)
        }

        // Weibo shares carry the url inside the title text instead of a separate link
        if (link is WeiboLink) {
            link.title += " $targetUrl"
            link.link = ""
        } else {
            link.link = targetUrl
        }
    }

    private fun appendToLink(link: String, platform: SharePlatform): String {
        val source = when (platform) {
            SharePlatform.WechatMoments, SharePlatform.WechatFriend -> "weixin"
            SharePlatform.QZone -> "qzone"
            SharePlatform.QQ -> "qq"
            SharePlatform.Weibo -> "weibo"
        }
        return if (link.contains('?')) "$link&utm_source=$source&utm_medium=android_share" else "$link?utm_source=$source&utm_medium=android_share"
    }
}
