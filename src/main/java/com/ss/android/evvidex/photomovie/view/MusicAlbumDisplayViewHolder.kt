/*
 * A recycler view holder that shows a local photo item in a single ImageView. The static make
 * inflates the layout named by the LayoutResource annotation through BaseViewHolder.makeView and
 * wraps it. init then casts the root view to ImageView, so that layout's root must be an
 * ImageView. updateWithItem loads the item's file path into it.
 */
package com.ss.android.evvidex.photomovie.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil

import platform.http.PageLifecycle

@LayoutResource(R.layout.widget_music_album_item_image_view)
class MusicAlbumDisplayViewHolder(
        val pageLifecycle: PageLifecycle,
        itemView: View,
        val pageName: String) : BaseViewHolder<PhotoUpImageItem>(itemView) {
    private lateinit var ivCoverView: ImageView
    companion object{
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String, parent: ViewGroup?) : MusicAlbumDisplayViewHolder{
            val view = BaseViewHolder.makeView(MusicAlbumDisplayViewHolder::class.java,
                    parent)
            return MusicAlbumDisplayViewHolder(pageLifecycle, view, pageName)
        }
    }

    override fun init() {
        ivCoverView = itemView as ImageView
    }

    override fun updateWithItem(model: PhotoUpImageItem) {
        ImageLoaderUtils.displayImage(pageLifecycle, "file://" + model.filePath, ivCoverView, ScreenUtil.getScreen_width(), ScreenUtil.getScreen_Height())
    }

}
