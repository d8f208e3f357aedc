package com.ss.android.evvidex.publish.adjust.filters

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

/**
 * Per-colour HSL: eight hue bands (red, orange, yellow, green, cyan, blue, purple, magenta), each
 * with a hue shift (fraction of the colour wheel), a saturation factor and a lightness factor.
 * Pixels take each band's values by how close their hue lies to that band.
 */
class TCGPUImageHSLFilter : GPUImageFilter(NO_FILTER_VERTEX_SHADER, HSL_FRAGMENT_SHADER) {
    private var mAdjustLocation = 0
    // For each band: hue shift, saturation factor, lightness factor.
    private val mAdjust = FloatArray(BAND_COUNT * 3) { if (it % 3 == 0) 0f else 1f }

    fun updateIndexValue(index: Int, value: FloatArray) {
        if (index !in 0 until BAND_COUNT || value.size < 3) return
        System.arraycopy(value, 0, mAdjust, index * 3, 3)
        if (isInitialized) applyAdjust()
    }

    override fun onInit() {
        super.onInit()
        mAdjustLocation = GLES20.glGetUniformLocation(program, "adjust")
    }

    override fun onInitialized() {
        super.onInitialized()
        applyAdjust()
    }

    private fun applyAdjust() {
        val values = mAdjust.copyOf()
        val location = mAdjustLocation
        runOnDraw { GLES20.glUniform3fv(location, BAND_COUNT, values, 0) }
    }

    companion object {
        private const val BAND_COUNT = 8
        private const val HSL_FRAGMENT_SHADER = "precision highp float;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform vec3 adjust[8];\n" +
                "vec3 rgb2hsl(vec3 c) {\n" +
                "    float maxC = max(max(c.r, c.g), c.b);\n" +
                "    float minC = min(min(c.r, c.g), c.b);\n" +
                "    float l = (maxC + minC) / 2.0;\n" +
                "    float d = maxC - minC;\n" +
                "    if (d < 0.00001) return vec3(0.0, 0.0, l);\n" +
                "    float s = l > 0.5 ? d / (2.0 - maxC - minC) : d / (maxC + minC);\n" +
                "    float h;\n" +
                "    if (maxC == c.r) h = (c.g - c.b) / d + (c.g < c.b ? 6.0 : 0.0);\n" +
                "    else if (maxC == c.g) h = (c.b - c.r) / d + 2.0;\n" +
                "    else h = (c.r - c.g) / d + 4.0;\n" +
                "    return vec3(h / 6.0, s, l);\n" +
                "}\n" +
                "float hue2rgb(float p, float q, float t) {\n" +
                "    if (t < 0.0) t += 1.0;\n" +
                "    if (t > 1.0) t -= 1.0;\n" +
                "    if (t < 1.0 / 6.0) return p + (q - p) * 6.0 * t;\n" +
                "    if (t < 0.5) return q;\n" +
                "    if (t < 2.0 / 3.0) return p + (q - p) * (2.0 / 3.0 - t) * 6.0;\n" +
                "    return p;\n" +
                "}\n" +
                "vec3 hsl2rgb(vec3 hsl) {\n" +
                "    if (hsl.y < 0.00001) return vec3(hsl.z);\n" +
                "    float q = hsl.z < 0.5 ? hsl.z * (1.0 + hsl.y) : hsl.z + hsl.y - hsl.z * hsl.y;\n" +
                "    float p = 2.0 * hsl.z - q;\n" +
                "    return vec3(hue2rgb(p, q, hsl.x + 1.0 / 3.0), hue2rgb(p, q, hsl.x), hue2rgb(p, q, hsl.x - 1.0 / 3.0));\n" +
                "}\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    vec3 hsl = rgb2hsl(color.rgb);\n" +
                "    float centers[8];\n" +
                "    centers[0] = 0.0; centers[1] = 30.0 / 360.0; centers[2] = 60.0 / 360.0; centers[3] = 120.0 / 360.0;\n" +
                "    centers[4] = 180.0 / 360.0; centers[5] = 240.0 / 360.0; centers[6] = 270.0 / 360.0; centers[7] = 300.0 / 360.0;\n" +
                "    float hueShift = 0.0;\n" +
                "    float satFactor = 0.0;\n" +
                "    float lightFactor = 0.0;\n" +
                "    float total = 0.0;\n" +
                "    for (int i = 0; i < 8; i++) {\n" +
                "        float dist = abs(hsl.x - centers[i]);\n" +
                "        dist = min(dist, 1.0 - dist);\n" +
                "        float w = max(0.0, 1.0 - dist / (45.0 / 360.0));\n" +
                "        hueShift += adjust[i].x * w;\n" +
                "        satFactor += adjust[i].y * w;\n" +
                "        lightFactor += adjust[i].z * w;\n" +
                "        total += w;\n" +
                "    }\n" +
                "    if (total > 0.0 && hsl.y > 0.0) {\n" +
                "        hsl.x = fract(hsl.x + hueShift / total);\n" +
                "        hsl.y = clamp(hsl.y * satFactor / total, 0.0, 1.0);\n" +
                "        hsl.z = clamp(hsl.z * mix(1.0, lightFactor / total, hsl.y), 0.0, 1.0);\n" +
                "    }\n" +
                "    gl_FragColor = vec4(hsl2rgb(hsl), color.a);\n" +
                "}"
    }
}
