/*
 * Feeds a list of PhotoUpImageItem into reusable pager pages held by FilterPhotoPagerViewHolder,
 * all sized from the screen and sharing one GenGpuImageManager. setList replaces the data and runs
 * both the base refresh and this class's refresh, which re-applies resetFilter to visible pages.
 * Destroying a page releases its bitmaps, GPU image, queued manager messages and any live bitmap
 * subscription.
 */
package com.ss.android.evvidex.publish.model

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.controller.GenGpuImageManager
import com.ss.android.evvidex.publish.view.FilterPhotoPagerViewHolder
import platform.android.util.UiUtils
import platform.http.PageLifecycle

class FilterPhotoPagerAdapter constructor(val pageLifecycle: PageLifecycle, private val context: Context, isCache: Boolean = true) :
    BaseReusePagerAdapter<FilterPhotoPagerViewHolder>(isCache) {
    /**
     * Replaced wholesale by setList; getList returns this same instance, so edits made through it
     * trigger no refresh.
     */
    private var imageList = ArrayList<PhotoUpImageItem>()
    private val mGenGpuImageManager: GenGpuImageManager
    /**
     * Never changed here, so every page reports type 0 and getVisibleHolders(itemViewType) covers
     * all visible pages.
     */
    private var itemViewType: Int = 0
    private val itemWidth: Int
    private val itemHeight: Int

    fun getList(): ArrayList<PhotoUpImageItem> {
        return imageList
    }

    fun setList(pImageList: List<PhotoUpImageItem>) {
        // Copies the input so later changes to the caller's list leave the pages alone; the base
        // refresh is called explicitly because the override below never calls super.
        imageList = ArrayList(pImageList)
        super.notifyDataSetChanged()
        notifyDataSetChanged()
    }

    init {
        itemWidth = context.resources.displayMetrics.widthPixels
        // For example, a 1920-pixel-tall screen where UiUtils.dip2Px returns 678 gives
        // 1242-pixel-tall pages.
        itemHeight = context.resources.displayMetrics.heightPixels -  UiUtils.dip2Px(context, 226f).toInt()
        mGenGpuImageManager = GenGpuImageManager.getInstance()
    }

    override fun getItemViewType(position: Int): Int {
        return itemViewType
    }

    override fun getItemCount(): Int = imageList.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterPhotoPagerViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_filter_photo_layout, parent, false)
        return FilterPhotoPagerViewHolder(pageLifecycle, context, view, itemWidth, itemHeight, mGenGpuImageManager)
    }

    override fun onBindViewHolder(holder: FilterPhotoPagerViewHolder, position: Int) {
        holder.item = imageList[position]
        holder.position = position
    }

    override fun onDestroyViewHolder(holder: FilterPhotoPagerViewHolder?, position: Int) {
        holder?.let {
            // Each bitmap is recycled and then nulled so the holder keeps no reference to recycled
            // memory.
            holder.originBitmap?.recycle()
            holder.originBitmap = null
            holder.satisfiedBitmap?.recycle()
            holder.satisfiedBitmap = null
            holder.mGPUImageUtil.deleteImage()
        }
        holder?.let {
            val hashCode = holder.mPhotoView.hashCode()
            LogcatUtils.e("onDestroyViewHolder remove msg $hashCode")
            // Manager messages are removed under the photo view's hash code, and the subscription
            // is cancelled only while still active.
            mGenGpuImageManager.removeMsg(hashCode)
            val mGenBitmapSubscription = holder.mGenBitmapSubscription
            if (mGenBitmapSubscription != null && !mGenBitmapSubscription.isUnsubscribed) {
                LogcatUtils.e("onDestroyViewHolder subscription unsubscribe ${holder.position}")
                mGenBitmapSubscription.unsubscribe()
            }
        }

    }

    /**
     * Linear scan; returns null when no visible page has this position or the base reports no
     * visible holders.
     */
    fun getVisibleViewHolder(position: Int): FilterPhotoPagerViewHolder? {
        val visibleHolders = getVisibleHolders(itemViewType)
        visibleHolders?.forEach {
            if (it.position == position) {
                return it
            }
        }
        return null
    }

    /**
     * Skips holders with no item and does not call super.
     */
    override fun notifyDataSetChanged() {
        val visibleHolders = getVisibleHolders(itemViewType)
        visibleHolders?.forEach { viewHolder ->
            if (viewHolder.item != null) {
                val item = viewHolder.item as PhotoUpImageItem
                viewHolder.resetFilter(item)
            }
        }
    }

}
