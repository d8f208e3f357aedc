/*
 * Serves native express feed ads by checking, in order, a per-adId cache, a single preloaded ad,
 * and finally a fresh load through NateveExpressAdManager. Each ad that comes from the preload or
 * from a fresh load is also cached under the caller's adId, and that starts a new preload for the
 * same request. The preload slot is shared state: only the preload callback writes it, and
 * loadExpressAd takes the ad only when the stored request equals the caller's. Cached and
 * preloaded ads are held by SoftReference, so under memory pressure a lookup can miss and fall
 * through to the next source.
 */
package com.ss.android.evvidex.feed

import android.util.LruCache
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.ss.android.evvidex.ttad.NateveExpressAdManager
import java.lang.ref.SoftReference
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * 流内模板广告请求分发器，优先从cache中读取已缓存的模板广告，然后是预加载的广告，最后才是请求广告
 * 当预加载的广告被取出时默认会触发下一次广告预加载，加载成功后会存放在缓存中
 */
object FeedExpressAdDispatcher {
    private const val TAG = "FeedExpressAdDispatcher"

    /**
     * 广告缓存，最多存放N个模板广告，防止在一些快速浏览、播放的场景下无法快速加载模板广告
     * 默认使用SoftReference避免OOM，但可能造成广告无法提前加载
     */
    private val expressAdCacheList = LruCache<String, SoftReference<TTNativeExpressAd>>(5)

    /**
     * Starts empty and is replaced only by onPreloadExpressAd. A failed preload stores a reference
     * to null, which reads as no preload.
     */
    private var preloadExpressAdRef = SoftReference<TTNativeExpressAd>(null)

    /**
     * The request that the ad in preloadExpressAdRef was loaded for.
     */
    private var preloadExpressAdRequest: ExpressAdRequest? = null

    data class ExpressAdRequest(
        @JvmField
        val codeId: String = "",
        @JvmField
        val versionId: IntArray?,
        @JvmField
        val expressViewWidth: Float = 0f,
        @JvmField
        val expressViewHeight: Float = 0f //填写期望的模板广告宽高
    ) {
        /**
         * Written by hand because the IntArray must be compared by content: two null versionIds
         * are equal, and null never equals non-null. Without this, a preload could never match a
         * new request object.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (javaClass != other?.javaClass)
                return false
            other as ExpressAdRequest
            if (codeId != other.codeId)
                return false
            if (versionId != null) {
                if (other.versionId == null)
                    return false
                else if (!versionId.contentEquals(other.versionId))
                    return false
            } else {
                if (other.versionId != null)
                    return false
            }
            if (expressViewWidth != other.expressViewWidth)
                return false
            if (expressViewHeight != other.expressViewHeight)
                return false
            return true
        }

        /**
         * Matches equals: the array adds its content hash, or 0 when null, so equal requests hash
         * alike.
         */
        override fun hashCode() =
            ((codeId.hashCode() * 31 + (versionId?.contentHashCode() ?: 0)) * 31 + expressViewWidth.hashCode()) * 31 + expressViewHeight.hashCode()

        override fun toString(): String {
            return "codeId: $codeId, versionId: ${versionId ?: "NULL"}, " +
                "expressViewWidth: $expressViewWidth, expressViewHeight: $expressViewHeight"
        }
    }

    /**
     * Java callers also get an overload without onFailed. On a cache or preload hit, onSuccess
     * runs before this returns. Otherwise it runs later, from the manager's callback, and onFailed
     * runs only if that fresh load fails.
     */
    @JvmOverloads
    fun loadExpressAd(
        adId: String,
        request: ExpressAdRequest,
        onSuccess: (TTNativeExpressAd) -> Unit,
        onFailed: (() -> Unit)? = null
    ) {
        logI("adId: $adId, request: $request")
        /**
         * 先在缓存中查找广告
         */
        val cacheExpressAd = synchronized(expressAdCacheList) { expressAdCacheList[adId]?.get() }
        if (cacheExpressAd != null) {
            onSuccess(cacheExpressAd)
            logI("load express ad from cache")
            return
        }
        /**
         * 如果缓存中没有，在预加载的广告中查找
         * 如果预加载的广告也不存在，即预加载的条件不足时，则直接请求模板广告
         */
        val preloadExpressAd = synchronized(preloadExpressAdRef) {
            // The ad is taken only if it was loaded for an equal request. Otherwise it stays in
            // the slot for a later matching caller.
            preloadExpressAdRef.get()?.takeIf { preloadExpressAdRequest == request }
        }
        if (preloadExpressAd != null) {
            onSuccess(preloadExpressAd)
            // Clearing the slot keeps this ad from being given out a second time through the
            // preload path. It lives on in the cache under adId.
            preloadExpressAdRef.clear()
            synchronized(expressAdCacheList) {
                expressAdCacheList.put(adId, SoftReference(preloadExpressAd))
            }
            // Refills the slot at once, so the next caller with the same parameters can skip
            // waiting for a load.
            onPreloadExpressAd(request)
            logI("load express ad by preload")
            return
        }
        onLoadExpressAdFromPangolin(request) { success, newExpressAd ->
            if (success && newExpressAd != null) {
                onSuccess(newExpressAd)
                synchronized(expressAdCacheList) {
                    expressAdCacheList.put(adId, SoftReference(newExpressAd))
                }
                onPreloadExpressAd(request)
                logI("load express ad by pangolin sdk")
            } else {
                onFailed?.invoke()
                logI("load express ad failed by pangolin sdk")
            }
        }
    }

    private fun onLoadExpressAdFromPangolin(
        request: ExpressAdRequest,
        loadCallback: (Boolean, TTNativeExpressAd?) -> Unit
    ) {
        NateveExpressAdManager.loadFeedNativeExpressAd(
            request.codeId,
            request.versionId,
            request.expressViewWidth,
            request.expressViewHeight
        ) { success, result ->
            loadCallback(success, result)
        }
    }

    /**
     * Every result, whether success or failure, overwrites the single slot and its request, so a
     * preload for a different request replaces the earlier one.
     */
    private fun onPreloadExpressAd(request: ExpressAdRequest) {
        onLoadExpressAdFromPangolin(request) { success, newExpressAd ->
            synchronized(preloadExpressAdRef) {
                preloadExpressAdRef = SoftReference(newExpressAd)
                preloadExpressAdRequest = request
            }
            logI("preload express ad ${if (success) "success" else "failed"}${if (newExpressAd == null) "，express ad is empty" else ""}")
        }
    }

    private fun logI(str: String) {
    }
}
