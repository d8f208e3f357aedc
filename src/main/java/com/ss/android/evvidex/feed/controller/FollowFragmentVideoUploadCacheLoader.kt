/*
 * RxJava mapping function that ignores its Long input and returns the stored video upload entity
 * from VideoDbManager, which may be null.
 */
package com.ss.android.evvidex.feed.controller

import com.ss.android.evvidex.common.db.VideoDbManager
import com.ss.android.evvidex.common.entity.VideoUploadEntity

import rx.functions.Func1

/**
 * @className: FollowFragmentVideoUploadCacheLoader
 */
internal object FollowFragmentVideoUploadCacheLoader : Func1<Long, VideoUploadEntity?> {
    override fun call(l: Long?): VideoUploadEntity? = VideoDbManager.getVideoUploadEntity()
}
