/*
 * Serializable holder that keeps a list position, its Pager and the staggered post items together
 * as one value.
 */
package com.ss.android.evvidex.photomovie.model

import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem

import java.io.Serializable
import java.util.ArrayList

open class MusicAlbumListPram(
    var postion: Int = 0,
    var pager: Pager,
    var list: ArrayList<MultiplePostStaggeredItem>
) : Serializable
