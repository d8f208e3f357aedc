/*
 * Builds the ViewPager pages for the media items. Each page inflates a cell layout, is tagged with
 * its position and shows its image in a large image view. Type 1 items are downloaded through
 * CellImageLoader behind a progress bar, and type 2 items are decoded from their local file path.
 * The page count follows items, so whoever replaces items must call notifyDataSetChanged
 * afterwards.
 */
package com.ss.android.evvidex.lorriren.zoom

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.viewpager.widget.PagerAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.largeImage.LargeImageView
import com.ss.android.evvidex.common.view.largeImage.factory.FileBitmapDecoderFactory
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import com.ss.android.evvidex.lorriren.home.cloud.CellImageLoader
import com.ss.android.evvidex.lorriren.home.cloud.MediaItem

class LorrirenPictureDetailPageAdapter(private val lifecycle: PageLifecycle) : PagerAdapter() {

    var items: List<MediaItem> = ArrayList()
    private val tagPrefix = "lorriren_pic_adapter_"

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.layout_ever_picture_detail_cell, container, false)
        // The tag is built from the position, such as "lorriren_pic_adapter_3" for position 3, and
        // lets the fragment find the view of the current page.
        view.tag = getPageTag(position)
        val largeImageView = view.findViewById<LargeImageView>(R.id.ever_picture_pager_liv_image)
        val progressBar = view.findViewById<ProgressBar>(R.id.ever_picture_pager_pb_progress)

        if (position in 0 until items.size) {
            val media = items[position]
            if (media.type == 1) {
                progressBar.setVisible(true)
                // The progress bar stays visible until the loader calls back. A null file means
                // the download failed, so a network error toast is shown. The image view is
                // enabled only once an image is set.
                CellImageLoader.loadXL(lifecycle, items[position].remoteInfo?.url, { file ->
                    progressBar.setVisible(false)
                    if (file != null) {
                        largeImageView.setImage(FileBitmapDecoderFactory(file))
                        largeImageView.setEnabled(true)
                    } else {
                        ToastUtils.show(R.string.ss_error_network_error)
                    }
                })
            } else if (media.type == 2) {
                // A type 2 item with no local path leaves its page blank and the image view
                // unchanged.
                if (!TextUtils.isEmpty(media.localInfo?.path)) {
                    largeImageView.setImage(FileBitmapDecoderFactory(media.localInfo?.path))
                    largeImageView.setEnabled(true)
                }
            }
        }
        container.addView(view)
        return view
    }

    fun getPageTag(position: Int): String {
        return tagPrefix + position.toString()
    }

    /**
     * Pages are not reused: each one is removed here and inflated again when it comes back into
     * range.
     */
    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        if (view is View) {
            container.removeView(view)
        }
    }

    /**
     * The key returned by instantiateItem is the page view itself, so identity comparison is
     * enough.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view == o
    }

    override fun getCount(): Int {
        return items.size
    }
}
