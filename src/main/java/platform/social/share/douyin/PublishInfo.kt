/*
 * Mutable publish options: a file-provider flag, optional music parameters, and title, description
 * and poiId, which start empty.
 */
package platform.social.share.douyin

import com.bytedance.sdk.open.aweme.base.MusicParamObject

class PublishInfo {
    var isShareSupportFileProvider = false
    var musicParamObject: MusicParamObject? = null
    var title: String? = ""
    var description: String? = ""
    var poiId: String? = ""
}
