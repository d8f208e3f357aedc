/*
 * Inflates the default home list header layout into this frame, then looks up its default header
 * container in the single constructor.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.ss.android.evvidex.R

class HomeSpaceHeaderView : FrameLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.widget_home_list_default_header_view, this)
        assignViews()
    }

    //默认header view
    private lateinit var defaultHeaderView: RelativeLayout

    /**
     * Must run after inflation, since findViewById only searches the children already added.
     */
    private fun assignViews() {
        defaultHeaderView = findViewById(R.id.default_header_view)
    }
}
