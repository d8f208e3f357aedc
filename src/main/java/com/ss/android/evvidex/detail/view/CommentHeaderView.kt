/*
 * Header above a comment list that shows the total comment count and two sort tabs, hottest and
 * latest. The layout is inflated and the three text views are bound in init, before any setter can
 * touch them. Tapping a tab updates chooseIndex, which recolours both tabs, and then runs that
 * tab's optional callback.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.extension.findColor
import platform.android.extension.findViewByIdCompat
import platform.util.action.Action0

class CommentHeaderView(context: Context) : FrameLayout(context) {

    private lateinit var tvCommentCount: TextView
    private lateinit var tvLatest: TextView
    private lateinit var tvHottest: TextView

    /**
     * The initializer writes the backing field directly, so the setter does not run before the
     * lateinit views are bound.
     */
    var commentNum = 0
        set(value) {
            field = value
            tvCommentCount.text = "全部${value}条评论"
        }

    /**
     * Index 0 highlights hottest and 1 highlights latest. Any other value greys out both tabs.
     */
    var chooseIndex = 0
        set(value) {
            field = value
            val tabChooseColor = if (value == 0) R.color.theme_1 else R.color.sezhi_5
            tvHottest.setTextColor(findColor(tabChooseColor))
            val tabLatestColor = if (value == 1) R.color.theme_1 else R.color.sezhi_5
            tvLatest.setTextColor(findColor(tabLatestColor))
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_comment_header_view, this)
        assignViews()
        initViews()
    }

    private fun assignViews() {
        tvCommentCount = findViewByIdCompat(R.id.tv_comment_count) as TextView
        tvLatest = findViewByIdCompat(R.id.tv_latest) as TextView
        tvHottest = findViewByIdCompat(R.id.tv_hottest) as TextView
    }

    var hottestClickAction: Action0? = null
    var latestClickAction: Action0? = null

    private fun initViews() {
        tvHottest.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The highlight changes before the callback runs, so the callback already sees the
                // new chooseIndex.
                chooseIndex = 0
                hottestClickAction?.action()
            }
        })
        tvLatest.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                chooseIndex = 1
                latestClickAction?.action()
            }
        })
    }
}
