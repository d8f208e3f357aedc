package com.ss.android.evvidex.comment.rich.face

import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.http.PageLifecycle

/**
 * The cells of a face page: each cell shows the face icon from the assets; an empty cell (code -2)
 * shows nothing. With matchScreen the cells split the screen width into `columns` squares.
 */
class FaceGridAdapter(
    private val lifecycle: PageLifecycle,
    private val columns: Int,
    private val matchScreen: Boolean
) : BaseQuickAdapter<FaceInfo, BaseViewHolder>(ArrayList()) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val size = if (matchScreen) parent.resources.displayMetrics.widthPixels / columns else ViewGroup.LayoutParams.WRAP_CONTENT
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(size, size)
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        val padding = parent.resources.displayMetrics.density * 8
        imageView.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
        return createBaseViewHolder(imageView)
    }

    override fun convert(helper: BaseViewHolder, item: FaceInfo) {
        val imageView = helper.itemView as ImageView
        if (item.code == -2 || item.name.isEmpty()) {
            imageView.setImageDrawable(null)
        } else {
            ImageLoaderUtils.displayImage(lifecycle, "file:///android_asset/" + TCFaceProxy.FACE_ICON_DIR_NAME + "/" + item.name, imageView)
        }
    }
}
