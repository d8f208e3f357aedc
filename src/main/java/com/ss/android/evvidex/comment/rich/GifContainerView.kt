package com.ss.android.evvidex.comment.rich

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.http.PageLifecycle

/**
 * A frame around one image that may be a still picture or an animated gif (comment images, picked
 * photos, video covers).
 */
class GifContainerView : FrameLayout {

    private val imageView = ImageView(context)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun asImageView(): ImageView = imageView

    /**
     * Loads url at width x height, as a gif when asked, cropped to fill (or fitted inside with
     * centerInside) and with rounded corners of radius px when radius > 0.
     */
    fun displayImage(lifecycle: PageLifecycle?, url: String, gif: Boolean, centerInside: Boolean, radius: Int, width: Int, height: Int) {
        val requests = ImageLoaderUtils.genGlideRequests(lifecycle, context, this) ?: return
        val scale = if (centerInside) CenterInside() else CenterCrop()
        val request = if (gif) requests.asGif().load(url) else requests.load(url)
        val sized = if (width > 0 && height > 0) request.override(width, height) else request
        if (radius > 0) {
            sized.transform(scale, RoundedCorners(radius)).into(imageView)
        } else {
            sized.transform(scale).into(imageView)
        }
    }

    /** Shows a picked local photo (its filtered copy when there is one). */
    fun displayImage(lifecycle: PageLifecycle?, item: PhotoUpImageItem) {
        val requests = ImageLoaderUtils.genGlideRequests(lifecycle, context, this) ?: return
        requests.load(item.showPath).centerCrop().into(imageView)
    }
}
