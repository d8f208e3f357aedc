/*
 * Shows selected circle names as tag cells inside the base CollapseTagView, which is given open
 * and close buttons that call expand or collapse and log the choice through CirclesLogHelper. Tags
 * listed in disableTags are drawn disabled without a close icon, while other tags get one. After
 * each tag update, a hint bubble may be shown next to the open button. Whether it was shown is
 * stored in shared preferences under a key tied to the logged-in user, so it normally appears only
 * once.
 */
package com.ss.android.evvidex.publish.circle.search

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.publish.circle.CollapseTagView

import platform.http.PageLifecycle

class SearchSelectedCirclePickView : CollapseTagView<String> {
    /**
     * Used only to build the page name and refer for the expand and collapse log events. When it
     * is null, clicks still expand or collapse but nothing is logged.
     */
    var lifecycle: PageLifecycle? = null
    /**
     * Read only at the moment each tag view is added, so changing it later does not restyle tags
     * that already exist.
     */
    var disableTags: List<String>? = null

    override var canCollapse: Boolean = true

    /**
     * The open and close buttons inflate the same button layout. They differ only in their icon,
     * in calling expand or collapse, and in logging "Y" or "N".
     */
    override fun addMoreView() {
        val layoutInflater = LayoutInflater.from(context.applicationContext)
        moreView = layoutInflater.inflate(R.layout.layout_search_circle_collapse_btn, this, false)
        val moreImageView = moreView as ImageView
        moreImageView.setImageResource(R.drawable.search_circle_selected_open_icon)
        moreImageView.setOnClickListener {
            expand()
            lifecycle?.toPageRefer()?.run {
                CirclesLogHelper.chooseCircleClickExpand("Y", pageName, pageRefer)
            }
        }
        addView(moreImageView)
    }

    override fun addCollapseView() {
        val layoutInflater = LayoutInflater.from(context.applicationContext)
        mCollapseView = layoutInflater.inflate(R.layout.layout_search_circle_collapse_btn, this, false)
        val collapseIv = mCollapseView as ImageView
        collapseIv.setImageResource(R.drawable.search_circle_selected_close_icon)
        collapseIv.setOnClickListener {
            collapse()
            lifecycle?.toPageRefer()?.run {
                CirclesLogHelper.chooseCircleClickExpand("N", pageName, pageRefer)
            }
        }
        addView(collapseIv)
    }


    /**
     * The base class receives 3 as its collapse line count.
     */
    override val collapseLineCount: Int get() {
        return 3
    }

    override fun addTagView(tag: String) {
        // An empty tag gets no view at all.
        if (!TextUtils.isEmpty(tag)) {
            val tagView = mInflater?.inflate(R.layout.layout_search_circle_selected_blue_cell, this, false) as? TextView
            tagView?.run {
                text = tag
                addView(this)
                setOnClickListener { tagClickAction?.action(it, tag) }
                // disabled tags lose their close icon and can't be removed
                if (!disableTags.isNullOrEmpty()) {
                    val disableTags = disableTags!!
                    if (disableTags.contains(tag)) {
                        isEnabled = false
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    } else {
                        isEnabled = true
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selected_circle_drawable_right_close_icon, 0)
                    }
                }
            }

        }
    }

    override fun onTagsUpdated(tags: ArrayList<String>) {
        super.onTagsUpdated(tags)
        // The bubble check is posted to run 100 ms later on the view's queue rather than inside
        // the update itself.
        postDelayed({
            tryShowCollapseBubble()
        }, 100)
    }

    /**
     * Per-instance guard: once this view has shown a bubble, later updates never show another,
     * even when isBubbleAlways is set.
     */
    private var bubbleShown = false

    private fun tryShowCollapseBubble() {
        // Example: a user logged in with id 42 gets try_show_search_circle_collapse_42, while
        // logged-out use shares the bare prefix as a single flag.
        var key = "try_show_search_circle_collapse_"
        if (AccountManager.instance().isLogin) {
            key += "${AccountManager.instance().userId}"
        }
        val shownCollapseBubble = SharedPrefHelper.getInstance().getBoolean(key, false)
        if (!bubbleShown && (!shownCollapseBubble || TestingEnvManager.isBubbleAlways)) {
            // If the context is not an Activity or the open button is not showing, nothing is
            // stored, so a later tag update can try again.
            if (context != null && context is Activity && moreView != null && moreViewShowing) {
                val activity = context as Activity
                val bubbleText = context.getString(R.string.search_circle_click_here_check_all_selected_circle)
                bubbleShown = true
                val param = TCBubbleWrapper.BubbleParam(moreView, activity, bubbleText)
                param.autoFoot = true
                TCBubbleWrapper.showBubble(param)
                // The flag is written only after the bubble has been requested, so it stays unset
                // until one has been shown.
                SharedPrefHelper.getInstance().sp.edit().putBoolean(key, true).apply()
            }
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
