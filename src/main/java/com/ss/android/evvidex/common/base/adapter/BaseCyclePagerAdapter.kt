/*
 * Adds one extra page at each end when there are two or more banners, so a pager can wrap, and
 * maps pager positions back to list indexes.
 */
package com.ss.android.evvidex.common.base.adapter

import com.ss.android.evvidex.common.model.BannerModel

abstract class BaseCyclePagerAdapter<VH : BaseReusePagerAdapter.Holder<BannerModel>>(protected var data: List<BannerModel>)
    : BaseReusePagerAdapter<VH>(true) {

    override fun getItemCount(): Int {
        //采用首尾加item，实现无限轮播的形式
        if (data.size > 1) {
            return data.size + 2
        }
        return data.size
    }

    /**
     * 在无限轮播中 由于存在首尾布局，导致与adapter中数组角标不相等
     * 该方法用于获取数组的角标
     */
    fun adapterPositionToDataIndex(position: Int): Int {
        // With three banners, position 0 gives 2, position 4 gives 0 and position 2 gives 1.
        var pos = position
        when (pos) {
            //第一项为最后一个数据
            0 -> pos = data.size
            // 最后一项为第一个数据
            data.size + 1 -> return 0
        }
        return pos - 1
    }
}
