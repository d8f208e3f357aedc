package com.ss.android.evvidex.publish.adjust.filters

import android.graphics.Color
import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Split toning: shadows are tinted towards one colour and highlights towards another, each by its
 * own amount.
 */
class TCGPUImagePosterizeFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, TONE_FRAGMENT_SHADER) {
    private var mShadowColorLocation = 0
    private var mShadowAmountLocation = 0
    private var mHighlightColorLocation = 0
    private var mHighlightAmountLocation = 0

    private var mShadowColor = floatArrayOf(0.5f, 0.5f, 0.5f)
    private var mShadowAmount = 0f
    private var mHighlightColor = floatArrayOf(0.5f, 0.5f, 0.5f)
    private var mHighlightAmount = 0f

    fun setShadowTint(color: Int, amount: Float) {
        mShadowColor = toRgb(color)
        mShadowAmount = amount
        if (isInitialized) applyTints()
    }

    fun setHighlightTint(color: Int, amount: Float) {
        mHighlightColor = toRgb(color)
        mHighlightAmount = amount
        if (isInitialized) applyTints()
    }

    override fun onInit() {
        super.onInit()
        mShadowColorLocation = GLES20.glGetUniformLocation(program, "shadowColor")
        mShadowAmountLocation = GLES20.glGetUniformLocation(program, "shadowAmount")
        mHighlightColorLocation = GLES20.glGetUniformLocation(program, "highlightColor")
        mHighlightAmountLocation = GLES20.glGetUniformLocation(program, "highlightAmount")
    }

    override fun onInitialized() {
        super.onInitialized()
        applyTints()
    }

    private fun applyTints() {
        setFloatVec3(mShadowColorLocation, mShadowColor)
        setFloat(mShadowAmountLocation, mShadowAmount)
        setFloatVec3(mHighlightColorLocation, mHighlightColor)
        setFloat(mHighlightAmountLocation, mHighlightAmount)
    }

    private fun toRgb(color: Int) = floatArrayOf(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f)

    companion object {
        private const val TONE_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp vec3 shadowColor;\n" +
                "uniform highp float shadowAmount;\n" +
                "uniform highp vec3 highlightColor;\n" +
                "uniform highp float highlightAmount;\n" +
                "void main() {\n" +
                "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float lum = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n" +
                "    highp vec3 result = color.rgb\n" +
                "        + (shadowColor - 0.5) * shadowAmount * (1.0 - lum)\n" +
                "        + (highlightColor - 0.5) * highlightAmount * lum;\n" +
                "    gl_FragColor = vec4(clamp(result, 0.0, 1.0), color.a);\n" +
                "}"
    }
}
