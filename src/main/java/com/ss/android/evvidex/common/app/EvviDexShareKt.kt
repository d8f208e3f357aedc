/*
 * Builds a share link by adding utm_source and utm_medium query parameters; the platform name is
 * mapped to a channel, and unknown platforms give an empty utm_source value.
 */
package com.ss.android.evvidex.common.app

fun EvviDexShareKt(link: String, platform: String): String {
    var channel = ""
    when (platform) {
        "weixinfriend" -> channel = "weixin"
        "qzone" -> channel = "qzone"
        "qq" -> channel = "qq"
        "weibo" -> channel = "weibo"
        "weixin" -> channel = "weixin"
        else -> channel = ""
    }
    // The separator depends on whether the link already has a query: "a?x=1" with "qq" gives
    // "a?x=1&utm_source=qq&utm_medium=android_share", while "a" gives
    // "a?utm_source=qq&utm_medium=android_share".
    var first = if (link.contains('?')) {
        "&utm_source="
    } else {
        "?utm_source="
    }

    return link + first + channel + "&utm_medium=android_share"
}
