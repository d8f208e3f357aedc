/*
 * Converts dp and sp values to pixels from the system display metrics, reads strings, colors and
 * drawables through the application instance's resources, and plays a short pulsing scale
 * animation on a view.
 */
package com.ss.android.evvidex.common.extension

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.ss.android.evvidex.application.EvviDexApplication

fun Float.getDp(): Float {
    // This uses the system Resources, so the density comes from the device's display metrics and
    // not from any particular Context.
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this,
            Resources.getSystem().displayMetrics)
}

fun Float.getSp(): Float {
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, this,
            Resources.getSystem().displayMetrics)
}

fun Int.getDp():Float = toFloat().getDp()

fun Int.getSp():Float = toFloat().getSp()

fun getResourceString(@StringRes resId:Int):String =  EvviDexApplication.instance().resources.getString(resId)

fun getResourceString(@StringRes resId:Int, name:String):String =  EvviDexApplication.instance().resources.getString(resId, name)

fun getResourceColor(@ColorRes resId:Int):Int = EvviDexApplication.instance().resources.getColor(resId)

fun getResourceDrawable(@DrawableRes resId:Int) = EvviDexApplication.instance().resources.getDrawable(resId)

fun View.setBreathingEffect(duration: Long = 800L, from: Float = 1f, to: Float = 1.1f) {
    // The scale pivots at the view's centre, so the view grows evenly in every direction.
    val scaleAnimation = ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
    scaleAnimation.apply {
        this.duration = duration
        this.repeatMode = Animation.REVERSE
        // A repeat count of 2 with REVERSE plays out, back and out again, which is three passes
        // and 2400 ms with the default duration.
        this.repeatCount = 2
        interpolator = AccelerateDecelerateInterpolator()
    }
    this.startAnimation(scaleAnimation)
}
