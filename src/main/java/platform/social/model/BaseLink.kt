/*
 * Holds the title, content, icon and link of every share payload; the fields are var so a
 * LinkProcessor can rewrite them.
 */
package platform.social.model

import com.umeng.socialize.media.UMImage

abstract class BaseLink(var title: String = "",
                        var content: String = "",
                        var icon: UMImage? = null,
                        var link: String = "")
