/*
 * Shows one recommended VideoCard as a recycler item, with its cover image, title and view count.
 * A tap on the whole item passes the bound card to videoClickAction. init looks up the child views
 * and installs the click handler once. updateWithItem is then called for each bind and stores the
 * card in videoModel, so the click handler always reports the card shown most recently. The
 * PageLifecycle given at construction goes to the image loader with every cover request.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.NumberUtils
import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.item_video_detail_recommend)
class VideoDetailViewHolder(val pageLifecycle: PageLifecycle, itemView: View): BaseViewHolder<VideoCard>(itemView) {

    companion object {
        /**
         * Builds the item view with makeView for this class and pairs it with the given lifecycle.
         */
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): VideoDetailViewHolder {
            return VideoDetailViewHolder(pageLifecycle, makeView(VideoDetailViewHolder::class.java))
        }
    }


    /**
     * Null until the first updateWithItem, so a tap before any bind does nothing.
     */
    var videoModel: VideoCard? = null

    private lateinit var tvTitle: TextView
    private lateinit var tvCount: TextView
    private lateinit var ivImageView: ImageView;
    var mContext: Context? = null;

    var videoClickAction: Action1<VideoCard>? = null;

    override fun init() {
        mContext = EvviDexApplication.instance()
        with(itemView) {
            ivImageView = findViewByIdCompat(R.id.video_cover_image) as ImageView;
            tvTitle = findViewByIdCompat(R.id.title) as TextView;
            tvCount = findViewByIdCompat(R.id.count) as TextView
            // Attached to the whole item view rather than to one child view.
            noDoubleClick {
                videoModel?.run {
                    videoClickAction?.action(this)
                }
            }
        }
    }

    override fun updateWithItem(videoRecomModel: VideoCard) {
        videoModel = videoRecomModel
        itemView.resources.run {
            // The cover is requested at half the screen width with a 16:9 height. On a 1080 px
            // wide screen that gives 540 by 303, since integer division drops the .75.
            var width = displayMetrics.widthPixels / 2
            var height = width * 9 / 16
            ImageLoaderUtils.displayImage(pageLifecycle, videoRecomModel.cover, ivImageView, width, height)
            tvTitle.text = videoRecomModel.title
            // Counts of 0 or 1 hide the label. INVISIBLE keeps its space in the layout, whereas
            // GONE would not.
            if (videoRecomModel.views > 1){
                tvCount.visibility = View.VISIBLE;
                tvCount.text =  NumberUtils.parseToString(videoRecomModel.views)
            }else{
                tvCount.visibility = View.INVISIBLE;
            }
        }
    }
}
