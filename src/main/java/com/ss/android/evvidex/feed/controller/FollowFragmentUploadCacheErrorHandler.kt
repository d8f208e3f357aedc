/*
 * RxJava error callback that only logs the throwable, so the error ends here without being
 * rethrown.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.util.LogcatUtils

import rx.functions.Action1

/**
 * @className: FollowFragmentUploadCacheErrorHandler
 */
internal object FollowFragmentUploadCacheErrorHandler: Action1<Throwable> {

    override fun call(e: Throwable) = LogcatUtils.logException(e)
}
