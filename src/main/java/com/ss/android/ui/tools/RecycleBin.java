/*
 * Pools objects per int key, each key holding a first-in-first-out queue, so get returns the
 * oldest object put under that key. A key's queue is removed once it empties, so the map keeps
 * only keys that still hold objects.
 */
package com.ss.android.ui.tools;

import android.util.SparseArray;

import java.util.LinkedList;
import java.util.Queue;

public class RecycleBin<T> {

	private final SparseArray<Queue<T>> map;
	
	protected static final String LOG_TAG = "RecycleBin";

	protected final boolean DEBUG = false;

	public RecycleBin() {
		map = new SparseArray<>();
	}

	/**
	 * Duplicates are kept; an object put twice is returned by two later gets.
	 */
	public void put(int key, T data) {
		Queue<T> queue = map.get(key);
		if (queue == null) {
			queue = new LinkedList<>();
			map.put(key, queue);
		}

		queue.add(data);
	}

	/**
	 * Returns null when nothing is pooled under key.
	 */
	public T get(int key) {
		T result = null;

		Queue<T> queue = map.get(key);
		if (queue != null) {
			result = queue.poll();

			if (queue.isEmpty()) {
				map.remove(key);
			}
		}

		return result;
	}

	/**
	 * The default is the decimal string, so key 12 becomes "12".
	 */
	protected String getFormatRecycleKey(int key) {
		return String.valueOf(key);
	}

	/**
	 * Discards every object pooled under this key.
	 */
	public void clear(int key) {
		map.remove(key);
	}


	public void clear() {
		map.clear();
	}
}
