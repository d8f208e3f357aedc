/*
 * Same paging contract as PostPager, but yielding wallpaper card models: a cursor bundle and a
 * page number go in, and results come back through onPosts or the optional onFailed.
 */
package com.ss.android.evvidex.detail.model.pager

import android.os.Bundle
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

interface WallpaperPager {

    fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<WallpaperCardModel>>, onFailed: Action0?)

}
