/*
 * Provides an OkHttp resolver that asks the system resolver and, while cacheLevel is nonzero,
 * keeps each host's answer in a map with a time-based expiry. lookup tries the cache first, then
 * resolves and stores the fresh result. Both cache helpers lock on this object.
 */
package com.ss.android.evvidex.common.app

import okhttp3.Dns
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

object EvviDexDns : Dns {
    @JvmStatic
    fun instance() = this

    private class Cache(val time: Long, val addr: List<InetAddress>?)

    private val cache = ConcurrentHashMap<String, Cache>()

    val kExpireTime1 = 60000
    val kExpireTime2 = 3600000

    /**
     * 0 bypasses the cache, 1 expires entries after kExpireTime1 ms, and any other value uses
     * kExpireTime2 ms.
     */
    var cacheLevel = 0

    override fun lookup(hostname: String?): List<InetAddress> {
        // A null hostname is passed on as "".
        var hostname = hostname ?: ""
        if (cacheLevel == 0) {
            return Dns.SYSTEM.lookup(hostname)
        }
        var addrs = lookupCache(hostname)
        if (addrs != null) {
            return addrs
        } else {
            // The system resolver throws when a host cannot be resolved, so nothing is cached for
            // it then.
            addrs = Dns.SYSTEM.lookup(hostname)
            if (addrs != null) {
                addToCache(hostname, addrs)
            }
            return addrs
        }
    }

    private fun lookupCache(hostname: String): List<InetAddress>? {
        synchronized(this) {
            val caches = cache[hostname]
            if (caches != null) {
                // For example, an entry stored at 1,000 ms and read at 62,000 ms is 61,000 ms old:
                // level 1 drops it and re-resolves, level 2 still serves it.
                val cacheTime = System.currentTimeMillis() - caches.time
                if (cacheLevel == 1) {
                    if (cacheTime > kExpireTime1) {
                        cache.remove(hostname)
                        return null
                    }
                } else {
                    if (cacheTime > kExpireTime2) {
                        cache.remove(hostname)
                        return null
                    }
                }
                return caches.addr
            }
            return null
        }

    }

    private fun addToCache(hostname: String, addrs: List<InetAddress>) {
        synchronized(this) {
            val time = System.currentTimeMillis()
            // Replacing an existing entry restarts its age.
            cache.put(hostname, Cache(time, addrs))
        }
    }
}
