/*
 * Holds a tag's fixed id and name plus two optional, mutable type fields.
 */
package com.ss.android.evvidex.publish.model

class TagModle(tagId:String,tagName:String) {
    val tagId:String = tagId
    val tagName:String = tagName
    var type:String? = null
    var eventType:String? = null
}
