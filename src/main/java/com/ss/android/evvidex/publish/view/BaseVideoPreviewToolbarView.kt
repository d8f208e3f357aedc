/*
 * Base RelativeLayout for a preview toolbar. switchScreenState hides it in full screen and shows
 * it otherwise. All three constructors end in the three-argument super call, which defaults to
 * null attributes and style 0.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import platform.android.extension.setVisible

/**
 * 视频预览工作区顶栏公共View
 */
abstract class BaseVideoPreviewToolbarView : RelativeLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    protected open fun switchScreenState(isFull: Boolean) {
        setVisible(!isFull)
    }

}
