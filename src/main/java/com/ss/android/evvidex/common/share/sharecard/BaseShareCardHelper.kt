/*
 * Builds a share card asynchronously. A subclass supplies a renderer and the photo objects it
 * needs. makeShareCard downloads every photo, gives the resulting file map to the renderer,
 * renders the card and delivers the image path to the observer on the Android main thread.
 * getPlatformText and makeShareCardName are hooks that subclasses can use for platform-specific
 * naming.
 */
package com.ss.android.evvidex.common.share.sharecard

import android.content.Context

import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.model.photo.PhotoMaker
import com.ss.android.evvidex.publish.model.photo.PhotoMaker.PhotoObject

import platform.social.share.SharePlatform

import rx.Observer
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

abstract class BaseShareCardHelper<T>(protected val context: Context, val model: T, val platform: SharePlatform?) {

    abstract fun generateRendererAndPhotoObjects(): Pair<BasePhotoRenderer<T>, List<PhotoObject>>

    protected open fun getPlatformText(platform: SharePlatform?): String =
            when (platform) {
                // A null platform, or any platform not listed here, maps to an empty string.
                SharePlatform.WechatFriend -> "wechat"
                SharePlatform.WechatMoments -> "moment"
                SharePlatform.QQ -> "qq"
                SharePlatform.QZone -> "qzone"
                SharePlatform.Weibo -> "weibo"
                else -> ""
            }

    fun makeShareCard(observer: Observer<String>): Subscription {
        val rendererAndObjects = generateRendererAndPhotoObjects()
        val photoObjects = rendererAndObjects.second
        val photoRenderer = rendererAndObjects.first
        // Only delivery is moved to the main thread, so rendering runs on whatever thread
        // downloadAll emits on.
        return PhotoMaker.downloadAll(photoObjects)
                .map {
                    // Any error is logged and turned into an empty path, so the observer gets
                    // onNext with "" instead of onError, which is also what render returns when it
                    // has no size.
                    try {
                        photoRenderer.photoMap = it
                        photoRenderer.render()
                    } catch (e: Throwable) {
                        LogcatUtils.logException(e)
                        ""
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    abstract fun makeShareCardName(platform: SharePlatform?): String


}
