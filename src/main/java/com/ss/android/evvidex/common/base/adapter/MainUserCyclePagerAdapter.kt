/*
 * Drives an infinitely looping banner pager over a list of BannerModel items. When there is more
 * than one banner, an extra page is added at each end; adapterPositionToDataIndex maps these to
 * the last and first banners, so the pager can jump from a copy to the real page without a visible
 * seam. Binding stores the resolved data index on the holder and puts the holder in the image
 * view's tag. onClick reads it back from there and reports only in-range indexes to
 * onPagerClickListener.
 */
package com.ss.android.evvidex.common.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bytedance.apm.agent.v2.instrumentation.ClickAgent
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.BannerModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.setVisible
import platform.http.PageLifecycle

import widget.RoundedImageView

/**
 * 首页轮播
 */
class MainUserCyclePagerAdapter
    (
        private val pageLifecycle: PageLifecycle,
        private val context: Context,
        private val data: List<BannerModel>
): BaseReusePagerAdapter<MainUserCyclePagerAdapter.UserHomeCycleViewHolder>(true), View.OnClickListener{

    var onPagerClickListener: OnPagerClickListener? = null

    // With 3 banners this returns 5 pages: a copy of the last banner, the three real ones, and a
    // copy of the first. A single banner gets no copies, so it does not loop.
    override fun getItemCount(): Int {
        // 多于1个时首尾各多出一页用于循环
        return if (data.size > 1) data.size + 2 else data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): UserHomeCycleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_single_banner, parent, false)
        return UserHomeCycleViewHolder(view).also {
            // The adapter itself is the click listener for every holder. It tells holders apart
            // only through the view tag set in onBindViewHolder.
            it.mImageView.setOnClickListener(this)
        }
    }

    override fun onBindViewHolder(holder: UserHomeCycleViewHolder?, position: Int) {
        val index = adapterPositionToDataIndex(position)
        holder?.apply {
            this.index = index
            // The tag must be refreshed on each bind because a reused holder can now show a
            // different banner.
            mImageView.tag = this
            // If the index is out of range, the image and ad tag keep whatever the holder showed
            // before.
            if(index in data.indices) {
                ImageLoaderUtils.displayImage(pageLifecycle, data[index].imageUrl, holder.mImageView)
                holder.mAdTagView.setVisible(data[index].isAd)
            }
        }
    }

    // The image request is released when a page is dropped, so a recycled view does not keep
    // loading a stale banner.
    override fun onDestroyViewHolder(holder: UserHomeCycleViewHolder?, position: Int) {
        holder?.apply {
            ImageLoaderUtils.clearView(pageLifecycle, itemView.context, mImageView)
        }
    }

    // With 3 banners: position 0 maps to 2, position 4 maps to 0, and positions 1 to 3 map to 0 to
    // 2. With 1 banner, position 0 maps to 0.
    private fun adapterPositionToDataIndex(position: Int) =
            when (position) {
                // 头部的显示尾部数据，尾部的显示头部数据
                0 -> data.size - 1
                data.size + 1 -> 0
                else -> position - 1
            }



    class UserHomeCycleViewHolder(view: View): Holder<BannerModel>(view) {
        var mImageView = itemView.findViewById<RoundedImageView>(R.id.item_image)
        var mAdTagView = itemView.findViewById<TextView>(R.id.item_ad_tag)
        var index = 0

        override fun updateWithItem(item: BannerModel) {

        }
    }

    interface OnPagerClickListener {
        fun onPagerClick(index: Int)
    }

    override fun onClick(v: View?) {
        ClickAgent.onClick(v)
        val holder = v?.tag as? UserHomeCycleViewHolder
        holder?.apply {
            // This range check prevents listeners from receiving an index outside the data.
            if (index < data.size && index >= 0) {
                onPagerClickListener?.onPagerClick(index)
            }
        }
    }
}
