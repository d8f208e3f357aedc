package com.ss.android.evvidex.circle

import android.animation.TimeInterpolator

/**
 * Timing curves of the circle screens' animations.
 */
object Interpolators {

    /**
     * A spring: overshoots the end and settles on it; factor is the length of one swing, so a
     * smaller factor gives more and quicker swings.
     */
    class FactorInterpolator(private val factor: Float) : TimeInterpolator {
        override fun getInterpolation(input: Float): Float =
                (Math.pow(2.0, -10.0 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1).toFloat()
    }
}
