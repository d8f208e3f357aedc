/*
 * Recolors the first input texture and then blends a second texture over it through a mask taken
 * from the third. The color step maps each pixel by a 3x3 matrix, subtracts originColor and adds
 * referColor, then mixes that result in at a weight of colorIntensity times 0.3. The blend step
 * scales the result down by the mask's red channel times maskIntensity and adds the second texture
 * weighted by the mask. Values given to the constructor or setters are kept in fields and sent to
 * the shader again in onInitialized, after onInit has looked up the uniform locations.
 */
package com.ss.android.evvidex.publish.adjust.filters

import android.opengl.GLES20

class TCGPUColorTransferFilter : TCGPUThreeInputFilter {

    private var mOriginColorLocation: Int = 0
    private var mReferColorLocation: Int = 0
    private var mTransformColorLocation: Int = 0

    private var mSkyIntensityLocation: Int = 0
    private var mSkyPositionArray: FloatArray? = null
    private var mLutIntensityLocation: Int = 0

    /**
     * Until setColorParam is called these stay zero, so mapColor is (0,0,0) and each pixel is
     * pulled toward black by the mix weight.
     */
    private var mOriginColor = FloatArray(3)
    private var mReferColor = FloatArray(3)
    private var mTransformColor = FloatArray(9)

    private var mSkyIntensity: Float = 0.toFloat()
    private var mLutIntensity: Float = 0.toFloat()

    /**
     * With both intensities at 1.0, the mapped color is mixed in at 0.3 and the mask weight is the
     * mask's red channel.
     */
    constructor() : this(1.0f, 1.0f) {}

    constructor(skyIntensity: Float, lutIntensity: Float) : super(LOOKUP_FRAGMENT_SHADER) {
        mSkyIntensity = skyIntensity
        mLutIntensity = lutIntensity
    }

    public override fun onInit() {
        super.onInit()
        mSkyIntensityLocation = GLES20.glGetUniformLocation(program, "maskIntensity")
        mLutIntensityLocation = GLES20.glGetUniformLocation(program, "colorIntensity")

        mOriginColorLocation = GLES20.glGetUniformLocation(program, "originColor")
        mReferColorLocation = GLES20.glGetUniformLocation(program, "referColor")
        mTransformColorLocation = GLES20.glGetUniformLocation(program, "transformColor")
    }

    public override fun onInitialized() {
        super.onInitialized()
        // Sends the stored values that may have been set before the program and its uniform
        // locations existed.
        setIntensity(mSkyIntensity, mLutIntensity)
        setColorParam(mOriginColor, mReferColor, mTransformColor)
    }

    override fun onDrawArraysPre() {
        super.onDrawArraysPre()
        setRotationForTexture2(mSkyPositionArray)
    }

    /**
     * skyIntensity feeds maskIntensity and lutIntensity feeds colorIntensity; the shader scales
     * the latter by 0.3.
     */
    fun setIntensity(skyIntensity: Float, lutIntensity: Float) {
        mSkyIntensity = skyIntensity
        mLutIntensity = lutIntensity
        setFloat(mSkyIntensityLocation, mSkyIntensity)
        setFloat(mLutIntensityLocation, mLutIntensity)
    }

    /**
     * The arrays are stored by reference, not copied. originColor and referColor need 3 values and
     * transformColor needs 9 for the 3x3 matrix.
     */
    fun setColorParam(originColor: FloatArray, referColor: FloatArray, transformColor:FloatArray) {
        mOriginColor = originColor
        mReferColor = referColor
        mTransformColor = transformColor
        setFloatVec3(mOriginColorLocation, mOriginColor)
        setFloatVec3(mReferColorLocation, mReferColor)
        setUniformMatrix3f(mTransformColorLocation,mTransformColor)
    }

    fun setSkyPositionArray(coordinateArray: FloatArray) {
        mSkyPositionArray = coordinateArray
    }

    private fun setRotationForTexture2(coordinateArray: FloatArray?) {
    }

    companion object {

        /**
         * Example with mask red 0.5 and maskIntensity 1: the output is textureColor1 times 0.5
         * plus textureColor2 times the whole mask vec4 times 0.5. The second term is multiplied by
         * all four mask channels, not only red.
         */
        private val LOOKUP_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
                " varying highp vec2 textureCoordinate2;\n" +
                " varying highp vec2 textureCoordinate3; // TODO: This is not used\n" +
                " \n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2; // sky\n" +
                " uniform sampler2D inputImageTexture3; // sky mask\n" +
                " \n" +
                " uniform highp float maskIntensity;\n" +
                " uniform highp float colorIntensity;\n" +
                " uniform highp vec3 originColor;\n" +
                " uniform highp vec3 referColor;\n" +
                " uniform highp mat3 transformColor;\n" +
                "\n" +
                " void main() {\n" +
                "     \n" +
                "    highp vec4 inputColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp vec3 mapColor = transformColor*inputColor.rgb - originColor.rgb + referColor;\n" +
                "    highp vec4 newMapColor = vec4(mapColor, 1.0);\n" +
                "    \n" +
                "    highp vec4 textureColor1 = mix(inputColor,vec4(newMapColor.rgb,inputColor.a),float(colorIntensity*0.3));\n" +
                "    \n" +
                "    highp vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n" +
                "     \n" +
                "    highp vec4 newMaskColor = texture2D(inputImageTexture3, textureCoordinate3);\n" +
                "     \n" +
                "    highp vec4 originTextureColor = textureColor1*(1.0-newMaskColor.r*maskIntensity);\n" +
                "    highp vec4 blendTextureColor = textureColor2*newMaskColor*maskIntensity;\n" +
                "     \n" +
                "    gl_FragColor = originTextureColor + blendTextureColor;\n" +
                " }"
    }
}
