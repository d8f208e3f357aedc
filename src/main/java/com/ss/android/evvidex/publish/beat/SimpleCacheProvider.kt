/*
 * Hands out the SimpleCache returned by VideoCacheManager.simpleCache() instead of constructing a
 * cache here.
 */
package com.ss.android.evvidex.publish.beat

import com.google.android.exoplayer2.upstream.cache.SimpleCache
import unnamed.VideoCacheManager

object SimpleCacheProvider: () -> SimpleCache {
    override fun invoke(): SimpleCache {
        return VideoCacheManager.simpleCache()
    }
}
