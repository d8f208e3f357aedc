/*
 * Immutable event carrying only a tag id string, set once in the constructor.
 */
package com.ss.android.evvidex.detail.model

class RefreshTagPostEvent {

    val tagId:String
    constructor(tagId:String){
        this.tagId=tagId;
    }
}
