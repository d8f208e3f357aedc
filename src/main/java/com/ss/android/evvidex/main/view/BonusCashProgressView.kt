/*
 * Shows an event's prize description above a nested progress bar. updateBonusData copies the
 * model's text into the label and hands its progress value to BonusSharingProgressBarView, which
 * clamps and sizes it.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.feed.model.EventInfoModel

/**
 *
 * 描述 : 现金红包进度View.
 *
 */
class BonusCashProgressView : LinearLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors chain here, so inflation and lookup run once per instance;
     * initViews must follow inflate because the child views exist only after it.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_bonus_cash_progress, this)
        initViews()
    }

    private lateinit var mTvDesc: TextView
    private lateinit var mViewProgressBar: BonusSharingProgressBarView

    private fun initViews() {
        mTvDesc = findViewById(R.id.tv_bonus_cash_desc)
        mViewProgressBar = findViewById(R.id.view_bonus_progress_bar)
    }

    fun updateBonusData(info: EventInfoModel) {
        mTvDesc.text = info.prizeDesc
        mViewProgressBar.updateProgress(info.progress)
    }

}
