/*
 * Builds the find page header: a cycling banner pager with page dots, and four text entries that
 * call optional callbacks. The constructor inflates the layout, then assignViews looks up the
 * views and sizes the pager, then initViews wires the clicks. That order matters because the
 * listeners use the lateinit fields. updateWithModel gives the pager the banner image sources and
 * the page lifecycle, routes banner clicks to pagerClickAction, restarts scrolling and refreshes
 * the dots; resumeScroll and pauseScroll let the host control the cycle.
 */
package com.ss.android.evvidex.find.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.CycleViewPagerAdapter
import com.ss.android.evvidex.common.view.cycleview.CycleViewPager
import com.ss.android.evvidex.find.model.FindResultModel

import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1

class FindHeaderView: FrameLayout {
    private lateinit var vp: CycleViewPager
    var model: FindResultModel? = null
    /**
     * These actions are read at click time, so they may be set after construction; while one is
     * null its click does nothing.
     */
    var groupAction: Action0? = null
    var hotPhotographerAction: Action0? = null
    var channelAction: Action0? = null
    var courseAction: Action0? = null
    var pagerClickAction: Action1<Int>? = null
    val pageLifecycle: PageLifecycle

    private lateinit var tvGroup: TextView
    private lateinit var tvHotPhotographer: TextView
    private lateinit var tvChannel: TextView
    private lateinit var tvCourse: TextView

    private lateinit var mPointView: PagerPointGroupView

    val courseView: View
        get() = tvCourse

    constructor(pageLifecycle: PageLifecycle, context: Context): super(context) {
        this.pageLifecycle = pageLifecycle
        LayoutInflater.from(context).inflate(R.layout.widget_find_header_view, this)
        assignViews()
        initViews()
    }

    private fun assignViews() {
        vp = findViewById(R.id.vp)
        val displayMetrics = resources.displayMetrics
        // Sizes the pager to 16:9 from the screen width; a 1080 px width gives 9*1080/16 = 607 px
        // after integer division.
        val headerHeight = 9 * displayMetrics.widthPixels / 16
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight)
        vp.layoutParams = layoutParams

        tvGroup = findViewById(R.id.tv_group)
        tvHotPhotographer = findViewById(R.id.tv_hot_photographer)
        tvChannel = findViewById(R.id.tv_channel)
        tvCourse = findViewById(R.id.tv_course)
        mPointView = findViewById(R.id.find_tab_header_rl_points)

    }

    private fun initViews() {
        tvGroup.setOnClickListener { groupAction?.action()}
        tvHotPhotographer.setOnClickListener { hotPhotographerAction?.action()}
        tvChannel.setOnClickListener { channelAction?.action() }
        tvCourse.setOnClickListener { courseAction?.action() }
    }

    @SuppressLint("SetTextI18n")
    fun updateWithModel(model: FindResultModel) {
        this.model = model
        // Only each banner's src is passed to the pager; the clicked position goes to
        // pagerClickAction.
        val bannerUrls = model.banners.map {
            it.src
        }
        vp.setDataSource(pageLifecycle, bannerUrls, 0)
        vp.pagerAdapter.setOnPagerClickListener(CycleViewPagerAdapter.OnPagerClickListener {
            pagerClickAction?.action(it)
        })
        vp.resumeScroll()
        // Runs after setDataSource so the dots follow the pager's new data.
        mPointView.updatePoints(this.vp)
    }

    fun resumeScroll() {
        vp.resumeScroll()
    }

    fun pauseScroll() {
        vp.pauseScroll()
    }
}
