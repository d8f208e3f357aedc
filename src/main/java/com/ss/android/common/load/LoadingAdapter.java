/*
 * List adapter base that pairs a weak LRU cache of results, keyed by id, with an asynchronous
 * loader that reports back through this adapter as its proxy. Subclasses call startBuffering to
 * request data only for ids missing from the cache. Lifecycle callbacks pause, resume or stop the
 * loader and keep mActive in step.
 */
package com.ss.android.common.load;

import android.widget.BaseAdapter;

import com.ss.android.common.app.LifeCycleMonitor;

public abstract class LoadingAdapter<K, T, E, V, R> extends BaseAdapter implements LifeCycleMonitor,
        AsyncLoader.LoaderProxy<K, T, E, V, R> {
	protected boolean mActive;
	protected ICache<K, R> mCache;
	protected AsyncLoader<K, T, E, V, R> mLoader;
	
	public LoadingAdapter(int cacheCapacity, int loadCapacity, int loadCapacityPerThread) {
		this.mCache = new LRUWeakCache<K, R>(cacheCapacity);
		this.mLoader = new AsyncLoader<K, T, E, V, R>(loadCapacity, loadCapacityPerThread, this);
	}

	/**
	 * A null id is ignored. A load is queued only on a cache miss, and the loader gets null as its
	 * last argument.
	 */
	protected void startBuffering(K id, T url, E pos) {
		if (id != null) {
			if (mCache.get(id) == null) {
				mLoader.loadData(id, url, pos, null);
			}
		}
	}

	@Override
    public void onDestroy() {
        mCache.clear();
        mLoader.stop();
    }

	@Override
	public void onStop() {
		// mActive is cleared before the cache is released and loading pauses; onResume sets it
		// back.
		mActive = false;
		mCache.release();
        mLoader.pause();
	}

	@Override
	public void onPause() {
	}
	
	@Override
    public void onResume() {
        mActive = true;
        mLoader.resume();
    }
	
	public void resetLoader() {
	    mLoader.invalidate();
	}
}
