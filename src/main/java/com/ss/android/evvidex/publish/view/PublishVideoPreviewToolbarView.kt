/*
 * Toolbar for the publish preview that inflates its own layout and forwards taps on the done view
 * to an optional listener.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ss.android.evvidex.R
import platform.android.extension.bind
import platform.android.extension.noDoubleClick

class PublishVideoPreviewToolbarView: BaseVideoPreviewToolbarView {

    /**
     * May be set or replaced at any time; taps made while it is null do nothing.
     */
    var onPublishPreviewVideoToolbarClickedListener: OnPublishPreviewVideoToolbarClickedListener? = null
    private val mDoneView : View by bind(R.id.tv_goto_publish)

    /**
     * Both shorter constructors end in the three-argument one, so initView runs once per instance.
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
        View.inflate(context, R.layout.layout_publish_preview_video_toolbar, this)

        // The tap goes through noDoubleClick rather than a plain click listener.
        mDoneView.noDoubleClick {
            onPublishPreviewVideoToolbarClickedListener?.onDoneClicked()
        }
    }

    interface OnPublishPreviewVideoToolbarClickedListener {
        fun onDoneClicked()
    }
}
