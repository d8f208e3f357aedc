/*
 * Shows a feed card as a horizontal strip of wallpapers with a "view more" button. Each bind
 * replaces the adapter's data with the card's wallpaper list. Tapping a wallpaper image finds the
 * hosting Activity through the PageLifecycle, opens WallpaperDisplayActivity with the tapped card
 * and the cards after it, then logs the click. The button posts a GotoWallPaperTagEvent on
 * EventBus. Recycling the holder hands the inner RecyclerView to FeedAdapterHelper.
 */
package com.ss.android.evvidex.feed.view

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.evvidex.feed.model.GotoWallPaperTagEvent
import com.ss.android.evvidex.feed.model.RecommendWallpaperAdapter
import com.ss.android.evvidex.wallpaper.controller.WallpaperDisplayActivity
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel

import de.greenrobot.event.EventBus

import kotlin.jvm.JvmStatic

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

import rx.functions.Action1

/**
 * 挑选壁纸
 */
@LayoutResource(R.layout.feed_list_item_recommend_wallpaper)
class FeedRecommendWallpaperHolder(val pageLifecycle: PageLifecycle, itemView: View, val pageName: String) :
        BaseViewHolder<FeedCard>(itemView), OnViewRecycledListener {

    private val mViewMoreLayout: LinearLayout  by bind(itemView, R.id.linearlayout_view_more_recommend)
    private val mViewMoreView: TextView by bind(itemView, R.id.tv_view_more_recommend)

    /**
     * Created once per holder and given to the adapter; its declared type allows null, and the
     * adapter receives it unchanged.
     */
    private val glideRequest: GlideRequests? = ImageLoaderUtils.genGlideRequests(pageLifecycle, itemView.context)
    private val mAdapter = RecommendWallpaperAdapter(pageLifecycle, glideRequest)
    val recyclerView: RecyclerView  by bind(itemView, R.id.recycler_view)

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String): FeedRecommendWallpaperHolder {
            // makeView receives this class, which carries the @LayoutResource layout, so callers
            // supply only the lifecycle and the page name.
            return FeedRecommendWallpaperHolder(pageLifecycle, BaseViewHolder.makeView(FeedRecommendWallpaperHolder::class.java), pageName)
        }
    }

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(RecycleViewDivider(recyclerView.context, LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_transparent_11dp))
        updateViewMoreView()

        recyclerView.adapter = mAdapter
        // Only taps on the child with id wallpaper_image open the viewer; other child clicks do
        // nothing.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.wallpaper_image -> {
                    gotoWallpaperDisplayActivity(position)
                }
            }
        }
    }

    override fun init() {
    }

    override fun updateWithItem(item: FeedCard) {
        // Replaces the whole list on every bind, so a reused holder keeps nothing from its
        // previous card.
        mAdapter.setNewData(item.wallpaperListModel.feedList)
    }

    private fun updateViewMoreView() {
        // A value of 1 gives white text on a rounded drawable; any other value uses the sezhi_5
        // color and clears the background.
        if (AppConsts.useNewFeedUiAbValue == 1) {
            mViewMoreView.setTextColor(Color.WHITE)
            mViewMoreView.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
        } else {
            mViewMoreView.setTextColor(itemView.resources.getColor(R.color.sezhi_5))
            mViewMoreView.background = null
        }
        // Logs the click with an empty second argument and only posts an event, leaving navigation
        // to EventBus subscribers.
        mViewMoreLayout.noDoubleClick(Action1<Void> {
            ButtonClickLogHelper.clickMoreWallpaper(pageName, "")
            EventBus.getDefault().post(GotoWallPaperTagEvent())
        })
    }
    private fun gotoWallpaperDisplayActivity(pos: Int) {
        // If the item, its wallpaper model or its list is null, the method returns without opening
        // anything.
        val item = item ?: return
        val wallpaperListModel = item.wallpaperListModel ?: return
        val feedList: List<WallpaperCardModel> = wallpaperListModel.feedList ?: return
        // The host may be an AndroidX Fragment, a framework Fragment or an Activity; a fragment
        // with no activity also ends the method.
        val activity = when (this.pageLifecycle) {
            is Fragment -> pageLifecycle.activity
            is android.app.Fragment -> pageLifecycle.activity
            is Activity -> pageLifecycle
            else -> null
        } ?: return
        // 点击指定item后，仅显示点击后面的wallpaper卡片
        val wallpaperCardModels = ArrayList<WallpaperCardModel>()
        // A pos of -1 leaves the list empty. For pos 2 in a list of 5, items 2 to 4 are kept, but
        // only posts that have a postCard and videos that have a videoCard.
        if (pos != -1) {
            feedList.subList(pos, feedList.size)
                    .filter { (it.isPost && it.postCard != null) || (it.isVideo && it.videoCard != null) }
                    .forEach { wallpaperCardModels.add(it) }

        }
        // The viewer gets a copy of the filtered list and starts at index 0, so a tapped card that
        // passed the filter is shown first.
        activity.startActivity(WallpaperDisplayActivity.makeIntent(activity, pageName, ArrayList(wallpaperCardModels), 0, null, null))

        // feed流点击埋点
        val size = feedList.size
        // The click is logged only for a pos inside the list, and it uses the unfiltered item at
        // that position.
        if (pos in 0..(size - 1)) {
            val wallpaperCardModel = feedList[pos]
            val pageRefer = pageLifecycle.toPageRefer()?.pageRefer
            // A video logs its vid as "livewallpaper" with the author siteId as a string, which is
            // "null" when absent; any other type logs the post id and the author id.
            if (wallpaperCardModel.type == "video") {
                LogFacade.clickWallpaper(pageName, pageRefer, wallpaperCardModel.videoCard?.vid, "livewallpaper", wallpaperCardModel.videoCard?.author?.siteId.toString())

            } else {
                LogFacade.clickWallpaper(pageName, pageRefer, wallpaperCardModel.postCard?.post_id, "wallpaper", wallpaperCardModel.postCard?.author_id)
            }
        }

    }

    override fun onViewRecycled() {
        // Runs when the outer list recycles this holder.
        FeedAdapterHelper.recycleAdapter(recyclerView)
    }
}
