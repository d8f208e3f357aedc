/*
 * A RelativeLayout that inflates dialog_feed_layout into itself and forwards taps to two optional
 * callbacks: the container to onDialogClickAction, the close icon to onDialogCloseClickAction. The
 * params field is only held here for callers and is not read by this class.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ss.android.evvidex.R
import platform.util.action.Action0

class CircleFeedReminderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    lateinit private var rlcontainer : RelativeLayout
    lateinit private var ivClose : ImageView

    var params : WindowManager.LayoutParams? = null

    var onDialogClickAction: Action0? = null

    var onDialogCloseClickAction: Action0? = null

    init {

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_feed_layout, this)

        // Views must be assigned before initViews, since it reads the lateinit fields and would
        // throw otherwise.
        assignViews(view)
        initViews()

    }

    private fun assignViews(view: View) {
        rlcontainer = view.findViewById(R.id.dialog_container) as RelativeLayout
        ivClose =  view.findViewById(R.id.dialog_close) as ImageView

    }

    private fun initViews() {
        // The callbacks are read at tap time, so they may be set after construction.
        rlcontainer.setOnClickListener {
            onDialogClickAction?.action()
        }

        ivClose.setOnClickListener {
            onDialogCloseClickAction?.action()
        }


    }


}
