package com.ss.android.evvidex.mine.home.pointStatus

import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Turns a view once around its vertical centre line, like a spinning coin.
 */
class CoinSpinAnim : Animation() {
    private val camera = Camera()
    private var centerX = 0f
    private var centerY = 0f

    init {
        duration = 600
    }

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        centerX = width / 2f
        centerY = height / 2f
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val matrix = t.matrix
        camera.save()
        camera.rotateY(360f * interpolatedTime)
        camera.getMatrix(matrix)
        camera.restore()
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
