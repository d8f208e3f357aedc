/*
 * Shows a feed section as a horizontally scrolling row of wallpaper cards and opens the wallpaper
 * viewer when a card's image is tapped. The holder owns one adapter and one item decoration, and
 * `updateItem` reattaches them on every bind. It also sizes the cards from the screen width and
 * hands the new feed list to the adapter. A tap passes the position and that bind's list to
 * `gotoWallpaperDisplayActivity`, which starts the viewer with the cards from that position onward
 * and then logs the click.
 */
package com.ss.android.evvidex.homeDiscover.view

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.wallpaper.controller.WallpaperDisplayActivity
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListResult
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel

import platform.android.extension.setVisible
import platform.http.PageLifecycle

/**
 * `pageLifecycle` supplies the Glide request scope, the page name and referrer used in logging,
 * and the host used to start the viewer.
 */
class DiscoverWallpaperHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder(itemView) {
    private val mTitle: View by bind(itemView, R.id.tv_high_quality_wallpaper)
    private val mRecyclerView: RecyclerView by bind(itemView, R.id.recycler_view)
    private val mViewMoreLayout: LinearLayout by bind(itemView, R.id.linearlayout_view_more_recommend)
    private val mViewMoreView: TextView by bind(itemView, R.id.tv_view_more_recommend)
    private val glideRequest = ImageLoaderUtils.genGlideRequests(pageLifecycle, itemView.context)
    /**
     * Resolved on first use; it falls back to an empty string when the lifecycle yields no page
     * refer.
     */
    private val pageName: String by lazy { pageLifecycle.toPageRefer()?.pageName ?: "" }
    val itemPadding = 8.dp.toInt()
    val firstItemPadding = 16.dp.toInt()
    /**
     * The first card gets 16dp on its left and 8dp on its right, so the row starts inset. Every
     * other card gets only 8dp on its right.
     */
    val itemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.set(0, 0, itemPadding, 0)
            } else {
                outRect.set(firstItemPadding, 0, itemPadding, 0)
            }
        }
    }

    val mAdapter = DiscoverWallpaperAdapter(lifecycle = pageLifecycle, requests = glideRequest)

    fun updateItem(item: FeedWallpaperListResult) {
        mViewMoreView.setTextColor(Color.WHITE)
        mViewMoreView.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
        mViewMoreLayout.setVisible(false)
        mTitle.setVisible(false)

        // Layout manager, adapter and decoration are set on each bind, so a recycled holder ends
        // up in the same state.
        mRecyclerView.setPadding(0, 12.dp.toInt(), 0, 0)
        mRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = mAdapter
        // Removing before adding keeps a rebound holder from stacking the offsets twice.
        mRecyclerView.removeItemDecoration(itemDecoration)
        mRecyclerView.addItemDecoration(itemDecoration)

        // The width fits about 3.33 cards on screen. For example, at 1080px wide and 3px per dp:
        // 1080 − 48 − 72 = 960, and 960 / 3.3333 ≈ 288px per card.
        val width: Int =
            ((ScreenUtil.getScreen_width() - firstItemPadding - itemPadding * 3) / 3.3333333f).toInt()
        val height: Int = 160.dp.toInt()
        // The listener is replaced on each bind, so a tap uses the feed list of the current item.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.wallpaper_image) {
                gotoWallpaperDisplayActivity(position, item.feedList)
            }
        }
        mAdapter.setWallpaperSize(width, height)
        mAdapter.setNewData(item.feedList)
    }

    private fun gotoWallpaperDisplayActivity(pos: Int, wallpaperList: List<WallpaperCardModel>) {
        // The activity is taken from an AndroidX fragment, then a framework fragment, then the
        // lifecycle itself. If none of these matches, nothing happens.
        val activity = (pageLifecycle as? Fragment)?.activity ?: (pageLifecycle as? android.app.Fragment)?.activity
        ?: (pageLifecycle as? Activity)
        activity?.let {
            // The list keeps only the cards from the tapped one to the end that are a post with a
            // post card or a video with a video card. A position of -1 gives an empty list.
            val originList: List<WallpaperCardModel> =
                if (pos != -1) wallpaperList.subList(pos, wallpaperList.size).filter {
                    when {
                        it.isPost && it.postCard != null -> true
                        it.isVideo && it.videoCard != null -> true
                        else -> false
                    }
                } else arrayListOf()
            val list: MutableList<WallpaperCardModel> = arrayListOf()
            list.addAll(originList)

            // The start index is 0 because the list already begins at the tapped card.
            val intent = WallpaperDisplayActivity.makeIntent(it, pageName, ArrayList(list), 0, null, null)
            activity.startActivity(intent)

            val dataSize = wallpaperList.size
            // Logging runs only when the position lies within the original, unfiltered list.
            if (pos >= 0 && dataSize > pos) {
                val wallpaperCard: WallpaperCardModel = wallpaperList[pos]
                val pageRefer = pageLifecycle.toPageRefer()?.pageRefer
                // The type "video" logs as a live wallpaper using the video id and the author's
                // site id. Any other type logs the post id and author id.
                if (wallpaperCard.type == "video") {
                    LogFacade.clickWallpaper(
                        pageName,
                        pageRefer,
                        wallpaperCard.videoCard?.vid,
                        "livewallpaper",
                        wallpaperCard.videoCard?.author?.siteId.toString()
                    )
                } else {
                    LogFacade.clickWallpaper(pageName, pageRefer, wallpaperCard.postCard?.post_id, "wallpaper", wallpaperCard.postCard?.author_id)
                }
            }
        }
    }

}
