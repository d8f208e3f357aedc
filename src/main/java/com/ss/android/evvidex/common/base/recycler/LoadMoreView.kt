/*
 * Custom footer view that inflates its own layout, then switches between a loading indicator and a
 * text label according to status. The constructor runs init before any property can be set,
 * because status, excludeTabView and enableStartAnimationWhenAttach write straight into the
 * lateinit child views.
 */
package com.ss.android.evvidex.common.base.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Space
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.view.loading.LoadingIndicatorView
import platform.android.extension.setVisible

open class LoadMoreView : FrameLayout {
    private lateinit var loadingView: LoadingIndicatorView
    private lateinit var tvLabel: TextView
    private lateinit var sTab: Space
    private lateinit var vDivider: View

    /**
     * The initial LOADING value does not go through the setter, so visibility at start comes from
     * the inflated layout. Example: ERROR hides the indicator and shows errorDesc, while IDLE and
     * NO_MORE_DATA both show noMoreDataDesc.
     */
    var status: LoadMoreStatus = LoadMoreStatus.LOADING
    set(value) {
        field = value
        if (value == LoadMoreStatus.LOADING) {
            loadingView.visibility = View.VISIBLE
            tvLabel.visibility = View.GONE
        } else {
            loadingView.visibility = View.GONE
            tvLabel.visibility = View.VISIBLE
            when (value) {
                LoadMoreStatus.NO_MORE_DATA, LoadMoreStatus.IDLE -> tvLabel.text = noMoreDataDesc
                else -> tvLabel.text = errorDesc
            }
        }
    }

    /**
     * This text is read only when status is set, so a change here shows up at the next status
     * assignment.
     */
    var noMoreDataDesc = "已显示全部"

    var errorDesc = "加载失败，点击重试"

    constructor(context: Context) : super(context) {
        init()
    }

    protected fun init() {
        LayoutInflater.from(context).inflate(R.layout.widget_load_more_view, this)

        loadingView = findViewById(R.id.loading_view)
        tvLabel = findViewById(R.id.tv_label)
        sTab = findViewById(R.id.s_tab)
        vDivider = findViewById(R.id.divider_line)
    }

    fun setLabelText(msg: String) {
        tvLabel.text = msg
    }

    var excludeTabView = false
    set(value) {
        sTab.setVisible(value)
        field = value
    }

    fun setDividerVisible(visible: Boolean) {
        if (visible) {
            vDivider.visibility = View.VISIBLE
        } else {
            vDivider.visibility = View.GONE
        }
    }

    var enableStartAnimationWhenAttach: Boolean = false
        set(value) {
            loadingView.enableStartAnimationWhenAttach = value
            field = value
        }
}
