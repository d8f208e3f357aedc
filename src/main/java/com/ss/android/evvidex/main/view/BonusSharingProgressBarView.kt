/*
 * Draws a percentage bar: updateProgress clamps the value to 0..100, writes it as a percent label,
 * then resizes an inner view to that share of the outer track's width. The resize is posted to the
 * track view so it runs after layout, when the track's width is known.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R

/**
 *
 * 描述 : 分红进度条View.
 *
 */
class BonusSharingProgressBarView : LinearLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_bonus_sharing_progress_bar, this)
        initViews()
    }

    private lateinit var mTvProgressDesc: TextView
    private lateinit var mViewProgressBar: View
    private lateinit var mViewTotalProgressBar: View

    private fun initViews() {
        mTvProgressDesc = findViewById(R.id.tv_bonus_progress_desc)
        mViewProgressBar = findViewById(R.id.view_bonus_progress_view)
        mViewTotalProgressBar = findViewById(R.id.fl_bonus_total_progress_view)
    }

    fun updateProgress(progress: Int) {
        var checkProgress = progress
        // Out-of-range input is pinned, e.g. -5 shows 0% and 130 shows 100%.
        if (checkProgress < 0) checkProgress = 0 else if (checkProgress > 100) checkProgress = 100
        mTvProgressDesc.text = "$checkProgress%"
        // Read before layout, width can be 0; posting waits for it. Example: a 300 px track at 45%
        // gives an inner width of 135 px.
        mViewTotalProgressBar.post {
            val progressWidth = (mViewTotalProgressBar.width * (checkProgress / 100f)).toInt()
            mViewProgressBar.layoutParams = FrameLayout.LayoutParams(progressWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

}
