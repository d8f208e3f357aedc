package platform.social.model

import com.umeng.socialize.media.UMImage

/**
 * 朋友圈只分享链接和标题
 */
class MomentsLink(title: String, icon: UMImage?, link: String) : BaseLink(title = title, icon = icon, link = link)
