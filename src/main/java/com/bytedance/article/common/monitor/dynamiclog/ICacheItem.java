package com.bytedance.article.common.monitor.dynamiclog;

import java.util.HashMap;

/**
 * Pool of free lists keyed by class name. Each key maps to the head of a list linked through next,
 * and the list length is tracked in cachePoolSizeMap and capped at MAX_POOL_SIZE. All pool access
 * holds sPoolSync.
 */
public abstract class ICacheItem<T extends  ICacheItem> {

    private static final int MAX_POOL_SIZE = 5000;
    private static final Object sPoolSync = new Object();
    private static HashMap<String, ICacheItem> cachePoolMap = new HashMap<>();
    private static HashMap<String, Integer> cachePoolSizeMap = new HashMap<>();
    /**
     * Flag indicating if this item is in use; false otherwise
     */
    static final int FLAG_IN_USE = 1 << 0;

    /**
     * State flags
     */
    int flags;

    /**
     * Pointer to the next object in the recycling pool.
     */
    ICacheItem next;

    /**
     * Return the state of the item. If {@code true}, the object is
     * currently in use.
     *
     * @return {@code true} if in-use; {@code false} otherwise
     */
    public boolean isInCachePool() {
        // The flag is set while the item sits in the pool, so true means pooled, not held by a
        // caller.
        return (flags & FLAG_IN_USE) == FLAG_IN_USE;
    }

    /**
     * Recycling an item that is already pooled throws, so it cannot be linked into the list twice.
     */
    public void recycle() {
        if ((flags & FLAG_IN_USE) == FLAG_IN_USE) {
            throw new IllegalStateException("This item cannot be recycled "
                    + "because it is still in use by cache "
                    + "pool.");
        }
        recycleUnchecked();
    }

    /**
     * 释放
     *
     * @param clazz
     * @return
     */
    public boolean release(Class clazz) {
        // Discards every pooled item of the given class by dropping the list head. Returns false
        // for a null class or an empty pool, and does not depend on this instance.
        if (clazz == null) return false;

        synchronized (sPoolSync) {
            String key = clazz.getName();
            ICacheItem obj = cachePoolMap.get(key);
            if (obj == null) return false;

            cachePoolMap.remove(key);
            return true;
        }
    }

    void recycleUnchecked() {
        // Mark the item as in use and clean the object.
        flags = FLAG_IN_USE;
        synchronized (sPoolSync) {
            ICacheItem builderCache = cachePoolMap.get(getClass().getName());
            int currentPoolSize = 0;
            if (cachePoolSizeMap.containsKey(getClass().getName())) {
                currentPoolSize = cachePoolSizeMap.get(getClass().getName()).intValue();
            }
            // When the pool already holds MAX_POOL_SIZE (5000) items of this class, the item is
            // not linked in. Otherwise cleanUp runs before the item becomes reachable from the
            // pool.
            if (currentPoolSize < MAX_POOL_SIZE) {
                this.next = builderCache;
                cleanUp();
                cachePoolMap.put(getClass().getName(), this);
                cachePoolSizeMap.put(getClass().getName(), currentPoolSize + 1);
            }
        }
    }

    /**
     * Pops the list head and clears its flag. With an empty pool a new instance is created
     * reflectively, which needs an accessible no-argument constructor; if that fails, null is
     * returned.
     */
    protected static ICacheItem obtainUnChecked(Class clazz) {
        if (clazz == null) return null;

        synchronized (sPoolSync) {
            String key = clazz.getName();
            ICacheItem builderCache = cachePoolMap.get(key);
            int currentPoolSize = 0;
            if (cachePoolSizeMap.containsKey(key)) {
                currentPoolSize = cachePoolSizeMap.get(key).intValue();
            }
            if (builderCache != null) {
                ICacheItem nextItem = builderCache.next;
                builderCache.next = null;
                builderCache.flags = 0; // clear in-use flag
                cachePoolMap.put(key, nextItem);
                cachePoolSizeMap.put(key, Integer.valueOf(--currentPoolSize));
                return builderCache;
            }

            try {
                return (ICacheItem) clazz.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Clean up the state of the object, readying it for reuse.
     */
    protected abstract void cleanUp();

    public abstract void copyFrom(T other);

}
