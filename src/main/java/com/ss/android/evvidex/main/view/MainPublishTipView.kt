/*
 * Shows a tappable tip centered in a FrameLayout supplied by the caller. The tip's image is loaded
 * from a URL, and the tip can bob up and down. showTipViewView adds the view to that parent and
 * makes the parent visible. hideTipViewView, run on a click or by the caller, removes the view and
 * hides the parent again. A click first runs clickAction, and both showing and clicking are logged
 * through ButtonClickLogHelper.
 */
package com.ss.android.evvidex.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.util.action.Action0

import rx.functions.Action1

class MainPublishTipView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var ivPublishImage: ImageView
    private lateinit var rlPublishLayout: RelativeLayout
    var clickAction: Action0? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_main_publish_tip_view, this, true)
        assignViews()
        // The listener is on the whole view; clickAction runs before the log call and removal, so
        // the action still sees the view attached.
        this.noDoubleClick(Action1<Void> {
            clickAction?.action()
            ButtonClickLogHelper.clickMainPublishTip("click")
            hideTipViewView()
        })
    }

    private fun assignViews() {
        rlPublishLayout = findViewById(R.id.rl_publish_tip)
        ivPublishImage = findViewById(R.id.iv_publish_tip_img)
    }

    fun setImageResource(url: String) {
        // Glide loads asynchronously and cross-fades the image in once it arrives.
        GlideApp.with(ivPublishImage).load(url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivPublishImage)
    }

    fun showTipViewView(parentLayout: FrameLayout, isAnimated: Boolean = true) {
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        // addView throws if this view already has a parent, so hideTipViewView must run before the
        // tip is shown again.
        parentLayout.addView(this, params)
        if (isAnimated) {
            playAnimation()
        }
        parentLayout.setVisible(true)
        ButtonClickLogHelper.clickMainPublishTip("show")
    }

    fun hideTipViewView() {
        this.parent?.let {
            if (it is ViewGroup) {
                it.removeView(this)
                // Mirrors showTipViewView, which made the parent visible.
                it.setVisible(false)
            }
        }
    }

    private fun playAnimation() {
        // 10dp in pixels; with density 3 the view moves 30px down and back.
        val height: Float = 10 * resources.displayMetrics.density
        val animation = TranslateAnimation(0f, 0f, 0f, height)
        animation.setDuration(1000)
        // -1 is Animation.INFINITE; with REVERSE, each 1000ms pass down is followed by one back
        // up, without end.
        animation.setRepeatCount(-1)
        animation.setRepeatMode(Animation.REVERSE)
        setAnimation(animation)
        animation.startNow()
    }

}
