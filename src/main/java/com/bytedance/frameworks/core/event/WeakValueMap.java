/*
 * A map whose values are held through WeakReference, so a value can be collected while its key is
 * still present. Collected entries are purged by poll on every public operation, and LinkedHashMap
 * keeps insertion order so that getLast returns the most recent live entry.
 */
package com.bytedance.frameworks.core.event;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

/**
 * 实现一个不强引用value的HashMap。
 */
public class WeakValueMap<K, V> {

    private final LinkedHashMap<K, WeakValue<K, V>> mMap = new LinkedHashMap<K, WeakValue<K, V>>();
    private final ReferenceQueue<V> mQueue = new ReferenceQueue<V>();

    /**
     * Each reference the collector enqueues carries its key, and that key is removed from the map.
     */
    private void poll() {
        WeakValue<K, V> wv = null;
        while((wv = (WeakValue<K, V>)mQueue.poll()) != null) {
            if(!mMap.isEmpty()) {
                mMap.remove(wv.mKey);
            }
        }
    }

    public V get(K key) {
        poll();
        if(key == null) {
            return null;
        }
        WeakValue<K, V> wv = mMap.get(key);
        return wv != null ? wv.get() : null;
    }

    public void put(K key, V value) {
        if(key == null || value == null) {
            return;
        }
        // Removing the key first makes a re-put move the entry to the end of the insertion order.
        mMap.remove(key);
        poll();
        WeakValue<K, V> wv = new WeakValue<K, V>(key, value, mQueue);
        mMap.put(key, wv);
    }

    public void remove(K key) {
        poll();
        if(key != null) {
            mMap.remove(key);
        }
    }

    public void clear() {
        mMap.clear();
        poll();
    }

    public boolean isEmpty() {
        poll();
        return mMap.isEmpty();
    }

    public int size() {
        poll();
        return mMap.size();
    }

    public V getLast() {
        if(size() <= 0) {
            return null;
        }
        WeakValue<K, V> wv = null;
        // Walks all values to reach the last one, so this is linear in size, and a last value that
        // was just collected yields null.
        for(WeakValue<K, V> wv2 : mMap.values()) { // 因为是LinkedHashMap，所以values是根据put的先后顺序排列的
            wv = wv2;
        }
        return wv != null ? wv.get() : null;
    }

    static final class WeakValue<K, V> extends WeakReference<V> {

        final K mKey;

        public WeakValue(K key, V referent, ReferenceQueue<V> q) {
            super(referent, q);
            mKey = key;
        }

    }
}
