package com.ss.android.evvidex.photomovie.view

import android.view.View
import android.widget.ImageView
import com.ss.android.evvidex.common.helper.HeartShapeRecycleListener
import com.ss.android.ui.tools.RecycleBin

/**
 * Keeps the heart images of a HeartShapeHelper in a RecycleBin under one key, so finished hearts
 * are reused for the next double tap.
 */
class HeartShapeUtils(private val recycleBin: RecycleBin<View>, private val recycleKey: Int) : HeartShapeRecycleListener {

    override fun get(): ImageView? {
        return recycleBin.get(recycleKey) as? ImageView
    }

    override fun put(imageView: ImageView?) {
        imageView?.let { recycleBin.put(recycleKey, it) }
    }

    override fun clearViewByRecycleKey() {
        recycleBin.clear(recycleKey)
    }
}
