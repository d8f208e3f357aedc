/*
 * Formats recycle keys from a per-instance int-to-string map. When a key has no entry, it falls
 * back to the base class's decimal string.
 */
package com.ss.android.ui.tools;

import android.util.SparseArray;

public class FormatKeyRecycleBin<T> extends RecycleBin<T> {

	private SparseArray<String> array = new SparseArray<>();

	@Override
	protected String getFormatRecycleKey(int key) {
		String formatKey = array.get(key);
		if (formatKey == null) {
			formatKey = super.getFormatRecycleKey(key);
		}
		return formatKey;
	}
}
