/*
 * Glide request listener that writes a loaded BitmapDrawable's bitmap to a PNG file under the
 * screenshot directory, named from System.nanoTime() so each save gets its own name; other
 * drawable types and failed loads are ignored, and neither callback consumes the event.
 */
package com.ss.android.evvidex.mine.controller

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.evvidex.common.util.ImageUtils
import com.ss.android.evvidex.common.util.ScreenShotUtils

class ScreenShotRequestListener internal constructor() : RequestListener<Drawable> {
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            if (resource is BitmapDrawable){
                ImageUtils.saveBitmapToFile(resource.bitmap, ScreenShotUtils.getPathByName(System.nanoTime().toString() + ".png"), 100)
            }
            // Returning false leaves Glide to hand the resource to the target as usual.
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            return false
        }
    }
