/*
 * Holds a media Uri, a type string such as MEDIA_IMAGE or MEDIA_VIDEO, and a final path.
 */
package platform.social.share.douyin

import android.net.Uri

class OpenMediaInfo(val uri: Uri, val mediaType: String, val finalPath: String) {

    companion object {
        const val MEDIA_IMAGE = "image"
        const val MEDIA_VIDEO = "video"
    }
}
