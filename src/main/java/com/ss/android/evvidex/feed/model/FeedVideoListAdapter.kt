/*
 * Adapts a list of VideoCard items into rows that all use one holder type. Each new holder
 * receives a copy of the adapter's click callbacks. These are copied at creation time, so
 * callbacks must be assigned before rows are created, and later assignments reach only holders
 * created afterwards. Binding looks up the card by index, sets it and its position on the holder,
 * and remembers that card's vid.
 */
package com.ss.android.evvidex.feed.model

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.view.FeedVideoViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action3

/**
 * 视频Feed 的数据适配器
 */
class FeedVideoListAdapter(private val pageLifecycle: PageLifecycle,
                           private var context: Context,
                           private var pageName: String,
                           isHomePage: Boolean) :
        HomeBaseAdapter<VideoCard>(isHomePage) {


    /**
     * This is overwritten on every bind. RecyclerView can bind rows ahead of scrolling, so the
     * value is the last card bound, not necessarily the card on screen.
     */
    private var currentVid: String? = null

    /** 点击回调------------------------------------------------------begin */
    //底部栏点击回调
    var bottomClickAction: Action1<VideoCard>? = null
    //用户区域点击回调
    var userClickAction: Action1<VideoCard>? = null
    //分享图标回调
    var shareClickAction: Action3<VideoCard, String, String>? = null
    //视频点赞回调
    var videoLikeClickAction: Action1<FeedVideoViewHolder>? = null
    //视频评论回调
    var videoCommentClickAction: Action1<VideoCard>? = null
    //播放区域点击回调
    var playAreaClickAction: Action3<View, FeedVideoViewHolder, String>? = null
    //下一个视频点击回调
    var nextPlayClickAction: Action1<VideoCard>? = null
    /** 点击回调------------------------------------------------------end */

    override fun getActualItemCount(): Int {
        // Only the items list is counted here.
        return items.size
    }

    override fun onCreateActualViewHolder(
            parent: ViewGroup?,
            viewType: Int
    ): BaseViewHolder<VideoCard> {
        // viewType is ignored, so every row gets the same holder type, built with the page's
        // lifecycle and name.
        return FeedVideoViewHolder.FormId(pageLifecycle, pageName).apply {
            //底部区域点击回调
            bottomClickAction = this@FeedVideoListAdapter.bottomClickAction
            //用户区域点击回调
            userClickAction = this@FeedVideoListAdapter.userClickAction
            // These values are copied once. A callback that is null at this moment stays null on
            // this holder.
            videoLikeClickAction = this@FeedVideoListAdapter.videoLikeClickAction
            videoCommentClickAction = this@FeedVideoListAdapter.videoCommentClickAction
            shareClickAction = this@FeedVideoListAdapter.shareClickAction
            //播放区域点击回调
            playAreaClickAction = this@FeedVideoListAdapter.playAreaClickAction
            //下一个视频点击回调
            nextPlayClickAction = this@FeedVideoListAdapter.nextPlayClickAction
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<VideoCard>, actualPosition: Int) {
        if (items.size >= 0) {
            // actualPosition indexes items directly, so a position outside items makes the get
            // throw.
            holder.item = items.get(actualPosition)
            holder.position = actualPosition
            val item = holder.item
            // This becomes null when the bound card has no vid.
            currentVid = item?.vid
        }
    }

    /**
     * 取最近绑定的视频id
     */
    fun getCurrentVid() = currentVid

}
