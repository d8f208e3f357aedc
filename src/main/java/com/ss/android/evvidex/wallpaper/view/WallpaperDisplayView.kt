/*
 * Full-screen still-wallpaper view that inflates its layout and finds the image view in it. Once
 * setViewData supplies a site and an image entity, it picks a detail URL sized to the display,
 * loads it and routes taps to imageClickAction. Nothing loads while either entity is null. On a
 * failed load, WallpaperUtil.reloadIfNeed receives the URL and failure reason. Before building the
 * URL, it fills the shared AppConsts.wallpaperTosName with its own default when that is still null
 * or empty.
 */
package com.ss.android.evvidex.wallpaper.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.WallpaperUtil

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action3

import rx.functions.Action1

class WallpaperDisplayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked through the noDoubleClick wrapper set in initView; when null, taps do nothing.
     */
    var imageClickAction: Action0? = null
    var imageChangeAction: Action3<Int, String, Boolean>? = null
    private lateinit var imageView: ImageView
    private var siteEntity: SiteEntity? = null
    private var imageEntity: ImageEntity? = null
    private var imagePositon = 0
    /**
     * Default written into AppConsts.wallpaperTosName only when no value has been set there.
     */
    private var mTosName = "evvidex.fullscreen"

    init {
        // Inflated with attachToRoot true so the layout's views become children of this frame;
        // assignViews depends on that.
        LayoutInflater.from(context).inflate(R.layout.wallpaper_display_view, this, true)
        assignViews()
    }

    private fun assignViews() {
        // imageView is lateinit, so this must run in init before any setViewData call reaches
        // initView.
        imageView = findViewByIdCompat(R.id.wallpaper_image) as ImageView
    }

    fun setViewData(pageLifecycle: PageLifecycle, position: Int, siteEntity: SiteEntity?, imageEntity: ImageEntity?) {
        this.imagePositon = position
        this.siteEntity = siteEntity
        this.imageEntity = imageEntity
        initView(pageLifecycle)
    }

    private fun initView(pageLifecycle: PageLifecycle) {
        if (this.imageEntity == null || siteEntity == null) {
            return
        }

        val displayMetrics = context.resources.displayMetrics
        // Only an empty or null shared name is replaced, so a value already set elsewhere wins
        // over this view's default.
        if (AppConsts.wallpaperTosName.isNullOrEmpty()) {
            AppConsts.wallpaperTosName = mTosName
        }

        // The detail URL is derived from the screen's display metrics and the image entity, which
        // was null-checked above.
        val url = WallpaperUtil.getDetailUrl(displayMetrics, this.imageEntity!!)
        // The view's tag records the URL being shown.
        imageView.tag = url

        LogcatUtils.e("display url:$url")
        ImageLoaderUtils.displayImage(pageLifecycle, url, imageView, object : ImageLoaderUtils.ImageLoadingListener {

            override fun onLoadingStarted(imageUri: String?, view: View?) {}

            override fun onLoadingFailed(imageUri: String?, view: View?, failReason: String?) {
                // Failure handling is delegated with the same lifecycle, view and URL, so any
                // retry targets this exact image.
                WallpaperUtil.reloadIfNeed(pageLifecycle, imageView, url, failReason)
            }

            override fun onLoadingComplete(imageUri: String?, view: View?, loadedDrawable: Drawable?): Boolean {
                return false
            }

            override fun onLoadingCancelled(imageUri: String?, view: View?) {}
        })

        // Re-registered on each setViewData, replacing the earlier listener; the safe call means a
        // null imageClickAction ignores the tap.
        imageView.noDoubleClick(Action1 {
            imageClickAction?.action()
        })
    }

    /**
     * Darkness is one minus the weighted luma (0.299 R, 0.587 G, 0.114 B) scaled to 0..1. For
     * example, pure red gives 1 - 76.245/255 ≈ 0.70, so it is dark, and white gives 0, so it is
     * light.
     */
    private fun isDarkRGB(rgb: Int): Boolean {
        val darkness = 1 - (0.299 * Color.red(rgb) + 0.587 * Color.green(rgb) + 0.114 * Color.blue(rgb)) / 255
        // Threshold 0.4: mid-grey 128 gives about 0.498 and counts as dark, while grey 160 gives
        // about 0.373 and counts as light.
        if (darkness >= 0.4) {
            return true // 深色
        } else {
            return false // 浅色
        }
    }

}
