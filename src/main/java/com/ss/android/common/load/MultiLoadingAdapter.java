/*
 * Same scheme as LoadingAdapter, built on a MultiAsyncLoader. A weak LRU cache, keyed by id, is
 * checked before any load is queued. Lifecycle callbacks pause, resume or stop the loader, and
 * mActive follows visibility.
 */
package com.ss.android.common.load;

import android.widget.BaseAdapter;

import com.ss.android.common.app.LifeCycleMonitor;

public abstract class MultiLoadingAdapter<K, T, E, V, R> extends BaseAdapter implements LifeCycleMonitor,
MultiAsyncLoader.LoaderProxy<K, T, E, V, R> {
	protected boolean mActive;
	protected ICache<K, R> mCache;
	protected MultiAsyncLoader<K, T, E, V, R> mLoader;
	
	public MultiLoadingAdapter(int cacheCapacity, int loadCapacity, int loadCapacityPerThread) {
		this.mCache = new LRUWeakCache<K, R>(cacheCapacity);
		this.mLoader = new MultiAsyncLoader<K, T, E, V, R>(loadCapacity, loadCapacityPerThread, this);
	}

	/**
	 * Skips null ids and ids already cached. Otherwise it hands the id, url and position to the
	 * loader, with null as the last argument.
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
