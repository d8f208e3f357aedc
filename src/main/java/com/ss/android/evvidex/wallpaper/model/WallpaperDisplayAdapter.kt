/*
 * Feeds a pager with one page per wallpaper to display. A video card takes one page and an image
 * card takes one page per image, so the pages run in a flat sequence across all cards.
 * getPostWithPosition turns a page position back into a card index and an index inside that card.
 * getView uses that pair to build either a VideoWallpaperDisplayView or a WallpaperDisplayView.
 * setList copies the list it is given, so later changes to the caller's list do not reach the
 * adapter.
 */
package com.ss.android.evvidex.wallpaper.model

import android.content.Context
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter
import com.ss.android.evvidex.wallpaper.view.VideoWallpaperDisplayView
import com.ss.android.evvidex.wallpaper.view.WallpaperDisplayView
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action3

class WallpaperDisplayAdapter(val pageLifecycle: PageLifecycle, private val context: Context) : BasePagerAdapter() {

    var imageChangeAction: Action3<Int, String, Boolean>? = null
    var imageClickAction: Action0? = null

    private var mCardList: ArrayList<WallpaperCardModel> = ArrayList()

    fun setList(cardList: ArrayList<WallpaperCardModel>) {
        mCardList = ArrayList(cardList)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Example: a video card followed by a card with three images gives 1 + 3 = 4 pages; a
        // non-video card with no postCard adds 0.
        var count = 0
        mCardList.forEach {
            val size = if (it.type == "video") {
                1
            } else {
                it.postCard?.getImages()?.size ?: 0
            }
            count += size
        }
        return count
    }

    override fun getView(convertView: View?, position: Int): View {
        var view: View

        // Null when position is past the last page; a plain WallpaperDisplayView with no data is
        // returned in that case.
        val pair = getPostWithPosition(position)

        if (pair != null) {
            val card = mCardList[pair.first]
            view = if (card.isVideo) {
                val videoWallpaperView = VideoWallpaperDisplayView(context)
                // For a video card, videoCard must be non-null here, because the !! throws
                // otherwise.
                videoWallpaperView.setViewData(pageLifecycle, position, mCardList[pair.first].videoCard, mCardList[pair.first].videoCard!!.rawCover)
                // A tap on play starts playback on this same view, while taps elsewhere go to
                // imageClickAction.
                videoWallpaperView.playClickAction = object : Action0 {
                    override fun action() {
                        videoWallpaperView.playVideo()
                    }
                }
                videoWallpaperView.playAreaClickAction = imageClickAction
                videoWallpaperView
            } else {
                val wallpaperDisplayView = WallpaperDisplayView(context)
                val images = mCardList[pair.first].postCard?.getImages()
                // A card with no images still gets a view and its callbacks, just without data.
                if (!(images == null || images.isEmpty())) {
                    wallpaperDisplayView.setViewData(pageLifecycle, position, mCardList[pair.first].postCard?.getSite(), mCardList[pair.first].postCard?.getImages()!![pair.second])
                }
                wallpaperDisplayView.imageClickAction = imageClickAction
                wallpaperDisplayView.imageChangeAction = imageChangeAction
                wallpaperDisplayView
            }
        } else {
            view = WallpaperDisplayView(context)
        }
        return view
    }

    override fun getItemPosition(obj: Any): Int {
        // A view tagged with an Int index keeps that position; any other view is reported as gone,
        // so the pager rebuilds it.
        val index = (obj as? View)?.getTag(R.id.tag_viewpager_item_index)
        // -2 is PagerAdapter.POSITION_NONE
        return index as? Int ?: -2
    }

    // Maps a flat page position to (card index, position inside that card)
    fun getPostWithPosition(position: Int): Pair<Int, Int>? {
        var tempPosition = position
        // Example: for cards [video, 3 images], position 2 first skips 1 page for the video,
        // leaving 1, which is below 3, so the result is (1, 1).
        for ((pos, item) in mCardList.withIndex()) {
            if (item.isVideo) {
                // A video card without a videoCard takes no page here.
                val pic = if (item.videoCard != null) 1 else 0
                if (tempPosition < pic) {
                    return Pair(pos, tempPosition)
                } else {
                    tempPosition -= pic
                }
            } else {
                val picCount = item.postCard?.getImages()?.size ?: 0
                if (tempPosition < picCount) {
                    return Pair(pos, tempPosition)
                } else {
                    tempPosition -= (item.postCard?.getImages()?.size ?: 0)
                }
            }
        }
        return null
    }

    /**
     * Passes null as the fallback for a position that has no stored view.
     */
    fun getViewOrNot(position: Int): View? {
        return mPageViews.get(position, null)
    }
}
