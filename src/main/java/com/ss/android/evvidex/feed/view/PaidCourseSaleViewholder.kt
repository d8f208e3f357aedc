/*
 * Shows a feed card with a shared sale countdown and a paid-course pager that turns itself, and
 * opens the course filter screen when tapped. Binding writes the hours, minutes and seconds held
 * in AppSettingConsts and clears this holder's pending messages. It then claims the clock and
 * posts the first tick and the first page turn to mHandler. Messages come back through handleMsg:
 * clock ticks repeat every second, and each page turn moves the pager one step, after which
 * onPageSelected schedules the next turn. Because the countdown values are shared, a companion
 * token lets only the most recently bound holder count them down while every other holder just
 * redraws them.
 */
package com.ss.android.evvidex.feed.view

import android.os.Message
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.rich.face.PagerDotView
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.feed.model.CoursePagerAdapter
import com.ss.android.evvidex.paidCourse.PaidCourseFilterActivity
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.photomovie.view.FixedSpeedScroller
import com.ss.android.evvidex.util.WeakHandler

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

import rx.functions.Action1

@LayoutResource(R.layout.paid_course_sale_layout)
class PaidCourseSaleViewholder(val pageLifecycle: PageLifecycle, pageName: String, itemView: View) : BaseViewHolder<FeedCard>(itemView), WeakHandler.IHandler {
    private val mViewPager: ViewPagerFixed by bind(itemView, R.id.rv_paid_course_auto_list)
    private val tvTimeHour: TextView by bind(itemView, R.id.tv_time_count_hour)
    private val tvTimeMin: TextView by bind(itemView, R.id.tv_time_count_minute)
    private val tvTimeSecond: TextView by bind(itemView, R.id.tv_time_count_second)
    private val dotView: PagerDotView by bind(itemView, R.id.rv_paid_course_list_dot_view)
    private val glideRequest = ImageLoaderUtils.genGlideRequests(pageLifecycle, itemView.context)
    /**
     * Messages posted here are delivered to handleMsg, which acts only on the two what codes
     * below.
     */
    private var mHandler = WeakHandler(this)
    private val MSG_ClOCK = 0x111
    private val MSG_PAGE = 0x222
    private val delayMillClock:Long = 1000//1s
    private val delayMillPage:Long = 4000//4s
    /**
     * Page count from the last bind; handleMsg wraps back to page 0 after index size - 1.
     */
    private var size = 0
    private lateinit var mAdapter: CoursePagerAdapter
    /**
     * Last page reported by onPageSelected, used as the base for the next automatic turn.
     */
    private var currentPosition = 0
    /**
     * Copy of clockOwnerToken taken at this holder's last bind; it matches only while no other
     * holder has been bound since.
     */
    private var clockToken = 0

    init {
        // Taps on the card body and on the show-more view open the same filter screen; they differ
        // only in the logged action name.
        itemView.noDoubleClick(Action1<Void> {
            pageLifecycle.startActivity(PaidCourseFilterActivity.makeIntent(pageName))
            PaidCourseLogFacade.feedPaidCourseSaleAction("white_area")
        })
        val view = itemView.findViewById<View>(R.id.tv_show_more_course)
        view.noDoubleClick(Action1<Void> {
            pageLifecycle.startActivity(PaidCourseFilterActivity.makeIntent(pageName))
            PaidCourseLogFacade.feedPaidCourseSaleAction("all")
        })
    }

    override fun init() {

    }


    companion object {
        /**
         * Shared by every instance and incremented on each bind, so the holder bound last owns the
         * countdown.
         */
        private var clockOwnerToken = 0

        @JvmStatic
        fun make(pageLifecycle:PageLifecycle, pageName: String, pItemView: View? = null): PaidCourseSaleViewholder {
            // When no view is supplied, one is built by makeView for this class.
            var itemView = pItemView
            if (itemView == null) {
                itemView = BaseViewHolder.makeView(PaidCourseSaleViewholder::class.java)
            }
            return PaidCourseSaleViewholder(pageLifecycle, pageName, itemView!!)
        }
    }

    override fun updateWithItem(item: FeedCard) {
        if(item.paidCourseListResult == null) return
        // The first display uses plain toString, so a value of 5 shows as "5" until the first tick
        // reformats it as "05".
        tvTimeHour.text = AppSettingConsts.currentTimeHour.toString()
        tvTimeMin.text = AppSettingConsts.currentTimeMin.toString()
        tvTimeSecond.text = AppSettingConsts.currentTimeSecond.toString()
        // Drops this holder's pending tick and page messages, so a rebind does not leave two tick
        // chains running at once.
        mHandler.removeCallbacksAndMessages(null)
        clockOwnerToken += 1
        clockToken = clockOwnerToken
        mHandler.sendEmptyMessageDelayed(MSG_ClOCK, delayMillClock)

        // With a null or empty page list, only the countdown is started and no page turn is
        // scheduled.
        val pageList = item.paidCourseListResult?.paidCourseList
        if (pageList != null && pageList.isNotEmpty()) {
            size = pageList.size
            mAdapter = CoursePagerAdapter(pageLifecycle, pageList, glideRequest)
            // When the first page holds exactly two entries, the pager height is set from the
            // course_card_height dimension; otherwise the layout height is kept.
            if(pageList[0].size == 2){
                mViewPager.layoutParams.height = EvviDexApplication.instance().resources.getDimension(R.dimen.course_card_height).toInt()
            }

            mViewPager.adapter = mAdapter
            dotView.setDotSize(4f)
            dotView.setViewPager(mViewPager)
            // Only the first turn is posted here; later turns are scheduled by onPageSelected.
            mHandler.sendEmptyMessageDelayed(MSG_PAGE, delayMillPage)
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    // Every selection, including a manual swipe, restarts the 4 s delay, so the
                    // next automatic turn always comes 4 s after the latest page change.
                    mHandler.removeMessages(MSG_PAGE)
                    mHandler.sendEmptyMessageDelayed(MSG_PAGE, delayMillPage)
                }
            })
            addViewPagerAnimation()


        }

    }


    /**
     * 翻页速度控制
     */
    private fun addViewPagerAnimation() {
        // Replaces ViewPager's private mScroller field through reflection with a
        // FixedSpeedScroller, so scrolls it drives take 1000 ms with an accelerating interpolator.
        val duration = 1000
        val f = ViewPager::class.java.getDeclaredField("mScroller")
        f.setAccessible(true)
        val accelerateInterpolator = AccelerateInterpolator()
        val scroller = FixedSpeedScroller(mViewPager.getContext(), accelerateInterpolator)
        scroller.setmDuration(duration)
        f.set(mViewPager, scroller)
    }

    /**
     * Only this method changes the countdown, one second per tick, and only in the most recently
     * bound holder; other holders just show the shared time. For example 1:00:00 becomes
     * 0:59:59, and 0:05:00 becomes 0:04:59.
     */
    override fun handleMsg(msg: Message?) {
        if (msg != null && msg.what == MSG_ClOCK) {
            // Holders that are not the owner redraw the shared values and keep ticking without
            // changing them, so they follow the owner within a second.
            if (clockToken != clockOwnerToken) {
                tvTimeHour.text = formatTime(AppSettingConsts.currentTimeHour)
                tvTimeMin.text = formatTime(AppSettingConsts.currentTimeMin)
                tvTimeSecond.text = formatTime(AppSettingConsts.currentTimeSecond)
                mHandler.sendEmptyMessageDelayed(MSG_ClOCK, delayMillClock)
                return
            }
            when {
                AppSettingConsts.currentTimeSecond == 0 -> {
                    when {
                        AppSettingConsts.currentTimeMin == 0 -> {
                            when {
                                // At 0:00:00 all fields show 00 and no further tick is posted, so
                                // this holder's clock stops.
                                AppSettingConsts.currentTimeHour == 0 -> {
                                    tvTimeHour.text = "00"
                                    tvTimeMin.text = "00"
                                    tvTimeSecond.text = "00"
                                    return
                                }
                                else -> {
                                    AppSettingConsts.currentTimeHour = AppSettingConsts.currentTimeHour-1
                                    AppSettingConsts.currentTimeMin = 59
                                }
                            }
                        }
                        else -> {
                            AppSettingConsts.currentTimeMin = AppSettingConsts.currentTimeMin - 1
                        }
                    }
                    AppSettingConsts.currentTimeSecond = 59
                }
                else -> {
                    AppSettingConsts.currentTimeSecond = AppSettingConsts.currentTimeSecond - 1
                }
            }
            tvTimeHour.text = formatTime(AppSettingConsts.currentTimeHour)
            tvTimeMin.text = formatTime(AppSettingConsts.currentTimeMin)
            tvTimeSecond.text = formatTime(AppSettingConsts.currentTimeSecond)
            mHandler.sendEmptyMessageDelayed(MSG_ClOCK,delayMillClock)
        }else if(msg != null && msg.what == MSG_PAGE){
            // The next page wraps to the start: with size 3 and currentPosition 2, col is 0; from
            // 0 it is 1.
            val col = if (currentPosition == size -1) 0 else currentPosition+1
            mViewPager.setCurrentItem(col)
        }
    }

    /**
     * Pads single digits to two characters: 5 becomes "05", and 12 stays "12".
     */
    private fun formatTime(t: Int):String {
       return if (t < 10) {
            "0"+t
        }else {
            t.toString()
        }
    }
}
