/*
 * Base for steps that rewrite a share link in place for a target platform.
 */
package platform.social.share.processor

import platform.social.share.SharePlatform
import platform.social.share.model.BaseLink

abstract class LinkProcessor {

    abstract fun process(link: BaseLink, platform: SharePlatform)
}
