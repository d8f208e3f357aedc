/*
 * Pops this view in over a background view and cycles four share icons, sliding the current one
 * out to the left while the next slides in from the right, then pops out and shows the background
 * again. start hides the background, scales this view up and posts a chain of delayed swap steps.
 * Each posted step plays its swap and then ends the chain if animStop is set, so reset or stopAnim
 * halts it after the current swap. stop shows the background and clears this view's animation but
 * leaves animStop unchanged.
 */
package com.ss.android.evvidex.photomovie.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnticipateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import com.ss.android.evvidex.R
import platform.android.extension.setVisible

class FilmShareIconView : FrameLayout {

    lateinit internal var ivWX: ImageView
    lateinit internal var ivPYQ: ImageView
    lateinit internal var ivWB: ImageView
    lateinit internal var ivQQ: ImageView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_film_share_images, this, true)
        imageWidth = context.resources.getDimension(R.dimen.music_album_item_size)
        assignViews()
    }


    private fun assignViews() {
        ivWX = findViewById(R.id.share_image_wx)
        ivPYQ = findViewById(R.id.share_image_pyq)
        ivWB = findViewById(R.id.share_image_wb)
        ivQQ = findViewById(R.id.share_image_qq)
    }

    /**
     * Returns to the state a new cycle expects: first icon shown, the others hidden, the whole
     * view invisible, and animStop set so pending steps end after their swap.
     */
    fun reset() {
        animStop = true
        ivWX.visibility = View.VISIBLE
        ivPYQ?.visibility = View.INVISIBLE
        ivWB?.visibility = View.INVISIBLE
        ivQQ?.visibility = View.INVISIBLE
        visibility = View.INVISIBLE
        clearAnimation()
    }

    fun start(bgView : View) {
        startAnim(bgView)
    }

    /**
     * Leaves animStop unchanged, so steps already posted by starTranslateAnim keep running.
     */
    fun stop(bgView: View) {
        bgView.visibility = View.VISIBLE
        clearAnimation()
    }

    private val DEFAULT_ANIMATION_DURATION = 1500L

    internal var animStop = true
    private var imageWidth = 0f

    /**
     * The background is hidden only when the scale-in actually starts, together with this view
     * becoming visible.
     */
    private fun startAnim(animatorView: View) {
        animStop = false
        val animation = createScaleAnim(true)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                visibility = View.VISIBLE
                animatorView.visibility = View.INVISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                //清除动画
                animation?.cancel()
                clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        startAnimation(animation)
        starTranslateAnim(animatorView)
    }

    /**
     * This view is hidden as the scale-out starts, and the background is shown again only when it
     * ends, 300 ms later.
     */
    internal fun stopAnim(animatorView: View) {
        animStop = true
        val animation = createScaleAnim(false)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                visibility = View.INVISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                //清除动画
                animation?.cancel()
                animatorView.visibility = View.VISIBLE
                clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
        startAnimation(animation)
    }


    private fun starTranslateAnim(animatorView: View) {
        // Timeline from start: first swap at 1500 ms, second at 3300, third at 5100, and scale-out
        // at 6600, ending about 6900 ms.
        postDelayed({
            playAnim(ivWX!!, ivPYQ!!)
            if (animStop) {
                return@postDelayed
            }

            postDelayed({
                playAnim(ivPYQ!!, ivWB!!)
                if (animStop) {
                    return@postDelayed
                }
                postDelayed({
                    playAnim(ivWB!!, ivQQ!!)
                    if (animStop) {
                        return@postDelayed
                    }
                    postDelayed({ stopAnim(animatorView) }, 300 + 1200)
                }, 300 + 1500)

            }, 300 + 1500)
        }, DEFAULT_ANIMATION_DURATION)
    }


    /**
     * Both animations start together; the exit takes 150 ms and the entry 400 ms, so the new icon
     * is still sliding in after the old one has gone.
     */
    internal fun playAnim(exitView: View, enterView: View) {
        val outAnim = createAnimation(false, exitView)
        val inAnim = createAnimation(true, enterView)
        exitView.startAnimation(outAnim)
        enterView.startAnimation(inAnim)
    }


    /**
     * 创建动画方法
     * @param isEnter 是否是进入屏幕(由右到左)
     * @param view 开始动画或结束动画的View
     */
    private fun createAnimation(isEnter: Boolean, view: View): TranslateAnimation {
        // The entering view moves from one width to the right of its place to its place, and the
        // exiting view moves from its place to 1.2 widths to the left; the vertical position stays
        // the same.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, if (isEnter) 1f else 0f, Animation.RELATIVE_TO_SELF, if (isEnter) 0f else -1.2f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f)
        // 动画时长
        animation.duration = (if (isEnter) 400 else 150).toLong()
        // 保持动画完成后的状态
        animation.fillAfter = true
        // 动画监听
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // Visibility is set from isEnter through the setVisible extension, at the moment
                // the slide begins.
                view.setVisible(isEnter)
            }

            override fun onAnimationEnd(animation: Animation?) {
                //清除动画
                animation?.cancel()
                // Clearing the animation drops the fillAfter transform, so the exiting view
                // returns to its layout position and stays out of sight only through the
                // visibility set when it started.
                view.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        return animation
    }

    private fun createScaleAnim(isEnter: Boolean): ScaleAnimation {
        // The entry scales from 0.1 to 1 and the exit from 1 to 0, both around the view's centre,
        // so the view grows from and shrinks to a point.
        val animation = ScaleAnimation(if (isEnter) 0.1f else 1f, if (isEnter) 1f else 0f, if (isEnter) 0.1f else 1f, if (isEnter) 1f else 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 300
        animation.fillAfter = true
        // Overshoot makes the entry bounce slightly past full size, and anticipate makes the exit
        // grow a little before it shrinks.
        if (isEnter) {
            animation.interpolator = OvershootInterpolator()
        } else {
            animation.interpolator = AnticipateInterpolator()
        }
        return animation
    }
}
