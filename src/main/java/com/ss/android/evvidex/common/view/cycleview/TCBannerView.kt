/*
 * Shows a cycling image banner with a row of position dots beneath it. updateView either switches
 * to a placeholder background and stops scrolling when given no items, or hands the items to the
 * pager, links its adapter to the stored click listener, and rebuilds the dots. Page selections
 * from the pager pass through navigationController, which turns the pager position into a data
 * index, reports it to the change listener and moves the dot highlight. isDefault records the
 * placeholder state so resumeScroll and pauseScroll do nothing while no items are shown.
 */
package com.ss.android.evvidex.common.view.cycleview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.CyclePagerAdapter
import com.ss.android.evvidex.common.model.BannerModel
import com.ss.android.evvidex.common.view.cycleview.dotLayout.DotNavigationLayout

import platform.http.PageLifecycle

class TCBannerView : RelativeLayout {

    /**
     * True while the placeholder background is shown after an empty or null update; resumeScroll
     * and pauseScroll check it first.
     */
    private var isDefault: Boolean = false
    private lateinit var banner: BannerCycleViewPager
    private lateinit var navigationLayout: DotNavigationLayout
    /**
     * Width divided by height; any value of 0 or below leaves the view's height unchanged in
     * updateView.
     */
    private var imageRatio: Float = 0f
    /**
     * Used by onPageSelected to look up the item for a data index; updateView replaces it with
     * each non-empty list.
     */
    private var bannerData: List<BannerModel>? = null

    fun getBannerData() = bannerData

    fun setBannerData(bannerData: List<BannerModel>?) {
        this.bannerData = bannerData
    }

    fun getImageRatio(): Float {
        return imageRatio
    }

    /**
     * 设置图片比例，比如 16/9
     */
    fun setImageRatio(imageRatio: Float) {
        this.imageRatio = imageRatio
    }

    private var onPagerChangerListener: ((position: Int, data: BannerModel) -> Unit)? = null

    fun getOnPagerChangerListener() = onPagerChangerListener

    fun setOnPagerChangerListener(onPagerChangerListener: ((position: Int, data: BannerModel) -> Unit)?) {
        this.onPagerChangerListener = onPagerChangerListener
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        LayoutInflater.from(context).inflate(R.layout.widget_banner, this)
        assignViews()

    }

    private var onPagerClickListener: CyclePagerAdapter.OnPagerClickListener? = null

    fun getOnPagerClickListener() = onPagerClickListener

    fun setOnPagerClickListener(onPagerClickListener: CyclePagerAdapter.OnPagerClickListener?) {
        this.onPagerClickListener = onPagerClickListener
    }

    private fun assignViews() {
        banner = findViewById(R.id.banner_content)
        navigationLayout = findViewById(R.id.banner_navigation)
    }

    private val navigationController = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // The pager position goes through adapterPositionToDataIndex before it is used as an index
        // into bannerData or the dots.
        override fun onPageSelected(position: Int) {
            val pagerAdapter = banner.adapter
            // Without a CyclePagerAdapter there is no position mapping, so the event is ignored;
            // the type check also smart-casts pagerAdapter for the lines below.
            if (pagerAdapter == null || pagerAdapter is CyclePagerAdapter == false) {
                return
            }

            val adapter = pagerAdapter
            val tempIndex = adapter.adapterPositionToDataIndex(position)

            onPagerChangerListener?.let { listener ->
                bannerData?.get(tempIndex)?.let { listener.invoke(tempIndex, it) }
            }

            navigationLayout.show(tempIndex)
        }

    }


    fun updateView(pageLifecycle: PageLifecycle, data: List<BannerModel>?) {
        if (data.isNullOrEmpty()) {
            setBackgroundResource(R.drawable.bg_default_paid_course_banner)
            banner.pauseScroll()
            isDefault = true
        } else {
            isDefault = false
            setBackgroundColor(Color.TRANSPARENT)
            bannerData = data
            banner.setDataSource(pageLifecycle, data)
            (banner.adapter as CyclePagerAdapter).apply {
                this.onPagerClickListener = this@TCBannerView.onPagerClickListener
                notifyDataSetChanged()
            }

            // 防止重复绑定
            banner.removeOnPageChangeListener(navigationController)
            banner.addOnPageChangeListener(navigationController)

            // Reports the first item right away, so the listener learns about item 0 without
            // waiting for a page change.
            onPagerChangerListener?.invoke(0, data[0])

            banner.setSlidingSpeed(500)

            if (imageRatio > 0f) {

                // Deferred to the first pre-draw so the width is known; for example, width 1080
                // with ratio 16/9 gives height 607. The cast requires the parent to be a
                // LinearLayout. The listener removes itself, so each update resizes only once.
                viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // 确保只走一次
                        var lp = this@TCBannerView.layoutParams as LinearLayout.LayoutParams
                        lp.height = (this@TCBannerView.width / imageRatio).toInt()
                        this@TCBannerView.layoutParams = lp
                        this@TCBannerView.viewTreeObserver
                            .removeOnPreDrawListener(this)
                        return true
                    }
                })

            }
            // No selected index is passed, so the highlighted dot stays at the index it held
            // before this update.
            navigationLayout.initViews(data.size)
            resumeScroll()
        }
    }

    fun setImageCorner(radius: Int) {
        banner.mImageRadius = radius
    }

    fun resumeScroll() {
        if (!isDefault)
            banner.resumeScroll()
    }

    fun pauseScroll() {
        if (!isDefault)
            banner.pauseScroll()
    }

}
