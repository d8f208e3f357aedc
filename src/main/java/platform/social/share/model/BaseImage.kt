/*
 * Image reference for sharing that holds one source: a URL, a local file path or a resource id.
 * Each factory fills the unused fields with an empty string or zero.
 */
package platform.social.share.model

import java.io.Serializable

class BaseImage private constructor(val url: String, val localPath: String, val localResId: Int) : Serializable {

    companion object {

        fun fromUrl(url: String): BaseImage {
            return BaseImage(url, "", 0)
        }

        fun fromLocalPath(localPath: String): BaseImage {
            return BaseImage("", localPath, 0)
        }

        fun fromLocalResId(localResId: Int): BaseImage {
            return BaseImage("", "", localResId)
        }
    }
}
