/*
 * Shows one medal icon, loaded by Glide with a cross-fade, and can play a short pulse on it.
 * Either update overload fills the image. playAnim builds a new scale animator, stores it and
 * starts it, and the inherited shimmer runs from that animator's start until it ends or is
 * cancelled. cancelAnim cancels the stored animator and clears the reference, while
 * recycleAnimator only clears it. An optional caller listener gets every animator callback before
 * the shimmer is started or stopped.
 */
package com.ss.android.evvidex.medal.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.ss.android.glide.GlideApp
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.evvidex.common.view.ShimmerFrameLayout
import com.ss.android.evvidex.medal.model.MedalInfoModel
import com.ss.android.evvidex.medal.model.UserMedalModel

class UserMedalImageContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShimmerFrameLayout(context, attrs, defStyleAttr) {

    /**
     * Added in init with -1 by -1 params (MATCH_PARENT), so the icon fills the container.
     */
    private val imageIv = ImageView(context)
    /**
     * Holds the animator from the latest playAnim call; it is null before the first play and after
     * cancelAnim or recycleAnimator.
     */
    private var animator: Animator? = null

    init {
        addView(imageIv, FrameLayout.LayoutParams(-1, -1))
        // Auto start is turned off so the shimmer runs only inside the scale animation, and its
        // 600 ms matches that animation's full down-and-back run.
        setDuration(600)
        setAutoStart(false)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        //动画Pivot设置成中心
        setPivotX(getWidth() / 2f)
        setPivotY(getHeight() / 2f)

    }

    fun update(medalInfoModel: MedalInfoModel) {
        val iconActiveUrl = medalInfoModel.iconActiveUrl
        GlideApp.with(imageIv)
            .load(iconActiveUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageIv)
    }

    fun update(userMedalModel: UserMedalModel, position: Int) {
        // position indexes the medals list; when the list is null nothing is loaded and the image
        // keeps its previous drawable.
        val model = userMedalModel.medals?.get(position)
        model?.let {
            GlideApp.with(imageIv)
                .load(it.detailPageIconUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageIv)
        }
    }

    /**
     * Each call replaces the stored animator with a new one and does not cancel the earlier one.
     */
    fun playAnim(animatorListener: Animator.AnimatorListener? = null) {
        animator = generateAnimator(animatorListener)
        animator?.start()
    }

    fun cancelAnim() {
        animator?.cancel()
        recycleAnimator()
    }

    fun recycleAnimator() {
        animator = null
    }

    private fun generateAnimator(animatorListener: Animator.AnimatorListener? = null): Animator {
        // The value goes from 1 to 0.9 in 300 ms, then repeats once in reverse back to 1, for 600
        // ms in total.
        val animator = ValueAnimator.ofFloat(1f, 0.9f)
        animator.repeatCount = 1
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 300
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            // Both axes use the same value so the icon keeps its proportions while it shrinks.
            scaleX = animator.animatedValue as Float
            scaleY = animator.animatedValue as Float
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                animatorListener?.onAnimationStart(animation)
                startShimmerAnimation()
            }

            override fun onAnimationEnd(animation: Animator?) {
                animatorListener?.onAnimationEnd(animation)
                stopShimmerAnimation()
            }

            override fun onAnimationCancel(animation: Animator?) {
                animatorListener?.onAnimationCancel(animation)
                stopShimmerAnimation()
            }

            override fun onAnimationRepeat(animation: Animator?) {
                animatorListener?.onAnimationRepeat(animation)
            }
        })
        return animator
    }
}
