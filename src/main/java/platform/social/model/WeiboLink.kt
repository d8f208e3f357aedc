/*
 * Holds a Weibo share payload whose content is always empty; its URL later moves into the title.
 */
package platform.social.model

import com.umeng.socialize.media.UMImage

class WeiboLink(title: String, icon: UMImage?, link: String) : BaseLink(title, "", icon, link)
