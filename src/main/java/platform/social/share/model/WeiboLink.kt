/*
 * Weibo share link without content; TargetUrlProcessor later moves its link into the title.
 */
package platform.social.share.model

import java.io.Serializable

class WeiboLink(
        title: String,
        icon: BaseImage?,
        link: String
) : BaseLink(title = title, icon = icon, link = link), Serializable
