/*
 * A FrameLayout that inflates a recommendation header and shows recommended videos as a two-column
 * grid of absolutely positioned tiles. Assigning videoList calls setPostValue, which pairs up to
 * eight cards into rows. showVideoList then clears the container and places one holder view per
 * card, using margins computed from the screen width and density. itemClickAction is copied into
 * each holder when the grid is built, so it must be set before videoList to reach the tiles.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.VideoCard

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.util.action.Action1

class VideoDetailRecomListView(val pageLifecycle: PageLifecycle, context: Context) : FrameLayout(context) {
    private lateinit var videoRecomLayout: View
    private lateinit var flContainer: FrameLayout
    var itemClickAction: Action1<VideoCard>? = null;

    /**
     * Every assignment rebuilds the grid; assigning null leaves the current tiles in place.
     */
    var videoList: ArrayList<VideoCard>? = null
        set(value) {
            field = value
            setPostValue(value)
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.video_detail_head_recomm_view, this)
        assignViews()
    }

    private fun assignViews() {
        videoRecomLayout = findViewById(R.id.video_recom_layout)
        flContainer = findViewByIdCompat(R.id.fl_container) as FrameLayout
    }

    fun setRootViewVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        videoRecomLayout.visibility = visibility
    }


    // Groups at most the first eight videos into rows of two
    private fun setPostValue(plist: ArrayList<VideoCard>?) {
        if (plist == null) {
            return
        }

        val videoList = ArrayList<ArrayList<VideoCard>>()
        // This is the last index to use, capped at 7. Five cards give 4, so the rows are
        // [0,1],[2,3],[4]. An empty list gives -1, an empty range, no rows, and therefore a
        // cleared container.
        val size = Math.min(7, plist.size - 1)
        for (i in 0..size) {
            // Even indices start a new row; odd indices join the row just started.
            if (i % 2 == 0) {
                val list = ArrayList<VideoCard>()
                list.add(plist[i])
                videoList.add(list)
            } else if (videoList.size > 0) {
                videoList[videoList.size - 1].add(plist[i])
            }
        }

        showVideoList(videoList)
    }

    private fun showVideoList(pVideoItemList: ArrayList<ArrayList<VideoCard>>) {
        // Old tiles are removed first so that repeated assignments do not stack views on top of
        // each other.
        flContainer.removeAllViews()
        val density = resources.displayMetrics.density
        val itemGap = Math.round(1 * density)
        val titleLayoutH = Math.round(56 * density)
        val itemW = resources.displayMetrics.widthPixels / 2
        // Each tile is half the screen wide, with a 16:9 cover. At 1080 px wide and density 3,
        // itemW is 540, coverH is 303, the title area is 168 and the gap is 3, so row i starts at
        // 474*i px.
        val coverH = itemW * 9 / 16

        for (i in 0..pVideoItemList.size - 1) {
            var left = 0
            var top = (coverH + titleLayoutH + itemGap) * i
            for (item in pVideoItemList[i]) {
                val holder = VideoDetailViewHolder.make(pageLifecycle)
                holder.item = item
                val layoutParams = FrameLayout.LayoutParams(itemW, coverH + titleLayoutH)
                layoutParams.leftMargin = left
                layoutParams.topMargin = top
                holder.itemView.layoutParams = layoutParams
                holder.videoClickAction = itemClickAction;
                flContainer.addView(holder.itemView)
                // The second tile in a row starts one tile width plus the gap to the right.
                left+=itemW+itemGap
            }
        }
    }
}
