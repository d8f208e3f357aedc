/*
 * Shows PostCard items as MusicAlbumViewHolder rows. Each new holder receives the shared plate
 * drawables, the shared RecycleBin and, when one is ready, a view inflated ahead of time. The init
 * block loads the drawables and starts three async inflations, whose finished views wait in
 * mViewPreloadList until onCreateActualViewHolder takes them one at a time. Binding the last item
 * calls loadMoreAction unless isNoMoreData is set. Attaching a holder adjusts its three ViewPagers
 * so they lay out again when the row scrolls back into view.
 */
package com.ss.android.evvidex.photomovie.model

import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.photomovie.controller.BaseMusicAlbumListFragment
import com.ss.android.evvidex.photomovie.view.MusicAlbumViewHolder
import com.ss.android.ui.tools.RecycleBin

import java.util.LinkedList

import platform.util.action.Action0
import platform.util.action.Action1

class MusicAlbumListAdapter(fragment: BaseMusicAlbumListFragment, pageName: String, type: String) : BaseRecyclerAdapter<PostCard>() {

    /**
     * Maps each index of MusicModel.getPlateDrawableList to its loaded Drawable, with keys running
     * 0 to size-1. Every holder shares this one array instead of loading its own copies.
     */
    private val mDefaultDrawableSparseArray = SparseArray<Drawable>()
    private val mRecyclerBin = RecycleBin<View>()
    /**
     * The async inflater callbacks add views here on the main thread, and each holder creation
     * removes one. The list never holds more than the three views started in init.
     */
    private val mViewPreloadList = LinkedList<View>()

    val fragment: BaseMusicAlbumListFragment = fragment
    val pageName: String = pageName
    val type: String = type

    var loadMoreAction: Action0? = null

    var isNoMoreData = false
    var isLoading = false

    /**
     * Holders keep their own references to the other click actions below, set once when the holder
     * is created, so assigning a new value here later only reaches holders created afterwards.
     */
    var pageClickAction: Action1<MusicAlbumViewHolder>? = null
    var userClickAction: Action1<MusicAlbumViewHolder>? = null
    var followClickAction: Action1<MusicAlbumViewHolder>? = null
    var likeClickAction: Action1<MusicAlbumViewHolder>? = null
    var commentClickAction: Action1<MusicAlbumViewHolder>? = null
    var shareClickAction: Action1<MusicAlbumViewHolder>? = null
    var tagClickAction: Action1<MusicAlbumViewHolder>? = null
    var musicClickAction: Action1<MusicAlbumViewHolder>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<PostCard>? {
        // poll() returns null when no preloaded view is waiting, either because all three are used
        // or because inflation has not finished yet.
        val viewHolder = MusicAlbumViewHolder.Companion.make(fragment, pageName, parent, mDefaultDrawableSparseArray, mRecyclerBin, type, mViewPreloadList.poll())

        // Unlike the other actions, this wrapper reads pageClickAction only when the click
        // happens, so later changes to that field still reach existing holders.
        viewHolder.itemViewClickAction = object : Action1<MusicAlbumViewHolder> {
            override fun action(musicAlbumViewHolder: MusicAlbumViewHolder) {
                pageClickAction?.action(musicAlbumViewHolder)
            }
        }

        viewHolder.userClickAction = userClickAction
        viewHolder.followClickAction = followClickAction
        viewHolder.likeClickAction = likeClickAction
        viewHolder.commentClickAction = commentClickAction
        viewHolder.shareClickAction = shareClickAction
        viewHolder.tagClickAction = tagClickAction
        viewHolder.musicClickAction = musicClickAction

        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<PostCard>, actualPosition: Int) {
        LogcatUtils.v(MusicAlbumListAdapter::class.java.getSimpleName() + " bindActualViewHolder actualPosition:" + actualPosition + " holder.position: " + holder.position)
        holder.setItem(items[actualPosition])
        // The holder's position is set after setItem, so code inside setItem still sees the
        // previous position.
        holder.position = actualPosition
        // With 20 items, binding position 19 triggers the call. The check reads only isNoMoreData,
        // so every rebind of the last row calls loadMoreAction again. isLoading becomes true even
        // when no action is set.
        if (actualPosition == items.size - 1 && !isNoMoreData) {
            if (loadMoreAction != null) {
                loadMoreAction!!.action()
            }
            isLoading = true
        }
    }

    override fun getActualItemCount(): Int {
        return items.size
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<PostCard>) {
        super.onViewAttachedToWindow(holder)
        LogcatUtils.v(MusicAlbumListAdapter::class.java.getSimpleName() + " onViewAttachedToWindow pos " + holder.position)
        if (holder is MusicAlbumViewHolder) {
            try {
                // reset ViewPager's first-layout flag so a reattached pager lays out its pages again
                val field = ViewPager::class.java.getDeclaredField("mFirstLayout")
                field.isAccessible = true
                if (holder.musicAlbumPlayerView.mBgViewPager != null) {
                    field[holder.musicAlbumPlayerView.mBgViewPager] = false
                }
                if (holder.musicAlbumPlayerView.mCoverViewPager != null) {
                    field[holder.musicAlbumPlayerView.mCoverViewPager] = false
                }
                if (holder.musicAlbumPlayerView.mWaterMarkViewPager != null) {
                    field[holder.musicAlbumPlayerView.mWaterMarkViewPager] = false
                }
            } catch (e: Throwable) {
                LogcatUtils.logException(e)
            }
            try {
                // resetAdapter runs only when all three pagers exist and every one is on page 0.
                // If any pager is null or has moved, nothing happens.
                if (holder.musicAlbumPlayerView.mBgViewPager != null && holder.musicAlbumPlayerView.mBgViewPager!!.getCurrentItem() == 0
                        && holder.musicAlbumPlayerView.mCoverViewPager != null && holder.musicAlbumPlayerView.mCoverViewPager!!.getCurrentItem() == 0
                        && holder.musicAlbumPlayerView.mWaterMarkViewPager != null && holder.musicAlbumPlayerView.mWaterMarkViewPager!!.getCurrentItem() == 0) {
                    holder.musicAlbumPlayerView.resetAdapter()
                }
            } catch (e: Throwable) {
                LogcatUtils.logException(e)
            }
        }
    }

    /**
     * Empties the view bin shared by every holder this adapter has created.
     */
    fun clearRecyclerBin() {
        mRecyclerBin.clear()
    }

    init {
        val plateDrawableList = MusicModel.getPlateDrawableList()
        val size = plateDrawableList.size()
        for (i in 0 until size) {
            val i1 = plateDrawableList[i]
            mDefaultDrawableSparseArray.append(i, EvviDexApplication.Companion.instance().resources.getDrawable(i1))
        }
        // Inflates with the fragment's activity while it is attached, and with the application
        // context otherwise.
        val asyncLayoutInflater = AsyncLayoutInflater(if (fragment.activity != null) fragment.activity!! else EvviDexApplication.Companion.instance())
        val layoutResId = BaseViewHolder.getLayoutResId(MusicAlbumViewHolder::class.java)
        val currentTime = System.currentTimeMillis()
        // preload item views off the main thread
        for (i in 0..2) {
            asyncLayoutInflater.inflate(layoutResId, null, object : AsyncLayoutInflater.OnInflateFinishedListener {
                override fun onInflateFinished(view: View, resid: Int, parent: ViewGroup?) {
                    // -1 is MATCH_PARENT, so a preloaded view fills its parent in both directions.
                    view.layoutParams = ViewGroup.LayoutParams(-1, -1)
                    mViewPreloadList.add(view)
                }
            })
        }
    }
}
