package com.ss.android.evvidex.publish.adjust.filters

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.GPUImage3x3TextureSamplingFilter

/**
 * Skin smoothing: positive values blend the picture towards its 3x3 blur, negative values push it
 * away from the blur, which sharpens.
 */
class TCGPUBeautifyFilter : GPUImage3x3TextureSamplingFilter(BEAUTIFY_FRAGMENT_SHADER) {
    private var mBeautifyLocation = 0
    private var mBeautify = 0f

    fun setBeautify(beautify: Float) {
        mBeautify = beautify
        if (isInitialized) setFloat(mBeautifyLocation, beautify)
    }

    override fun onInit() {
        super.onInit()
        mBeautifyLocation = GLES20.glGetUniformLocation(program, "beautify")
    }

    override fun onInitialized() {
        super.onInitialized()
        setBeautify(mBeautify)
    }

    companion object {
        private const val BEAUTIFY_FRAGMENT_SHADER = "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 leftTextureCoordinate;\n" +
                "varying vec2 rightTextureCoordinate;\n" +
                "varying vec2 topTextureCoordinate;\n" +
                "varying vec2 topLeftTextureCoordinate;\n" +
                "varying vec2 topRightTextureCoordinate;\n" +
                "varying vec2 bottomTextureCoordinate;\n" +
                "varying vec2 bottomLeftTextureCoordinate;\n" +
                "varying vec2 bottomRightTextureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform float beautify;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 blur = (color.rgb * 4.0\n" +
                "        + (texture2D(inputImageTexture, leftTextureCoordinate).rgb\n" +
                "        + texture2D(inputImageTexture, rightTextureCoordinate).rgb\n" +
                "        + texture2D(inputImageTexture, topTextureCoordinate).rgb\n" +
                "        + texture2D(inputImageTexture, bottomTextureCoordinate).rgb) * 2.0\n" +
                "        + texture2D(inputImageTexture, topLeftTextureCoordinate).rgb\n" +
                "        + texture2D(inputImageTexture, topRightTextureCoordinate).rgb\n" +
                "        + texture2D(inputImageTexture, bottomLeftTextureCoordinate).rgb\n" +
                "        + texture2D(inputImageTexture, bottomRightTextureCoordinate).rgb) / 16.0;\n" +
                "    vec3 result = beautify >= 0.0 ? mix(color.rgb, blur, min(beautify, 1.0))\n" +
                "                                  : color.rgb + (color.rgb - blur) * (-beautify);\n" +
                "    gl_FragColor = vec4(clamp(result, 0.0, 1.0), color.a);\n" +
                "}"
    }
}
