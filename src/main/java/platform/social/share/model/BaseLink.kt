/*
 * Mutable share payload of title, text, optional icon and target link.
 */
package platform.social.share.model

import java.io.Serializable

abstract class BaseLink(var title: String = "", var content: String = "", var icon: BaseImage? = null, var link: String = "") : Serializable
