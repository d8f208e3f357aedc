/*
 * Gives one shared ExoPlayer SimpleCache in the app's external cache folder, with
 * least-recently-used eviction.
 */
package com.ss.android.evvidex.publish.beat.player

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.ss.android.evvidex.application.EvviDexApplication
import java.io.File

object TCExoMediaSimpleCache {
    /**
     * The lazy block builds the cache once, on first use, so later callers share one instance for
     * this folder.
     */
    val simpleCache by lazy {
        val cache = File(EvviDexApplication.instance().externalCacheDir, "exo_cache_media")
        if (!cache.exists()) {
            cache.mkdirs()
        }

        // The limit is 100 × 1024 × 1024 = 104,857,600 bytes.
        val mLeastRecentlyUsedCacheEvictor = LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024L)
        SimpleCache(cache, mLeastRecentlyUsedCacheEvictor)
    }
}
