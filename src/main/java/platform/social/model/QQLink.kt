/*
 * Holds a QQ share payload, passing all four fields straight to BaseLink.
 */
package platform.social.model

import com.umeng.socialize.media.UMImage

class QQLink(title: String, content: String, icon: UMImage?, link: String) : BaseLink(title, content, icon, link)
