/*
 * Dialog content that pages through a user's medals. It shows a title, a subtitle, the current
 * medal's name and unlock text, and a dot indicator. update must be called with data before the
 * page callbacks can fill anything: it builds the adapter, wires page changes to
 * updateOnPageChange, and renders page 0 at once. Clicks on the detail entry are forwarded to
 * detailClickAction.
 */
package com.ss.android.evvidex.medal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.cycleview.dotLayout.SlidingDotNavigationLayout
import com.ss.android.evvidex.medal.model.UserMedalDialogPagerAdapter
import com.ss.android.evvidex.medal.model.UserMedalPopupResultModel
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0
import rx.functions.Action1

class UserMedalDialogView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private var pageLifecycle: PageLifecycle? = null
    private var data: UserMedalPopupResultModel? = null

    var detailClickAction: Action0? = null

    /**
     * Declared ahead of the bound views, so Kotlin runs this inflation before their initializers
     * and the ids already exist inside this frame.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.widget_user_medal_dialog, this)
    }

    private val titleTv: TextView by bind(R.id.dialog_content_title)
    private val subTitleTv: TextView by bind(R.id.dialog_content_subtitle)
    private val medalVp: ViewPagerFixed by bind(R.id.dialog_content_medal_container)
    private val nameTv: TextView by bind(R.id.dialog_content_medal_name)
    private val unlockRequirementTv: TextView by bind(R.id.dialog_content_medal_unlock_requirement)
    private val dotNavigationV: SlidingDotNavigationLayout by bind(R.id.dialog_content_navigation)
    private val entryTv: TextView by bind(R.id.dialog_content_detail_entry)

    private var pagerAdapter: UserMedalDialogPagerAdapter? = null

    fun update(pageLifecycle: PageLifecycle, data: UserMedalPopupResultModel) {
        this.pageLifecycle = pageLifecycle
        this.data = data
        // A null medal list becomes an empty one, so the pager gets an adapter with no pages
        // rather than none.
        pagerAdapter = UserMedalDialogPagerAdapter(pageLifecycle, data.medals ?: mutableListOf())
        medalVp.adapter = pagerAdapter
        medalVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Only page selection matters here; scroll progress and scroll state changes are
            // ignored.
            override fun onPageSelected(position: Int) {
                updateOnPageChange(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        val count = data.medals?.size ?: 0
        dotNavigationV.initData(count)
        // Example: one medal gives a single hidden dot, while three medals show three dots.
        dotNavigationV.visibility = if (count > 1) View.VISIBLE else View.GONE
        medalVp.setCurrentItem(0, false)
        // Called directly because moving to the already current page 0 doesn't fire
        // onPageSelected, which would leave the name and requirement unfilled.
        updateOnPageChange(0)
        // detailClickAction is read at click time, so it can be set before or after update.
        entryTv.noDoubleClick(object : Action1<Void>{
            override fun call(t: Void?) {
                detailClickAction?.action()
            }
        })
        // A null or empty title hides the title view. The subtitle is set as given, even when
        // null.
        if (!data.title.isNullOrEmpty()) {
            titleTv.visibility = View.VISIBLE
            titleTv.text = data.title
        } else {
            titleTv.visibility = View.GONE
        }
        subTitleTv.text = data.subTitle
    }

    /**
     * Selects the dot before checking data, so the indicator moves even when there is no medal to
     * show. Example: with three medals, position 3 fails the bounds check, and the name and
     * requirement keep their previous text.
     */
    private fun updateOnPageChange(position: Int) {
        dotNavigationV.selectDot(position)
        val medals = data?.medals
        if (medals.isNullOrEmpty()) return
        if (position < 0 || position >= medals.size) return
        val medal = data?.medals?.get(position) ?: return
        nameTv.text = medal.medalName
        unlockRequirementTv.text = medal.lockedText
    }

}
