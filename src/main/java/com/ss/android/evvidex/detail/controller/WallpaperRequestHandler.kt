package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogFacade
import java.util.concurrent.TimeUnit
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * @className: WallpaperRequestHandler
 * @packageName: com.ss.android.evvidex.detail.controller
 */
class WallpaperRequestHandler(
    val fragment: NewBlogDetailPicFragment,
    private val post: PostCard
) : SimpleJsonResponseHandler() {
    /**
     * The wallpaper popup closes as soon as the request starts, before any response arrives.
     */
    override fun begin() {
        super.begin()
        fragment.closeWallpaperPopup()
    }

    override fun lifecycle(): PageLifecycle {
        return fragment
    }

    override fun success() {
        ToastUtils.showCenter("小助手已帮您转达给作者，稍后再来看看吧")
        // Requesting a wallpaper also likes the post, only if it is not liked yet.
        if (!post.is_favorite) {
            fragment.favorite("")
            LogFacade.interactiveLike(
                post,
                fragment.pageRefer,
                "blog_detail_pic",
                !post.is_favorite,
                "wallpaper"
            )
        }
        // The follow-up dialog comes one second later on the main thread.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Request4WallpaperTimerAction(this),
                Request4WallpaperErrorAction
            )
    }
}
