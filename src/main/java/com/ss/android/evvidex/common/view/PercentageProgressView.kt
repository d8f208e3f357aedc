/*
 * Shows a circular percentage progress bar with a status line, a close button and a back-stage
 * label, all inflated from one layout into this view. The constructor inflates, then binds the
 * child views, then applies defaults, and subclasses reach the bar and labels through the
 * protected fields and setters.
 */
package com.ss.android.evvidex.common.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.dinuscxj.progressbar.CircleProgressBar
import com.ss.android.evvidex.R

open class PercentageProgressView : RelativeLayout {

    protected lateinit var mPercentageProgressBar: CircleProgressBar
    protected lateinit var tvBackStag: TextView
    protected lateinit var ibClose: ImageButton
    private lateinit var tvProgressText: TextView
    lateinit var mProgressbarLayout: RelativeLayout

    constructor(context: Context): super(context) {
        // Passing this with attachToRoot true adds the layout's children to this view, so the
        // returned rootView is this view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.widget_circle_progressbar_layout, this, true)
        assignViews(view)
        initView()
    }

    private fun assignViews(rootView: View) {
        mProgressbarLayout = rootView.findViewById(R.id.percentage_progressbar_layout)
        val layoutParams = mProgressbarLayout.layoutParams
        if (layoutParams is RelativeLayout.LayoutParams) {
            // Centering applies only when the layout's own params are RelativeLayout params; any
            // other params leave its position untouched.
            layoutParams.addRule(CENTER_IN_PARENT)
        }
        ibClose = rootView.findViewById(R.id.ib_progress_close)
        tvProgressText = rootView.findViewById(R.id.tv_progress_text)
        mPercentageProgressBar = rootView.findViewById(R.id.circle_progressbar)
        tvBackStag = rootView.findViewById(R.id.tv_back_stag)
    }

    private fun initView() {
        setStateText("正在下载视频...")
        ibClose.visibility = View.INVISIBLE
        // The bar starts at 1 of 100, so a sliver shows before any real progress arrives.
        mPercentageProgressBar.progress = 1
        mPercentageProgressBar.max = 100
        setCloseVisible(false)
        setBackStagVisible(false)
    }

    protected fun setStateText(str: String) {
        tvProgressText.text = str
    }


    protected fun setCloseVisible(isVisible: Boolean) {
        ibClose.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    protected fun setBackStagVisible(isVisible: Boolean) {
        tvBackStag.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

}
