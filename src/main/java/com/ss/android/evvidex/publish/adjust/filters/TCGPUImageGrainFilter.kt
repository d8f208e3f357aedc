package com.ss.android.evvidex.publish.adjust.filters

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter

/**
 * Film grain: the grain mask (the bitmap given to setBitmap) adds light and dark specks around
 * its mid grey, scaled by grainAmount.
 */
class TCGPUImageGrainFilter : GPUImageTwoInputFilter(GRAIN_FRAGMENT_SHADER) {
    private var mGrainAmountLocation = 0

    var grainAmount: Float = 0f
        set(value) {
            field = value
            if (isInitialized) setFloat(mGrainAmountLocation, value)
        }

    override fun onInit() {
        super.onInit()
        mGrainAmountLocation = GLES20.glGetUniformLocation(program, "grainAmount")
    }

    override fun onInitialized() {
        super.onInitialized()
        grainAmount = grainAmount
    }

    companion object {
        private const val GRAIN_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform highp float grainAmount;\n" +
                "void main() {\n" +
                "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float grain = texture2D(inputImageTexture2, textureCoordinate2).r - 0.5;\n" +
                "    gl_FragColor = vec4(clamp(color.rgb + grain * grainAmount, 0.0, 1.0), color.a);\n" +
                "}"
    }
}
