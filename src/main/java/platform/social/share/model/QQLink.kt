/*
 * QQ share link, which unlike the Moments and Weibo links also carries content text.
 */
package platform.social.share.model

import java.io.Serializable

class QQLink(
        title: String,
        content: String,
        icon: BaseImage?,
        link: String
) : BaseLink(title = title, content = content, icon = icon, link = link), Serializable
