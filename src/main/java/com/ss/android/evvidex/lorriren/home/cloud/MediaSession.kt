package com.ss.android.evvidex.lorriren.home.cloud

import platform.http.PageLifecycle
import platform.http.result.IResult

/**
 * The images a grid has loaded, as the picture detail pages through them.
 */
interface MediaSession {
    val items: List<MediaItem>
    val totalCount: Int
    fun hasMore(): Boolean
    fun loadMore(lifecycle: PageLifecycle, callback: (IResult) -> Unit)
}
