/*
 * After a wallpaper request succeeds, shows a centered toast, likes the post if it is not liked
 * yet, and one second later runs PushHitDialogAction on the main thread.
 */
package com.ss.android.evvidex.detail.controller

import com.ss.android.evvidex.common.model.bean.PostCard

import java.util.concurrent.TimeUnit

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class Request4WallpaperHandler(
    val activity: NewPicBlogPicDetailActivity,
    private val post: PostCard
) : SimpleJsonResponseHandler() {

    override fun lifecycle(): PageLifecycle? {
        return activity
    }

    override fun success() {
        ToastUtils.showCenter("图虫君已帮您转达给作者，稍后再来看看吧")
        // The like is only sent when the card is not already liked, so an already liked post is
        // left as it is.
        if (!post.is_favorite) {
            activity.onLikeClicked(
                "wallpaper", false
            )
        }
        // In RxJava 1 the timer emits on a computation thread by default, so observeOn moves the
        // callback onto the main thread.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PushHitDialogAction(this),
                PrintStackTraceAction
            )
    }
}
