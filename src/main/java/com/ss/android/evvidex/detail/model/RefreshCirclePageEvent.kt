/*
 * Immutable event of three strings; its constructor takes tagId first, then id, then position.
 */
package com.ss.android.evvidex.detail.model

class RefreshCirclePageEvent {

    val id:String
    val position:String
    val tagId:String
    constructor(tagId:String,id:String,position:String){
        this.id=id;
        this.position=position;
        this.tagId=tagId;
    }
}
