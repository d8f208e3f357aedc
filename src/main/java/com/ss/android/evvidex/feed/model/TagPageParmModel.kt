/*
 * Carries the tag id, name and top post id given at construction, plus a referer that starts null.
 */
package com.ss.android.evvidex.feed.model

class TagPageParmModel(pTagId: String, pTagName: String, pTopPostId:String) {
    var tagId: String = pTagId;
    var tagName: String = pTagName;
    var topPostId: String = pTopPostId;
    var referer:String? = null;
}
