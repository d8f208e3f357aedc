/*
 * Data holder pairing a target id with a mutable list of wallpaper cards.
 */
package com.ss.android.evvidex.feed.model

import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel

data class WallpaperDisplayTransferLargeDataEvent(
    var targetId: Long,
    var cardList: ArrayList<WallpaperCardModel>,
)
