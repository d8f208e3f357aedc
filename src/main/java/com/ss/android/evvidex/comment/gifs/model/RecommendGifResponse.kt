/*
 * Wraps a page of recommended GIFs; the list defaults to empty and the more flag to false.
 */
package com.ss.android.evvidex.comment.gifs.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class RecommendGifResponse : Serializable {
    var more: Boolean = false
    var list: ArrayList<RecommendGif> = arrayListOf()
}
