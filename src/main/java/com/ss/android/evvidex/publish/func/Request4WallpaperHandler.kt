/*
 * Response handler for a wallpaper request. On success it may show a centered toast, likes the
 * post if it is not yet a favorite, and one second later runs a push action on the main thread.
 * The page lifecycle it returns ties the response to that page.
 */
package com.ss.android.evvidex.publish.func

import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.main.model.HomeTabModel
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class Request4WallpaperHandler constructor(private val functions: TCUserFunctions,
                                           private val pageLifecycle: PageLifecycle,
                                           private val showToast: Boolean,
                                           private val postCard: PostCard,
                                           private val homeTabModel: HomeTabModel) : SimpleJsonResponseHandler() {

    override fun lifecycle(): PageLifecycle {
        return pageLifecycle
    }

    override fun success() {
        if (showToast) {
            ToastUtils.showCenter("图虫君已帮您转达给作者，稍后再来看看吧")
        }
        if (!postCard.is_favorite) {
            functions.updatePostLike(pageLifecycle, postCard, "wallpaper", false, Request4WallpaperLikeAction(functions, postCard, pageLifecycle, homeTabModel))
        }
        // The timer emits once after 1000 ms on its default scheduler. observeOn moves the push
        // action onto the main thread, and any error is only printed.
        val observable = Observable.timer(1000L, TimeUnit.MILLISECONDS)
        val toastAction = Request4WallpaperPushAction(pageLifecycle)
        observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(toastAction, { throwable -> throwable.printStackTrace() })
    }
}
