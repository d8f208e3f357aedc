/*
 * Defines the base for steps that rewrite a BaseLink in place for one share platform.
 */
package platform.social.processor

import platform.social.SharePlatform
import platform.social.model.BaseLink

abstract class LinkProcessor {
    abstract fun process(link: BaseLink, platform: SharePlatform)
}
