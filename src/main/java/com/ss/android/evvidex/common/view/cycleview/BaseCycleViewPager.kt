/*
 * Provides a ViewPager that advances one page every interval milliseconds and loops its pages. The
 * jumps in the listener assume the adapter pads the list, with page 0 matching the last real item
 * and page count-1 matching the first. weakHandler delivers MESSAGE_CHECK to handleMsg, which
 * moves to the next page and reposts. Dragging cancels the pending message, and settling reposts
 * it. Subclasses must call init() to attach the listener, and setDataSource must supply the
 * adapter before the timer does anything.
 */
package com.ss.android.evvidex.common.view.cycleview

import android.content.Context
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.photomovie.view.FixedSpeedScroller
import com.ss.android.evvidex.util.WeakHandler

import platform.http.PageLifecycle

abstract class BaseCycleViewPager<T, VH : BaseReusePagerAdapter.Holder<T>> : ViewPager,
    WeakHandler.IHandler {

    private val TAG = BaseCycleViewPager::class.java.simpleName

    /**
     * Each send is preceded by removeMessages, so at most one timer message is pending.
     */
    protected val MESSAGE_CHECK = 9001

    /**
     * This is the delay in milliseconds between advances, and also the first delay after
     * resumeScroll.
     */
    protected var interval = 3000L
    protected val weakHandler = WeakHandler(Looper.getMainLooper(), this)

    /**
     * Holds the last selected page; showNextView steps from this value.
     */
    var currentPosition = 0

    protected var pageLifecycle: PageLifecycle? = null

    var pagerAdapter: BaseReusePagerAdapter<out VH>? = null
        private set

    protected var dataSource: List<T>? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    /**
     * Subclasses call this; BannerCycleViewPager calls it from its init block.
     */
    protected open fun init() {
        addOnPageChangeListener(onPageChangeListener)
    }

    protected val onPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Starting a drag cancels the pending advance.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    pauseScroll()
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // 滑动到第一张时, 切换到类似第一张的最后一张
                    if (currentItem == 0) {
                        // With count 7, settling on page 0 jumps without animation to page 5, and
                        // settling on page 6 jumps to page 1.
                        pagerAdapter!!.run {
                            if (count - 2 < 0) {
                                // This exits the listener, so resumeScroll is skipped when count
                                // is below 2.
                                return
                            }
                            setCurrentItem(count - 2, false)
                        }
                    } else if (currentItem == pagerAdapter!!.count - 1) {
                        setCurrentItem(1, false)
                    }
                    // The timer restarts after every settle, including after a loop jump.
                    resumeScroll()
                }
            }
        }

    fun setDataSource(pageLifecycle: PageLifecycle, data: List<T>) {
        if (data.isNotEmpty()) {

            // An equal list keeps the current adapter and position.
            if (checkIfDataHasChanged(dataSource, data)) {
                dataSource = data
                if (dataSource!!.size == 1) {
                    isEnabled = false
                    isClickable = false
                    isFocusable = false
                    isFocusableInTouchMode = false
                }

                pagerAdapter = initAdapter(pageLifecycle, data)
                adapter = pagerAdapter
                // Starting at page 1 begins on the first real item when the list is padded.
                if (dataSource!!.size > 1) {
                    currentPosition = 1
                    setCurrentItem(1)
                } else {
                    currentPosition = 0
                    setCurrentItem(0)
                }
            }
        }
    }

    abstract fun initAdapter(
        pageLifecycle: PageLifecycle,
        data: List<T>
    ): BaseReusePagerAdapter<out VH>

    fun pauseScroll() {
        weakHandler.removeMessages(MESSAGE_CHECK)
    }

    fun resumeScroll() {
        // There is no timer before data arrives or with a single item.
        if (dataSource == null || dataSource?.size == 1) {
            return
        }
        weakHandler.removeMessages(MESSAGE_CHECK)
        weakHandler.sendEmptyMessageDelayed(MESSAGE_CHECK, interval)
    }

    fun showNextView() {
        if (dataSource == null || dataSource?.size == 1) {
            return
        }
        // Advancing stops at the last page, where the idle handler wraps to page 1.
        if (currentPosition + 1 < pagerAdapter!!.count) {
            setCurrentItem(currentPosition + 1, true)
        }
    }

    /**
     * Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller with the given
     * duration. On any failure the stack trace is printed and the old scroller stays.
     */
    open fun setSlidingSpeed(speed: Int) {
        try {

            val viewpager = ViewPager::class.java
            val scroller = viewpager.getDeclaredField("mScroller")
            scroller.isAccessible = true
            val mScroller = FixedSpeedScroller(context, AccelerateInterpolator())
            mScroller.setmDuration(speed)
            scroller.set(this, mScroller)

        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    protected open fun checkIfDataHasChanged(
        oldData: List<T>?,
        newData: List<T>
    ): Boolean {
        // A size difference always counts as a change; otherwise items are compared in order with
        // equals.
        if (oldData == null || oldData.size != newData.size) {
            return true
        }
        for (i in oldData.indices) {
            if (newData[i] == null) {
                return false
            } else if (oldData[i] == null || oldData[i] != newData[i]) {
                return true
            }
        }
        return false
    }

    override fun handleMsg(msg: Message?) {
        if (msg?.what == MESSAGE_CHECK) {
            // If pageLifecycle resolves to a finishing activity, the method returns without
            // reposting, which ends the loop.
            pageLifecycle?.apply {
                this.toActivity()?.apply {
                    if (isFinishing) {
                        return
                    }
                }
            }
            showNextView()
            weakHandler.removeMessages(MESSAGE_CHECK)
            weakHandler.sendEmptyMessageDelayed(MESSAGE_CHECK, interval)
        }
    }
}
