package com.ss.android.evvidex.publish.adjust.filters

import android.opengl.GLES20

/**
 * Sky replacement: the picture is first graded through the lookup table (fourth input) by
 * lutIntensity, then the sky picture (second input) is blended in where the sky mask (third input)
 * is bright, by skyIntensity.
 */
class TCGPUMaskBlendFilter : TCGPUFourInputFilter(MASK_BLEND_FRAGMENT_SHADER) {
    private var mSkyIntensityLocation = 0
    private var mLutIntensityLocation = 0
    private var mSkyIntensity = 1f
    private var mLutIntensity = 1f

    override fun onInit() {
        super.onInit()
        mSkyIntensityLocation = GLES20.glGetUniformLocation(program, "maskIntensity")
        mLutIntensityLocation = GLES20.glGetUniformLocation(program, "colorIntensity")
    }

    override fun onInitialized() {
        super.onInitialized()
        setIntensity(mSkyIntensity, mLutIntensity)
    }

    fun setIntensity(skyIntensity: Float, lutIntensity: Float) {
        mSkyIntensity = skyIntensity
        mLutIntensity = lutIntensity
        if (isInitialized) {
            setFloat(mSkyIntensityLocation, skyIntensity)
            setFloat(mLutIntensityLocation, lutIntensity)
        }
    }

    companion object {
        private const val MASK_BLEND_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "varying highp vec2 textureCoordinate3;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2; // sky\n" +
                "uniform sampler2D inputImageTexture3; // sky mask\n" +
                "uniform sampler2D inputImageTexture4; // lookup table\n" +
                "uniform highp float maskIntensity;\n" +
                "uniform highp float colorIntensity;\n" +
                "void main() {\n" +
                "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float blueColor = textureColor.b * 63.0;\n" +
                "    highp vec2 quad1;\n" +
                "    quad1.y = floor(floor(blueColor) / 8.0);\n" +
                "    quad1.x = floor(blueColor) - (quad1.y * 8.0);\n" +
                "    highp vec2 quad2;\n" +
                "    quad2.y = floor(ceil(blueColor) / 8.0);\n" +
                "    quad2.x = ceil(blueColor) - (quad2.y * 8.0);\n" +
                "    highp vec2 texPos1 = vec2((quad1.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r),\n" +
                "                              (quad1.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g));\n" +
                "    highp vec2 texPos2 = vec2((quad2.x * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.r),\n" +
                "                              (quad2.y * 0.125) + 0.5/512.0 + ((0.125 - 1.0/512.0) * textureColor.g));\n" +
                "    highp vec4 lutColor = mix(texture2D(inputImageTexture4, texPos1), texture2D(inputImageTexture4, texPos2), fract(blueColor));\n" +
                "    highp vec4 gradedColor = mix(textureColor, vec4(lutColor.rgb, textureColor.a), colorIntensity);\n" +
                "    highp vec4 skyColor = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "    highp float mask = texture2D(inputImageTexture3, textureCoordinate3).r * maskIntensity;\n" +
                "    gl_FragColor = gradedColor * (1.0 - mask) + skyColor * mask;\n" +
                "}"
    }
}
