/*
 * Shows a product card with image, title, review count, praise share, store name and a delivery
 * badge, which slides in horizontally, pauses and then shrinks toward another view. initData fills
 * the labels from a JDGoodsResultModel. show animates the right margin in, and when that animation
 * ends or is cancelled it schedules hide one second later. hide scales the view to zero while
 * moving it toward the view given to setEndAlignView, then makes it invisible.
 */
package com.ss.android.evvidex.detail.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.detail.model.JDShopCameraModel

import platform.android.extension.setVisible
import platform.android.util.UiUtils

class JDCameraShopView : RelativeLayout {

    private lateinit var shopImg: ImageView
    private lateinit var shopTitle: TextView
    private lateinit var shopPrice: TextView
    private lateinit var shopComments: TextView
    private lateinit var shopPraise: TextView
    private lateinit var shopName: TextView
    private lateinit var shopIsJDLogistics: View

    /**
     * Target that hide moves toward; when it is null the translation ends at 0 and the view just
     * shrinks in place.
     */
    private var endAlignView: View? = null

    /**
     * All three constructors inflate the same layout into this view and then look up the children,
     * so every path leaves the lateinit fields assigned.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_jd_camera_shop, this, true)
        assignView()
    }

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_jd_camera_shop, this, true)
        assignView()
    }

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_jd_camera_shop, this, true)
        assignView()
    }

    private fun assignView() {
        shopImg = findViewById(R.id.camera_shop_img)
        shopTitle = findViewById(R.id.camera_shop_title)
        shopPrice = findViewById(R.id.camera_shop_price)
        shopComments = findViewById(R.id.camera_shop_comments)
        shopPraise = findViewById(R.id.camera_shop_praise)
        shopName = findViewById(R.id.camera_shop_store_name)
        shopIsJDLogistics = findViewById(R.id.camera_shop_logistics)
    }

    /**
     * Null or empty strings leave the previous image or text in place rather than clearing it, so
     * a reused view keeps its old values for those fields.
     */
    public fun initData(data: JDShopCameraModel.JDGoodsResultModel) {
        data.imgUrl?.let { imgUrl ->
            if (imgUrl.isNotEmpty()) {
                GlideApp.with(context).load(imgUrl).into(shopImg)
            }
        }
        data.name?.let { name ->
            if (name.isNotEmpty()) {
                shopTitle.text = name
            }
        }
        // Counts above 999 are capped in the label, e.g. 1500 shows as 999+, while zero or a
        // negative count shows the no-reviews text.
        if (data.comments > 0) {
            if (data.comments <= 999) {
                shopComments.text = "${data.comments}条评价"
            } else {
                shopComments.text = "999+条评价"
            }
        } else {
            shopComments.text = "暂无评价"
        }
        shopPraise.text = "${data.goodCommentsShare}%好评"
        data.shopName?.let { shopName ->
            if (shopName.isNotEmpty()) {
                this.shopName.text = shopName
            }
        }
        // The logistics badge is visible only when deliveryType is 1; any other value hides it.
        shopIsJDLogistics.setVisible(data.deliveryType == 1)
    }

    //横向滑入，停留1秒后收起
    public fun show() {
        // INVISIBLE keeps the view in layout, so it is still measured and positioned before the
        // posted block reads left and the layout params.
        visibility = View.INVISIBLE
        // Posting defers the animation until after the pending layout pass, so left holds the
        // laid-out position.
        post {
            // The right margin runs from start to 16 dp in pixels. For example, left 700 on a 1080
            // px wide screen gives a starting margin of -380 px.
            val start = left - ScreenUtil.getScreen_width().toFloat()
            val end = UiUtils.dip2Px(context, 16.0f)
            val valueAnimator = ValueAnimator.ofFloat(start, end)
                .apply {
                    duration = 1000
                    addUpdateListener {
                        setVisible(true)
                        (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                            // Writing the params back through layoutParams requests a new layout,
                            // which is what moves the view on each frame; parents whose params
                            // carry no margins are skipped by the cast.
                            rightMargin = (it.animatedValue as Float).toInt()
                            layoutParams = this
                        }
                    }
                    addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                                // End and cancel both pin the margin to the final value and queue
                                // hide after a one-second pause.
                                rightMargin = end.toInt()
                                layoutParams = this
                            }

                            postDelayed(
                                {
                                    hide()
                                },
                                1000
                            )
                            setVisible(true)
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                            (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                                rightMargin = end.toInt()
                                layoutParams = this
                            }

                            postDelayed(
                                {
                                    hide()
                                },
                                1000
                            )
                            setVisible(true)
                        }

                        // hide leaves the scale at 0 and the translation offset in place, so these
                        // have to be reset here or a second show would slide in a view that cannot
                        // be seen.
                        override fun onAnimationStart(animation: Animator?) {
                            setVisible(true)
                            // Sets alpha to fully opaque and restores scale and translation before
                            // the slide starts.
                            alpha = 1f
                            scaleX = 1f
                            scaleY = 1f
                            translationX = 0f
                            translationY = 0f
                        }

                    })
                }
            valueAnimator.start()
        }
    }

    public fun hide() {
        var endX = 0f
        var endY = 0f
        endAlignView?.let { endView ->
            val endPos = IntArray(2)
            val selfPos = IntArray(2)
            endView.getLocationInWindow(endPos)
            this.getLocationInWindow(selfPos)
            // endX is half the horizontal gap between the two left edges in window coordinates,
            // and endY brings this view's vertical centre to the target's top. For example, a
            // target at (100, 50), self at (500, 800) and a height of 200 give endX = (100-500)/2
            // = -200 and endY = 50-800-100 = -850. The integer division happens before the
            // conversion to float.
            endX = ((endPos[0] - selfPos[0]) / 2).toFloat()
            endY = ((endPos[1] - selfPos[1] - measuredHeight / 2).toFloat())
        }
        val scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f)
        val scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f)
        val translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", endX)
        val translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", endY)
        AnimatorSet().apply {
            duration = 2000
            playTogether(
                scaleXAnimator,
                scaleYAnimator,
                translationXAnimator,
                translationYAnimator
            )
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Visibility drops only once the set ends or is cancelled; scale and
                    // translation stay at their final values until the next show resets them.
                    setVisible(false)
                }

                override fun onAnimationCancel(animation: Animator?) {
                    setVisible(false)
                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            start()
        }
    }

    fun setEndAlignView(view: View?) {
        this.endAlignView = view
    }
}
