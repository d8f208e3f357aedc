/*
 * Toolbar for the video selection preview that inflates its own layout and sends taps on its back
 * and next-step views to one optional listener. Both taps pass through noDoubleClick, and
 * setNextStepVisible lets the host hide the next-step entry.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.R
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible

class SelectVideoPreviewToolbarView : BaseVideoPreviewToolbarView {

    /**
     * One listener receives both callbacks; taps made while it is null are ignored.
     */
    var onPreviewVideoToolbarClickedListener: OnPreviewVideoToolbarClickedListener? = null
    private val mBackView: View by bind(R.id.iv_back_preview_video)
    private val mNextStepView: View by bind(R.id.tv_goto_publish)

    /**
     * The shorter constructors end in the three-argument one, so initView inflates the layout once
     * per instance.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context?) {
        if (null == context) {
            return
        }
        View.inflate(context, R.layout.layout_preview_video_toolbar, this)

        // The back and next-step views are read only after the inflate above has added them.
        mBackView.noDoubleClick {
            onPreviewVideoToolbarClickedListener?.onBackClicked()
        }
        mNextStepView.noDoubleClick {
            onPreviewVideoToolbarClickedListener?.onNextStepClicked()
        }
    }

    /**
     * Changes only visibility; the click handler stays attached and works again once the view is
     * shown.
     */
    fun setNextStepVisible(isVisible: Boolean) {
        mNextStepView.setVisible(isVisible)
    }

    interface OnPreviewVideoToolbarClickedListener {
        fun onBackClicked()

        fun onNextStepClicked()
    }
}
