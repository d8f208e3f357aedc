/*
 * Builds entrance and looping property animations for one View, chosen by a BgModel's mobility
 * key. mapToAnimation sends the key to one private builder. Each builder sets the view's pivot
 * where needed and returns an unstarted AnimatorSet of ObjectAnimators on translation, scale or
 * rotation; unknown keys yield null. Most entrance builders pair a short fast leg with a 600 ms
 * settle that uses SpringInterpolator to overshoot and wobble into the rest value. cleanAnimation
 * restores the properties and recentres the pivot that these builders change, so call it before
 * reusing the view for another effect.
 */
package com.ss.android.evvidex.photomovie.effect

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

import com.ss.android.evvidex.photomovie.model.BgAnimItem
import com.ss.android.evvidex.photomovie.model.BgModel

import kotlin.math.pow
import kotlin.math.sin

class FilmImageAnimationRouter {
    /**
     * The 100 ms fast leg is the default for the top, bottom, zoom and rotate entrances. animLeft
     * and animRight use the 140 ms value below, and every spring settle uses the 600 ms value.
     */
    private val mDuration3Frame = (100).toLong()
    private val mDuration4Frame = (140).toLong()
    private val mDurationShake = (600).toLong()
    /**
     * Holds the same eight mobility keys that mapToAnimation recognises. A key added here also
     * needs a matching when branch, or mapToAnimation returns null for it.
     */
    val includeAnim = arrayOf("spring_up", "spring_down", "spring_zoom", "spring_rotate",
            "spring_left", "spring_right", "zoom_always", "shark")
    /**
     * Pivots are written to the view while the set is being built, not when it starts. The
     * measured size must already be known, or the pivots and size-based offsets come out as zero.
     */
    fun mapToAnimation(view: View, model: BgModel): AnimatorSet? {
        return when(model.mobility) {
            "spring_up" -> animTop(view)
            "spring_down" -> animBottom(view)
            "spring_zoom" -> animScale(view)
            "spring_rotate" -> animSpin(view)
            "spring_left" -> animLeft(view)
            "spring_right" -> animRight(view)
            "zoom_always" -> animZoomAlways(view, model)
            "shark" -> animSharkScale(view)
            else -> null
        }
    }

    /**
     * Recentring the pivot matters because animLeft and animRight move it outside the view.
     * Without this reset, a later scale or rotation would swing around that far point.
     */
    fun cleanAnimation(view: View) {
        view.translationX = 0f
        view.translationY = 0f
        view.scaleX = 1f
        view.scaleY = 1f
        view.rotation = 0f
        view.pivotX = view.measuredWidth / 2f
        view.pivotY = view.measuredHeight / 2f
    }

    private fun animTop(view: View, duration: Long = mDuration3Frame): AnimatorSet {
        val toTop = ObjectAnimator.ofFloat(view, "translationY", -view.measuredHeight.toFloat(), -20f)
        toTop.interpolator =
                AccelerateInterpolator()
        toTop.duration = duration
        // With the spring curve the value overshoots past 0. At input 0.15 the curve gives about
        // 1.354, so translationY is -20 + 20 × 1.354 ≈ 7 before it settles.
        val backTop = ObjectAnimator.ofFloat(view, "translationY", -20f, 0f)
        backTop.duration = mDurationShake
        backTop.interpolator = SpringInterpolator()
        val animatorSet = AnimatorSet()
        // The drop leg runs first and the settle starts only after it ends. The view falls from a
        // full height above its slot to 20 px above it, then springs home.
        animatorSet.play(backTop).after(toTop)
        return animatorSet
    }

    private fun animBottom(view: View, duration: Long = mDuration3Frame): AnimatorSet {
        val toBottom = ObjectAnimator.ofFloat(view, "translationY", view.measuredHeight.toFloat(), 20f)
        toBottom.interpolator = AccelerateInterpolator()
        toBottom.duration = duration
        val backBottom = ObjectAnimator.ofFloat(view, "translationY", 20f, 0f)
        backBottom.duration = mDurationShake
        backBottom.interpolator = SpringInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.play(backBottom).after(toBottom)
        return animatorSet
    }

    private fun animScale(view: View, duration: Long = mDuration3Frame): AnimatorSet {
        val anima1 = ObjectAnimator.ofFloat(view, "scaleX", 2f, 1.1f)
        anima1.duration = duration
        val anima2 = ObjectAnimator.ofFloat(view, "scaleY", 2f, 1.1f)
        anima2.duration = duration
        val anima3 = ObjectAnimator.ofFloat(view, "scaleX", 1.1f, 1f)
        anima3.duration = mDurationShake
        anima3.interpolator = SpringInterpolator()
        val anima4 = ObjectAnimator.ofFloat(view, "scaleY", 1.1f, 1f)
        anima4.duration = mDurationShake
        anima4.interpolator = SpringInterpolator()
        // Scale starts at 2 and shrinks to 1.1 in 100 ms with the default interpolator, then
        // springs from 1.1 to 1 around the view centre.
        view.pivotX = view.measuredWidth / 2f
        view.pivotY = view.measuredHeight / 2f
        val animatorSet1 = AnimatorSet()
        animatorSet1.play(anima1).with(anima2)
        val animatorSet2 = AnimatorSet()
        animatorSet2.play(anima3).with(anima4)
        val animatorSet = AnimatorSet()
        animatorSet.play(animatorSet2).after(animatorSet1)
        return animatorSet
    }

    private fun animSpin(view: View, duration: Long = mDuration3Frame): AnimatorSet {
        val spin = ObjectAnimator.ofFloat(view, "rotation", -110f, 5f)
        spin.interpolator =
                DecelerateInterpolator()
        spin.duration = duration

        val spinScaleX = ObjectAnimator.ofFloat(view, "scaleX", 2f, 1f)
        spinScaleX.interpolator = DecelerateInterpolator()
        spinScaleX.duration = duration

        val spinScaleY = ObjectAnimator.ofFloat(view, "scaleY", 2f, 1f)
        spinScaleY.interpolator =
                DecelerateInterpolator()
        spinScaleY.duration = duration

        val spinBack = ObjectAnimator.ofFloat(view, "rotation", 5f, 0f)
        spinBack.duration = mDurationShake
        spinBack.interpolator =
                SpringInterpolator()

        view.pivotX = view.measuredWidth / 2f
        view.pivotY = view.measuredHeight / 2f
        val animatorSet = AnimatorSet()
        // Rotation and both scales run together for the fast leg. spinBack then takes rotation
        // from its 5 degree overshoot to 0.
        animatorSet.play(spin).with(spinScaleX).with(spinScaleY).before(spinBack)
        return animatorSet
    }

    private fun animLeft(view: View, duration: Long = mDuration4Frame): AnimatorSet {
        val toLeft = ObjectAnimator.ofFloat(view, "rotation", -58f, 2.5f)
        toLeft.interpolator = AccelerateInterpolator()
        toLeft.duration = duration
        val toLeftTrans = ObjectAnimator.ofFloat(view, "translationX",
                -view.measuredWidth.toFloat() / 3, 0f)
        toLeft.interpolator = AccelerateInterpolator()
        toLeftTrans.duration = duration
        val backLeft = ObjectAnimator.ofFloat(view, "rotation", 2.5f, 0f)
        backLeft.duration = mDurationShake
        backLeft.interpolator =
                SpringInterpolator()
        // The pivot lies half a width left of the view and half a height below it. The rotation
        // from -58 to 2.5 degrees therefore swings the view in along a wide arc, while
        // translationX slides it in from a third of its width to the left.
        view.pivotX = -view.measuredWidth * 0.5f
        view.pivotY = view.measuredHeight * 1.5f
        val animatorSet = AnimatorSet()
        animatorSet.play(toLeft).with(toLeftTrans).before(backLeft)
        return animatorSet
    }

    private fun animRight(view: View, duration: Long = mDuration4Frame): AnimatorSet {
        val toRight = ObjectAnimator.ofFloat(view, "rotation", 58f, -2.5f)
        toRight.interpolator =
                AccelerateInterpolator()
        toRight.duration = duration
        val toRightTrans = ObjectAnimator.ofFloat(view, "translationX",
                view.measuredWidth.toFloat() / 3, 0f)
        toRightTrans.interpolator = AccelerateInterpolator()
        toRightTrans.duration = duration
        val backRight = ObjectAnimator.ofFloat(view, "rotation", -2.5f, 0f)
        backRight.duration = mDurationShake
        backRight.interpolator = SpringInterpolator()
        // Mirror of animLeft: the pivot sits half a width right of the view and half a height
        // below it.
        view.pivotX = view.measuredWidth * 1.5f
        view.pivotY = view.measuredHeight * 1.5f
        val animatorSet = AnimatorSet()
        animatorSet.play(toRight).with(toRightTrans).before(backRight)
        return animatorSet
    }

    private fun animZoomAlways(view: View, model: BgModel?): AnimatorSet {
        // Example: rate 0.1 gives 1 + 0.1 × 10 = 2.0, reached over 10 s. A null model falls back
        // to 2.4, but mapToAnimation passes its non-null model.
        val bigScale = (model?.let { 1f + it.rate * 10 } ?: 2.4f)
        view.pivotX = view.measuredWidth / 2f
        view.pivotY = view.measuredHeight / 2f
        val anima1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, bigScale)
        anima1.duration = 10000
        val anima2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, bigScale)
        anima2.duration = 10000
        val animatorSet = AnimatorSet()
        animatorSet.play(anima1).with(anima2)
        return animatorSet
    }

    // Keyframes (time in ms, scale) for the "shark" pulsing effect
    private val sharkAnimList = arrayListOf(BgAnimItem(0, 1f),
            BgAnimItem(230, 1f),
            BgAnimItem(770, 1.25f),
            BgAnimItem(1130, 1f),
            BgAnimItem(1330, 1.12f),
            BgAnimItem(1630, 1f),
            BgAnimItem(2000, 1.25f))

    /**
     * Every animator is added with with(), so they all start together. Each one's startDelay
     * equals its segment start, which makes the segments play back to back along the keyframes.
     */
    private fun animSharkScale(view: View): AnimatorSet {
        val sharkAnimationSet = AnimatorSet()
        val firstQueue = sharkAnim(view, sharkAnimList[0], sharkAnimList[1])
        val builderSet = sharkAnimationSet.play(firstQueue.first).with(firstQueue.second)
        val size = sharkAnimList.size-1
        // Indices 1 to size-2 pair each keyframe with the next one. With seven keyframes this
        // gives six segments, counting the first pair built above.
        for (i in 1 until size) {
            val animPair = sharkAnim(view, sharkAnimList[i], sharkAnimList[i+1])
            builderSet.with(animPair.first).with(animPair.second)
        }
        return sharkAnimationSet
    }

    private fun sharkAnim(view: View, animItemA: BgAnimItem, animItemB: BgAnimItem): Pair<ObjectAnimator, ObjectAnimator> {
        // Example: keyframes (230, 1) and (770, 1.25) give a 230 ms delay and a 540 ms ramp from
        // scale 1 to 1.25.
        val offsetTime = animItemB.timePoint - animItemA.timePoint
        val anim1 = ObjectAnimator.ofFloat(view, "scaleX", animItemA.scale, animItemB.scale)
        anim1.startDelay = animItemA.timePoint
        anim1.duration = offsetTime
        val anim2 = ObjectAnimator.ofFloat(view, "scaleY", animItemA.scale, animItemB.scale)
        anim2.startDelay = animItemA.timePoint
        anim2.duration = offsetTime
        return Pair(anim1, anim2)
    }

    // Damped sine oscillation settling at 1
    class SpringInterpolator(private val mFactor: Float = 0.3f) : Interpolator {
        /**
         * Computes 2^(-10t) × sin((t − f/4) × 2π / f) + 1. At t = 0 the sine term is sin(−π/2),
         * which gives 0. The decaying factor shrinks the swing, so with f = 0.3 the value at t = 1
         * is about 1.0005. A smaller factor gives a shorter period and more wobbles.
         */
        override fun getInterpolation(input: Float): Float {
            return (2.0.pow((-10 * input).toDouble()) * sin(
                    ((input - mFactor / 4) * (2 * Math.PI) / mFactor)) + 1).toFloat()
        }
    }

}
