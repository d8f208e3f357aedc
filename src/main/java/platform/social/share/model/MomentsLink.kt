/*
 * Moments share link; it passes no content, so content stays empty.
 */
package platform.social.share.model

import java.io.Serializable

class MomentsLink(
        title: String,
        icon: BaseImage?,
        link: String
) : BaseLink(title = title, icon = icon, link = link), Serializable
