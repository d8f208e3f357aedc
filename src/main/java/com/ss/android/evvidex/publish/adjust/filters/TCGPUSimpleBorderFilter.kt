package com.ss.android.evvidex.publish.adjust.filters

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * A white border: the picture is shrunk to the given scale (1 = no border) around the centre.
 */
class TCGPUSimpleBorderFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, BORDER_FRAGMENT_SHADER) {
    private var mScaleLocation = 0
    private var mScale = 1f

    fun setBorder(scale: Float) {
        mScale = scale
        if (isInitialized) setFloat(mScaleLocation, scale)
    }

    override fun onInit() {
        super.onInit()
        mScaleLocation = GLES20.glGetUniformLocation(program, "scale")
    }

    override fun onInitialized() {
        super.onInitialized()
        setBorder(mScale)
    }

    companion object {
        private const val BORDER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform highp float scale;\n" +
                "void main() {\n" +
                "    highp vec2 coord = (textureCoordinate - 0.5) / scale + 0.5;\n" +
                "    if (coord.x < 0.0 || coord.x > 1.0 || coord.y < 0.0 || coord.y > 1.0) {\n" +
                "        gl_FragColor = vec4(1.0);\n" +
                "    } else {\n" +
                "        gl_FragColor = texture2D(inputImageTexture, coord);\n" +
                "    }\n" +
                "}"
    }
}
