/*
 * A recycler view holder that shows a remote ImageEntity in a single ImageView. make inflates the
 * annotated layout through BaseViewHolder.makeView, and init casts its root to ImageView, so that
 * root must be one. updateWithItem fills the AppSettingManager.optImageUrl format with the image
 * id and a "width:height" string, e.g. 1080:1920, then loads the URL with a sezhi_8 color
 * placeholder.
 */
package com.ss.android.evvidex.photomovie.view

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

@LayoutResource(R.layout.widget_music_album_item_image_view)
class MusicAlbumItemViewHolder(
        val pageLifecycle: PageLifecycle,
        itemView: View,
        val pageName: String) : BaseViewHolder<ImageEntity>(itemView) {

    private lateinit var ivCoverView : ImageView
    companion object{
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String, parent: ViewGroup?) : MusicAlbumItemViewHolder{
            val view = BaseViewHolder.makeView(MusicAlbumItemViewHolder::class.java,
                    parent)
            return MusicAlbumItemViewHolder(pageLifecycle, view, pageName)
        }
    }

    override fun init() {
        ivCoverView = itemView as ImageView
    }

    /**
     * 在此方法中设置item数据
     */
    override fun updateWithItem(model: ImageEntity) {
        // These metrics give the screen's pixel size, not the view's, so every item requests the
        // same size.
        val displayMetrics = ivCoverView.resources.displayMetrics
        val url = String.format(AppSettingManager.optImageUrl, model.img_id, "${displayMetrics.widthPixels}:${displayMetrics.heightPixels}")
        ImageLoaderUtils.displayImage(pageLifecycle, url, ivCoverView, ColorDrawable(itemView.resources.getColor(R.color.sezhi_8)))
    }

}
