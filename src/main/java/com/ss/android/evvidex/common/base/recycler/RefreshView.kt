/*
 * Inflates a refresh tip layout into itself and exposes the tip text as notifyTip, which reads and
 * writes the TextView directly, so it works only after init has run from the constructor.
 */
package com.ss.android.evvidex.common.base.recycler

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import platform.android.extension.findViewByIdCompat

open class RefreshView : FrameLayout {

    private lateinit var tvRefreshTip: TextView

    constructor(context: Context) : super(context) {
        init()
    }

    protected fun init() {
        LayoutInflater.from(context).inflate(R.layout.widget_refresh_view, this, true)
        tvRefreshTip = findViewByIdCompat(R.id.refresh_tip) as TextView
    }

    var notifyTip: CharSequence?
        get() = tvRefreshTip.text
        set(value) {
            tvRefreshTip.text = value
        }
}
