/*
 * Inflates a two-tile header and sizes each tile to half the screen width, less 10 dp, then passes
 * tile taps to optional callbacks that the caller sets. The three constructors repeat the same
 * inflate, sizing and listener steps, so a change made in one must also be made in the other two.
 * Inflation comes first in each constructor because the bound tiles are ids inside that inflated
 * layout.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

import platform.android.extension.bind
import platform.android.util.UiUtils
import platform.util.action.Action0

public class TagListHeaderView : LinearLayout {
    private val mLeaderBoardView: View by bind(R.id.tag_list_head_leaderboard)
    private val mHotTopicView: View by bind(R.id.tag_list_head_hot_topic)

    /**
     * While a field is null, a tap on its tile does nothing; the listeners read the field at click
     * time, so the action can be set or replaced at any point after construction.
     */
    var mLeaderBoardClickAction : Action0? = null
    var mTopicViewClickAction : Action0? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_list_head, this)
        // Each tile gets half of the screen width left after a 10 dp allowance, for example (1080
        // - 30) / 2 = 525 px on a 1080 px screen where 10 dp is 30 px.
        val width = (UiUtils.getScreenWidth(EvviDexApplication.instance()) - UiUtils.dip2Px(EvviDexApplication.instance(), 10f)) / 2
        // The inflated layout's existing params are changed in place; the view has not been laid
        // out yet, so the new width applies at its first layout pass.
        mLeaderBoardView.layoutParams.width = width.toInt()
        mHotTopicView.layoutParams.width = width.toInt()

        mLeaderBoardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mLeaderBoardClickAction?.action()
            }
        })
        mHotTopicView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mTopicViewClickAction?.action()
            }
        })

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Same setup as the one-argument constructor; keep the two in step.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_list_head, this)
        val width = (UiUtils.getScreenWidth(EvviDexApplication.instance()) - UiUtils.dip2Px(EvviDexApplication.instance(), 10f)) / 2
        mLeaderBoardView.layoutParams.width = width.toInt()
        mHotTopicView.layoutParams.width = width.toInt()

        mLeaderBoardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mLeaderBoardClickAction?.action()
            }
        })
        mHotTopicView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mTopicViewClickAction?.action()
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Same setup again, for callers that pass a default style attribute.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_list_head, this)
        val width = (UiUtils.getScreenWidth(EvviDexApplication.instance()) - UiUtils.dip2Px(EvviDexApplication.instance(), 10f)) / 2
        mLeaderBoardView.layoutParams.width = width.toInt()
        mHotTopicView.layoutParams.width = width.toInt()

        mLeaderBoardView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mLeaderBoardClickAction?.action()
            }
        })
        mHotTopicView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mTopicViewClickAction?.action()
            }
        })
    }
}
