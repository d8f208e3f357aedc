/*
 * Adapts a list of FeedCard items into a RecyclerView feed that mixes banner cards and video
 * cards, mapping each card's type string to a view type. Holder creation picks the holder class
 * from the view type and, for banners, from an A/B flag, then wires the adapter's public click
 * callbacks into it. Binding hands each holder its card and position, and partial payload updates
 * go to FeedAdapterHelper first. Callers should set the callback properties before holders are
 * created, because some of them are handed to holders only at creation.
 */
package com.ss.android.evvidex.video.model

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.evvidex.feed.model.HomeBaseAdapter
import com.ss.android.evvidex.feed.view.FeedBannerViewHolder
import com.ss.android.evvidex.main.view.viewholder.FeedBannerHolder
import com.ss.android.evvidex.main.view.viewholder.FlowVideoHolder
import com.ss.android.evvidex.video.common.BaseVideoHolder
import com.ss.android.evvidex.video.view.FeedVideoRcmdViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

class VideoRcmdListAdapter(
    val pageLifecycle : PageLifecycle,
    var context : Context,
    var pageName: String,
    isHomePage : Boolean = false,
    val pageRefer : PageRefer,
    private val mRecyclerView: RecyclerView?
) : HomeBaseAdapter<FeedCard>(isHomePage){
    var isLoading = false
    /**
     * Card type strings from the data map to these view types: "banner" to TYPE_BANNER and "video"
     * to TYPE_VIDEO.
     */
    private val CARD_TYPE_VIDEO = "video"
    private val CARD_TYPE_BANNER = "banner"
    private val TYPE_BANNER = 1
    private val TYPE_VIDEO = 2
    var isDarkFlow: Boolean = false
    var maskClickAction: Action2<View, BaseViewHolder<*>>? = null
    private var lastVideoId : String? = null
    var bannerCloseClickAction: Action1<FeedCard>? = null
    var bannerItemClickAction: Action1<FeedCard>? = null
    var playAreaClickAction: Action3<View, BaseViewHolder<*>, String>? = null
    var videoCommentClickAction: Action1<VideoCard>? = null
    var shareVideoClickAction: Action3<VideoCard, String, String>? = null
    var videoUserClickAction: Action1<VideoCard>? = null
    var userClickAction: Action2<String, String>? = null
    var moreClickAction: Action1<PostCard>? = null
    var disLikeClickAction: Action2<View, PostCard>? = null
    var videoItemClickAction: Action1<VideoCard>? = null
    var favoriteVideoClickAction: Action1<FeedVideoRcmdViewHolder>? = null
    var nextPlayClickAction: Action1<VideoCard>? = null
    var isHideHeader :Boolean = false

    fun setLastVideoId(lastVideoId : String?) {
        this.lastVideoId = lastVideoId
    }

    // Returns the vid of the last video card in the list, searching backwards.
    fun getLastVideoId() : String? {
        // Fast path: if the final card is a video, its vid is returned without scanning.
        if (items.size > 0) {
            val feedCard = items[items.size - 1]
            if (feedCard != null && CARD_TYPE_VIDEO == feedCard.type) {
                return feedCard.videoCard.vid
            } else {
                // Otherwise scan from the end. For example, with cards [video A, video B, banner],
                // this returns B's vid.
                for (index in items.indices.reversed()) {
                    val item = items[index]
                    if (item != null && CARD_TYPE_VIDEO == item.type) {
                        return item.videoCard.vid
                    }
                }
            }
        }
        // Reached when the list is empty or holds no video card at all.
        return null
    }

    override fun getActualItemCount(): Int {
        return items.size
    }

    override fun getActualItemViewType(actualPosition: Int): Int {
        if (items.size >= 0) {
            val item = items[actualPosition]
            if (CARD_TYPE_BANNER == item.type) {
                return TYPE_BANNER
            }
            if (CARD_TYPE_VIDEO == item.type) {
                return TYPE_VIDEO
            }
        }
        // Any other card type yields -1, which onCreateActualViewHolder matches to no branch, so
        // it returns a null holder.
        return -1
    }

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<FeedCard>? {
        var holder: BaseViewHolder<FeedCard>? = null
        if (viewType == TYPE_BANNER) {
            // The A/B value picks between two banner holder classes. In both branches, item clicks
            // read bannerItemClickAction at click time, so setting it later still takes effect.
            if (AppConsts.useNewFeedUiAbValue == 1) {
                holder = FeedBannerHolder.make(pageLifecycle, mRecyclerView)
                holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> { holder ->
                    holder.item?.let {
                        bannerItemClickAction?.action(it)
                    }
                }
                (holder as FeedBannerHolder).closeClickAction = bannerCloseClickAction
            } else {
                holder = FeedBannerViewHolder.make(pageLifecycle, pageRefer)
                holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> { holder ->
                    holder.item?.let {
                        bannerItemClickAction?.action(it)
                    }
                }
                (holder as FeedBannerViewHolder).disLikeClickAction = bannerCloseClickAction
            }
        } else if (viewType == TYPE_VIDEO) {
            holder = FlowVideoHolder.make(pageLifecycle, parent, 0, isDarkFlow, isHideHeader)
            // Video item clicks are forwarded only when the card carries a non-null videoCard.
            holder.itemClickAction = Action1<BaseViewHolder<FeedCard>> { holder ->
                holder.item?.let {
                    it.videoCard?.let {
                        videoItemClickAction?.action(it)
                    }
                }
            }
            (holder as FlowVideoHolder).apply {
                // This wrapper adapts the adapter's callback to the holder's BaseVideoHolder-typed
                // signature. It reads the adapter property on each click, so reassigning
                // playAreaClickAction later still reaches existing holders.
                playAreaClickAction = Action3<View, BaseVideoHolder, String> { view, holder, interceptReason ->
                    this@VideoRcmdListAdapter.playAreaClickAction?.action(view, holder, interceptReason)
                }
                // These three callbacks are plain reference assignments made at creation time.
                // Holders created before the adapter's properties are set keep the earlier values.
                commentClickAction = videoCommentClickAction
                shareClickAction = shareVideoClickAction
                maskClickAction = this@VideoRcmdListAdapter.maskClickAction
            }
        }

        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int) {
        if (items.size >= 0) {
            // Position is stored alongside the card so the holder knows its index within the
            // adapter's items.
            holder.item = items[actualPosition]
            holder.position = actualPosition
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<FeedCard>, actualPosition: Int, payloads: MutableList<Any>) {
        val item = items[actualPosition]
        // When the helper reports that it did not handle the payloads, the holder falls back to a
        // full bind through the two-argument overload.
        if (!bindActualPosViewWithPayLoads(holder, item, payloads)) {
            onBindActualViewHolder(holder, actualPosition)
        }
    }

    private fun bindActualPosViewWithPayLoads(
        holder: BaseViewHolder<FeedCard>,
        item: FeedCard,
        payloads: MutableList<Any>
    ): Boolean {
        return FeedAdapterHelper.bindActualPosViewWithPayLoads(pageLifecycle,holder, item, payloads)
    }

    fun getItem(position : Int) : FeedCard?{
        // Bounds-checked: with 3 items, positions 0 to 2 return a card, while -1 or 3 return null
        // instead of throwing.
        if (position >= 0 && position < items.size) {
            return items[position]
        }
        return null
    }

    companion object {
        const val PAYLOAD_COMMENT = 0
        val UPDATE_REASON_LIKE = "like"
    }
}
