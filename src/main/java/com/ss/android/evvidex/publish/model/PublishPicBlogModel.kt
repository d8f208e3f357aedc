/*
 * Plain mutable holder for a multi-photo post: text fields, tag lists and photo selections, with
 * type defaulting to "multi-photo".
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import java.util.IdentityHashMap

class PublishPicBlogModel {
    var post_id: String? = null
    var filePath: String? = null
    var type = "multi-photo"
    var title: String? = null
    var description: String? = null
    var from: String? = null
    var tagid: String? = null
    var tagname: String? = null
    var position = 0
    var id = 0

    /**
     * IdentityHashMap compares keys by reference, so equal strings that are distinct objects
     * become separate entries.
     */
    var uploadedMap: IdentityHashMap<String, String>? = null
    var selececPhotoList: List<PhotoUpImageItem>? = null
    var mSelectedPhotoList: MutableList<PhotoUpImageItem>? = null
    var allTags: List<String>? = null
    var allEventTags: List<String>? = null
    var unEnabledEventTags: List<String>? = null
}
