/*
 * A FrameLayout that inflates an image layout into itself and loads one of four item kinds into
 * the inner ImageView, with a solid color as placeholder. Every setImageData overload first calls
 * updateDefaultDrawable, which takes the caller's color, or the resource default when given
 * MusicAlbumBgAdapter.NO_BG_COLOR_INT. It then picks a local path or a remote URL for
 * ImageLoaderUtils. The placeholder drawable is state kept across calls and is rebuilt only when
 * the color changes.
 */
package com.ss.android.evvidex.photomovie.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.ColorInt

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.entity.SimpleMusicBg
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.photomovie.model.BgModel
import com.ss.android.evvidex.photomovie.model.MusicAlbumBgAdapter

import platform.http.PageLifecycle

class MusicAlbumImageViewWrapper : FrameLayout {
    lateinit var imageView: ImageView
    @ColorInt
    private var mDefaultColorInt: Int = context.resources.getColor(R.color.music_album_bg_default_color)
    private var mDefaultColorDrawable: ColorDrawable = ColorDrawable(mDefaultColorInt)
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        // Attaches the inflated layout to this view, which is why findViewById in assignViews can
        // find R.id.image_view; assignViews must run after this.
        LayoutInflater.from(context).inflate(R.layout.widget_music_album_item_image_view, this, true)
        assignViews()
    }

    private fun assignViews() {
        imageView = findViewById(R.id.image_view)
    }

    fun setImageData(pageLifecycle: PageLifecycle?, image: ImageEntity?, @ColorInt pDefaultColorInt: Int,timeDistinct: Boolean) {
        updateDefaultDrawable(pDefaultColorInt)
        if (image != null) {
            // timeDistinct picks the front image URL, otherwise the large one; both are built from
            // the entity's user id and image id.
            val url = if (timeDistinct) {
                Post.getFrontImageUrl(context, image.user_id, image.img_id)
            } else {
                Post.getLargeImageUrl(context, image.user_id, image.img_id)
            }
            // Shows the placeholder at once, before the load starts; a null image leaves the view
            // unchanged.
            imageView.setImageDrawable(mDefaultColorDrawable)
            ImageLoaderUtils.displayImage(pageLifecycle, url, imageView, mDefaultColorDrawable)
        }
    }

    fun setImageData(pageLifecycle: PageLifecycle?, image: PhotoUpImageItem, @ColorInt pDefaultColorInt: Int) {
        updateDefaultDrawable(pDefaultColorInt)
        if (!TextUtils.isEmpty(image.filePath)) {
            // Uses the filtered copy only when the item needs a filter and its filter path is
            // non-empty, e.g. needFilter true with an empty filterFilePath falls back to filePath.
            val filterFilePath: String? = if (image.needFilter()&&!image.filterModel?.filterFilePath.isNullOrEmpty()) {
                LogcatUtils.e("filterPath:" + image.filterModel!!.filterFilePath)
                image.filterModel!!.filterFilePath
            } else {
                image.filePath
            }
            ImageLoaderUtils.displayImage(pageLifecycle, "file://" + filterFilePath, imageView, mDefaultColorDrawable)
        } else {
            // With no local path, the image is fetched as the current account's upload, using the
            // item's upload id.
            val url = Post.getLargeImageUrl(context, AccountManager.instance().userId, image.fileUploadId)
            ImageLoaderUtils.displayImage(pageLifecycle, url, imageView, mDefaultColorDrawable)
        }
    }

    fun setImageData(pageLifecycle: PageLifecycle?, image: BgModel, @ColorInt pDefaultColorInt: Int) {
        updateDefaultDrawable(pDefaultColorInt)
        val filterFilePath = image.getShowFilePath()
        if (!TextUtils.isEmpty(filterFilePath)) {
            ImageLoaderUtils.displayImageForceLoad(pageLifecycle, filterFilePath, imageView, mDefaultColorDrawable)
        } else {
            // An empty path shows only the placeholder color.
            imageView.setImageDrawable(mDefaultColorDrawable)
        }
    }

    fun setImageData(pageLifecycle: PageLifecycle?, image: SimpleMusicBg, @ColorInt pDefaultColorInt: Int) {
        updateDefaultDrawable(pDefaultColorInt)
        if (!TextUtils.isEmpty(image.path)) {
            ImageLoaderUtils.displayImage(pageLifecycle, image.path, imageView, mDefaultColorDrawable)
        } else {
            imageView.setImageDrawable(mDefaultColorDrawable)
        }
    }

    /**
     * Fixed fallback for the NO_BG_COLOR_INT sentinel, kept apart from mDefaultColorInt, which
     * changes from call to call.
     */
    @ColorInt
    private val DEFAULT_COLOR_INT = context.resources.getColor(R.color.music_album_bg_default_color)

    private fun updateDefaultDrawable(@ColorInt pDefaultColorInt: Int) {

        var pDefaultColorInt = pDefaultColorInt
        // Example: passing NO_BG_COLOR_INT maps to DEFAULT_COLOR_INT; if mDefaultColorInt already
        // equals it, the existing drawable is reused.
        if (pDefaultColorInt == MusicAlbumBgAdapter.NO_BG_COLOR_INT) {
            pDefaultColorInt = DEFAULT_COLOR_INT
        }
        if (mDefaultColorInt != pDefaultColorInt) {
            mDefaultColorInt = pDefaultColorInt
            mDefaultColorDrawable = ColorDrawable(pDefaultColorInt)
        }
    }

}
