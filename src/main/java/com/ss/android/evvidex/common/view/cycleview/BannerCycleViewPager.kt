/*
 * Provides a banner carousel on BaseCycleViewPager. It builds a CyclePagerAdapter over BannerModel
 * items and gives it the image corner radius.
 */
package com.ss.android.evvidex.common.view.cycleview

import com.ss.android.evvidex.common.model.BannerModel
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.common.base.adapter.CyclePagerAdapter
import com.ss.android.evvidex.common.extension.getDp

import platform.http.PageLifecycle

/**
 * Banner 轮播
 */
class BannerCycleViewPager : BaseCycleViewPager<BannerModel, CyclePagerAdapter.CycleViewHolder> {

    private var lastX = 0
    private var lastY = 0

    /**
     * Holds 8dp in pixels. It is only read when an adapter is built, so changes affect later
     * adapters only.
     */
    var mImageRadius = 8.getDp().toInt()

    /**
     * Runs after the base constructor and registers the page change listener through init().
     */
    init {
        init()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context,attrs)

    override fun initAdapter(
        pageLifecycle: PageLifecycle,
        data: List<BannerModel>
    ): BaseReusePagerAdapter<out CyclePagerAdapter.CycleViewHolder> {
        return CyclePagerAdapter(pageLifecycle, context, data).apply {
            imageRadius = mImageRadius
        }
    }



    /**
     * Every event is passed to the base dispatch unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return ev?.let {
            super.dispatchTouchEvent(ev)
        } ?: super.dispatchTouchEvent(ev)
    }

}
