/*
 * Slides views in and out with a decelerating translate animation. The horizontal variant offsets
 * the view by its width, and the vertical variant offsets it by its measured height above its
 * position. animateView does nothing when the view already has the requested visibility. It sets
 * the final visibility as soon as the animation starts, and calls the end action with the target
 * visibility once the animation finishes.
 */
package com.ss.android.evvidex.common.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

import kotlin.jvm.JvmStatic

import platform.android.extension.visible

import rx.functions.Action1

object AnimUtil {
    @JvmStatic
    fun animateViewHorizontal(isVisible: Boolean, animView: View, duration: Long, animEndAction: Action1<Boolean?>?) {
        animateView(isVisible, animView, duration, genLeftTranslateAnimation(isVisible, animView.width.toFloat()), animEndAction)
    }

    @JvmStatic
    fun animateViewVertical(isVisible: Boolean, animView: View, duration: Long, animEndAction: Action1<Boolean?>?) {
        animateView(isVisible, animView, duration, genTopTranslateAnimation(isVisible, animView.measuredHeight.toFloat()), animEndAction)
    }

    @JvmStatic
    fun animateView(isVisible: Boolean, animView: View, duration: Long, animation: Animation, animEndAction: Action1<Boolean?>?) {
        // When nothing changes, no animation runs and animEndAction is never called.
        if (isVisible == animView.visible) {
            return
        }
        val set = AnimationSet(true)
        animation.interpolator = DecelerateInterpolator()
        set.addAnimation(animation)
        // The set's duration is applied to the contained translate animation.
        set.duration = duration
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {
                // The visibility is switched at the start rather than the end, so a view being
                // shown is visible for its whole slide-in.
                animView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            }

            override fun onAnimationEnd(anim: Animation?) {
                if (animEndAction != null) {
                    animEndAction.call(isVisible)
                }
            }

            override fun onAnimationRepeat(anim: Animation?) {}
        })
        animView.startAnimation(set)
    }

    @JvmStatic
    fun genTopTranslateAnimation(isVisible: Boolean, translateY: Float): Animation {
        return TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, if (isVisible) -translateY else 0f,
                Animation.ABSOLUTE, if (isVisible) 0f else -translateY)
    }

    @JvmStatic
    fun genLeftTranslateAnimation(isVisible: Boolean, translateX: Float): Animation {
        return TranslateAnimation(
                Animation.ABSOLUTE, if (isVisible) translateX else 0f,
                Animation.ABSOLUTE, if (isVisible) 0f else translateX,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
    }
}
