package com.ss.android.evvidex.publish.adjust.filters

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Straightens a picture: rotates it by angle degrees around its centre and scales it up just
 * enough that no empty corner shows. ratio is the picture's width / height.
 */
class TCGPUMicroRotateScaleFilter(private val ratio: Float) :
    GPUImageFilter(NO_FILTER_VERTEX_SHADER, ROTATE_FRAGMENT_SHADER) {
    private var mAngleLocation = 0
    private var mScaleLocation = 0
    private var mRatioLocation = 0

    var angle: Float = 0f
        set(value) {
            field = value
            if (isInitialized) applyAngle()
        }

    override fun onInit() {
        super.onInit()
        mAngleLocation = GLES20.glGetUniformLocation(program, "angle")
        mScaleLocation = GLES20.glGetUniformLocation(program, "scale")
        mRatioLocation = GLES20.glGetUniformLocation(program, "ratio")
    }

    override fun onInitialized() {
        super.onInitialized()
        applyAngle()
    }

    private fun applyAngle() {
        val radians = Math.toRadians(angle.toDouble())
        val r = if (ratio > 0f) ratio else 1f
        val scale = Math.abs(Math.cos(radians)) + Math.abs(Math.sin(radians)) * Math.max(r, 1f / r)
        setFloat(mAngleLocation, radians.toFloat())
        setFloat(mScaleLocation, scale.toFloat())
        setFloat(mRatioLocation, r)
    }

    companion object {
        private const val ROTATE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp float angle;\n" +
                "uniform highp float scale;\n" +
                "uniform highp float ratio;\n" +
                "void main() {\n" +
                "    highp vec2 p = textureCoordinate - 0.5;\n" +
                "    p.x *= ratio;\n" +
                "    highp float c = cos(angle);\n" +
                "    highp float s = sin(angle);\n" +
                "    p = vec2(c * p.x - s * p.y, s * p.x + c * p.y) / scale;\n" +
                "    p.x /= ratio;\n" +
                "    gl_FragColor = texture2D(inputImageTexture, clamp(p + 0.5, 0.0, 1.0));\n" +
                "}"
    }
}
