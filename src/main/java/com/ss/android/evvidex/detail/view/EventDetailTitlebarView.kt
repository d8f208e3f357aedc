/*
 * Provides a detail-page title bar that blends from a transparent state with white icons into an
 * opaque white bar with black icons and a title, driven by a progress value. Each constructor
 * inflates the layout into this view, builds the white-to-black gradient helper, looks up the
 * child views and only then wires click listeners, because the listeners touch lateinit views.
 * Both share icons forward to one nullable action and both back icons forward to another, so
 * callers set those once and then feed scroll progress to updateTitleBarAnimation.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.nineoldandroids.view.ViewHelper
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.LinearGradientUtil

import platform.android.extension.setVisible
import platform.util.action.Action0

import widget.RoundedImageView

class EventDetailTitlebarView : FrameLayout {
    private lateinit var tvTitle: TextView
    lateinit var ivMusicPic: RoundedImageView
    private lateinit var clTitlebarView: View
    lateinit var ivShareWhite: ImageView
    lateinit var ivBackWhite: ImageView
    lateinit var ivShareBlack: ImageView
    private lateinit var ivBackBlack: ImageView
    private lateinit var rlBlackView: View
    private lateinit var rlWhiteView: View
    private lateinit var mLinearGradientUtil: LinearGradientUtil

    /**
     * Invoked by either share icon; while it is null, taps do nothing, and the same holds for
     * backClickAction with the back icons.
     */
    var shareClickAction: Action0? = null
    var backClickAction: Action0? = null

    /**
     * Must run after inflation, because these lookups search the children the layout has just
     * added to this view.
     */
    private fun assignViews() {
        clTitlebarView = findViewById(R.id.cl_titlebar_view)
        rlWhiteView = findViewById(R.id.titlebar_white_view)
        ivShareBlack = findViewById(R.id.titlebar_share)
        ivBackBlack = findViewById(R.id.titlebar_back)
        rlBlackView = findViewById(R.id.titlebar_black_view)
        ivShareWhite = findViewById(R.id.titlebar_whiteshare)
        ivBackWhite = findViewById(R.id.titlebar_whiteback)
        tvTitle = findViewById(R.id.evnet_titlebar_title)
        ivMusicPic = findViewById(R.id.music_pic_image_view)
    }

    fun initView() {
        ivShareBlack.setOnClickListener { shareClickAction?.action() }
        ivShareWhite.setOnClickListener { shareClickAction?.action() }
        ivBackBlack.setOnClickListener { backClickAction?.action() }
        ivBackWhite.setOnClickListener { backClickAction?.action() }
    }

    constructor(context: Context) : super(context, null, 0) {
        LayoutInflater.from(context).inflate(R.layout.event_detail_titlebar, this)
        // The gradient endpoints are opaque white and opaque black; updateTitleBarAnimation picks
        // the title text color from this helper by progress.
        mLinearGradientUtil = LinearGradientUtil(Color.argb(255, 0xFF, 0xFF, 0xFF), Color.argb(255, 0x00, 0x00, 0x00))
        assignViews()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        LayoutInflater.from(context).inflate(R.layout.event_detail_titlebar, this)
        mLinearGradientUtil = LinearGradientUtil(Color.argb(255, 0xFF, 0xFF, 0xFF), Color.argb(255, 0x00, 0x00, 0x00))
        assignViews()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.event_detail_titlebar, this)
        mLinearGradientUtil = LinearGradientUtil(Color.argb(255, 0xFF, 0xFF, 0xFF), Color.argb(255, 0x00, 0x00, 0x00))
        assignViews()
        initView()
    }

    /**
     * Cross-fades the white (transparent) and black (opaque) title bar states as progress goes from 0 to 1.
     */
    fun updateTitleBarAnimation(currentProgress: Float) {
        ViewHelper.setAlpha(tvTitle, currentProgress)
        ViewHelper.setAlpha(rlBlackView, currentProgress)
        ViewHelper.setAlpha(rlWhiteView, 1 - currentProgress)
        tvTitle.setTextColor(mLinearGradientUtil.getColor(currentProgress))
        // Background alpha scales with progress: 0.5 gives (255 * 0.5).toInt() = 127, so the bar
        // is transparent at 0 and opaque white at 1.
        clTitlebarView.setBackgroundColor(Color.argb((255 * currentProgress).toInt(), 255, 255, 255))
        // This is a hard switch at 0.2 that applies whatever alpha was set above: at 0.2 or below,
        // the white group is shown and the black back icon is hidden, and above 0.2 it is the
        // reverse.
        rlWhiteView.setVisible(currentProgress <= 0.2)
        ivBackBlack.setVisible(currentProgress > 0.2)
    }


    /**
     * A null title leaves the current text and visibility untouched; an empty title hides the view
     * without clearing its old text.
     */
    fun setTitleValue(title: String?) {
        if (title != null) {
            if (title.isEmpty()) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
                tvTitle.text = title
            }
        }
    }
}
