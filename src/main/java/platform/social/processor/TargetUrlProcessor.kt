/*
 * Adds UTM tracking parameters for the chosen platform to a share link and, for Weibo payloads,
 * moves the URL into the title. It is a singleton, and process changes the BaseLink it is given
 * rather than returning a new one.
 */
package platform.social.processor

import platform.social.SharePlatform
import platform.social.model.BaseLink
import platform.social.model.WeiboLink

object TargetUrlProcessor : LinkProcessor() {
    @JvmStatic
    fun instance(): TargetUrlProcessor {
        return this
    }

    override fun process(link: BaseLink, platform: SharePlatform) {
        var target = link.link
        // Only values containing a scheme separator get tagged; plain text or an empty link passes
        // through unchanged.
        if (target.contains("://")) {
            target = appendToLink(target, platform)
        }

        if (link is WeiboLink) {
            link.title = link.title + " " + target
            link.link = ""
        } else {
            link.link = target
        }
    }

    private fun appendToLink(link: String, platform: SharePlatform): String {
        val newPlatform = when(platform) {
            SharePlatform.WechatFriend, SharePlatform.WechatMoments -> "weixin"
            SharePlatform.QQ -> "qq"
            SharePlatform.QZone -> "qzone"
            SharePlatform.Weibo -> "weibo"
        }
        return if (link.contains('?')) {
            "$link&utm_source=$newPlatform&utm_medium=android_share"
        } else {
            "$link?utm_source=$newPlatform&utm_medium=android_share"
        }
    }
}
