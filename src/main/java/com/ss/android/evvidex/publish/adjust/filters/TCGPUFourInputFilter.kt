/*
 * Extends GPUImageFilter so a fragment shader can sample three extra bitmaps alongside the main
 * input image. Bitmaps are stored on the caller's thread, and each upload into a GL texture on
 * units 1 to 3 is queued through runOnDraw for the GL thread. onInit looks up the extra attribute
 * and uniform locations and requeues pending uploads. Before every draw, onDrawArraysPre binds the
 * three textures and their coordinate buffers, and onDestroy deletes them. The constructor fills
 * the coordinate buffers once, and onDrawArraysPre relies on that.
 */
package com.ss.android.evvidex.publish.adjust.filters

import android.graphics.Bitmap
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.OpenGlUtils
import jp.co.cyberagent.android.gpuimage.Rotation
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil

open class TCGPUFourInputFilter : GPUImageFilter {
    /**
     * Kept so onInit can upload again once the program exists; these may hold bitmaps that were
     * never uploaded.
     */
    protected var mBitmap2: Bitmap? = null
    protected var mBitmap3: Bitmap? = null
    protected var mBitmap4: Bitmap? = null

    var mFilterSecondTextureCoordinateAttribute: Int = 0
    var mFilterInputTextureUniform2: Int = 0
    /**
     * Stays NO_TEXTURE until an upload task runs on the GL thread; every upload task checks it and
     * does nothing once a texture name is set.
     */
    var mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE
    /**
     * 32 bytes hold 8 native-order floats, an x,y pair for each of the four quad vertices.
     */
    protected var mTexture2CoordinatesBuffer: ByteBuffer? = null

    var mFilterThirdTextureCoordinateAttribute: Int = 0
    var mFilterInputTextureUniform3: Int = 0
    var mFilterSourceTexture3 = OpenGlUtils.NO_TEXTURE
    protected var mTexture3CoordinatesBuffer: ByteBuffer? = null

    var mFilterFourthTextureCoordinateAttribute: Int = 0
    var mFilterInputTextureUniform4: Int = 0
    var mFilterSourceTexture4 = OpenGlUtils.NO_TEXTURE
    protected var mTexture4CoordinatesBuffer: ByteBuffer? = null

    /**
     * Filling the three coordinate buffers here keeps the non-null assertions in onDrawArraysPre
     * from failing.
     */
    constructor(vertexShader: String?, fragmentShader: String?) : super(vertexShader, fragmentShader) {
        setRotation(Rotation.NORMAL, false, false)
    }

    /**
     * Pairs the given fragment shader with the companion vertex shader, which feeds four
     * coordinate sets.
     */
    constructor(fragmentShader: String?) : this(VERTEX_SHADER, fragmentShader)

    override fun onInit() {
        super.onInit()
        mFilterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(program, "inputTextureCoordinate2")
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(program, "inputImageTexture2")
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute)

        mFilterThirdTextureCoordinateAttribute = GLES20.glGetAttribLocation(program, "inputTextureCoordinate3")
        mFilterInputTextureUniform3 = GLES20.glGetUniformLocation(program, "inputImageTexture3")
        GLES20.glEnableVertexAttribArray(mFilterThirdTextureCoordinateAttribute)

        mFilterFourthTextureCoordinateAttribute = GLES20.glGetAttribLocation(program, "inputTextureCoordinate4")
        mFilterInputTextureUniform4 = GLES20.glGetUniformLocation(program, "inputImageTexture4")
        GLES20.glEnableVertexAttribArray(mFilterFourthTextureCoordinateAttribute)

        // Re-upload bitmaps set before the program existed, if they are all still usable
        if (mBitmap2?.isRecycled == false && mBitmap3?.isRecycled == false && mBitmap4?.isRecycled == false) {
            // A null bitmap makes its isRecycled check yield null rather than false, so this call
            // happens only when all three are present.
            setBitmap(mBitmap2, mBitmap3, mBitmap4)
        }
    }

    /**
     * If any given bitmap is recycled, the whole call is dropped and nothing is stored. Otherwise
     * all three fields are replaced, nulls included, but uploads are queued only when all three
     * are non-null. For example, (a, null, c) stores a, null and c and queues nothing.
     */
    open fun setBitmap(bitmap2: Bitmap?, bitmap3: Bitmap?, bitmap4: Bitmap?) {
        if (bitmap2?.isRecycled == true || bitmap3?.isRecycled == true || bitmap4?.isRecycled == true) {
            return
        }
        mBitmap2 = bitmap2
        mBitmap3 = bitmap3
        mBitmap4 = bitmap4
        if (mBitmap2 != null && mBitmap3 != null && mBitmap4 != null) {
            // Each slot gets its own runOnDraw task, so all three run on the GL thread before the
            // next draw.
            runOnDraw {
                if (mFilterSourceTexture2 == OpenGlUtils.NO_TEXTURE) {
                    // The bitmap is checked again because it can be recycled between this call and
                    // the GL thread running the task.
                    if (bitmap2 == null || bitmap2.isRecycled) {
                        return@runOnDraw
                    }
                    // Unit 1 matches the sampler value set for this input in onDrawArraysPre.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                    // Passing NO_TEXTURE as the existing id makes loadTexture create a new texture
                    // name for this slot.
                    mFilterSourceTexture2 = OpenGlUtils.loadTexture(bitmap2, OpenGlUtils.NO_TEXTURE, false)
                }
            }
            runOnDraw {
                if (mFilterSourceTexture3 == OpenGlUtils.NO_TEXTURE) {
                    if (bitmap3 == null || bitmap3.isRecycled) {
                        return@runOnDraw
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
                    mFilterSourceTexture3 = OpenGlUtils.loadTexture(bitmap3, OpenGlUtils.NO_TEXTURE, false)
                }
            }
            runOnDraw {
                if (mFilterSourceTexture4 == OpenGlUtils.NO_TEXTURE) {
                    if (bitmap4 == null || bitmap4.isRecycled) {
                        return@runOnDraw
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
                    mFilterSourceTexture4 = OpenGlUtils.loadTexture(bitmap4, OpenGlUtils.NO_TEXTURE, false)
                }
            }
        }
    }

    /**
     * Replaces only the second input and ignores null or recycled bitmaps. If a texture is already
     * loaded for this slot, it is kept.
     */
    fun setBitmap2(bitmap2: Bitmap?) {
        if (bitmap2 == null || bitmap2.isRecycled == true) {
            return
        }
        mBitmap2 = bitmap2
        runOnDraw {
            if (mFilterSourceTexture2 == OpenGlUtils.NO_TEXTURE) {
                // Checked again on the GL thread, since the caller may recycle the bitmap before
                // the queued task runs.
                if (bitmap2.isRecycled) {
                    return@runOnDraw
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                mFilterSourceTexture2 = OpenGlUtils.loadTexture(bitmap2, OpenGlUtils.NO_TEXTURE, false)
            }
        }
    }

    /**
     * Same flow as setBitmap2, for the third input on texture unit 2.
     */
    fun setBitmap3(bitmap3: Bitmap?) {
        if (bitmap3 == null || bitmap3.isRecycled == true) {
            return
        }
        mBitmap3 = bitmap3
        runOnDraw {
            if (mFilterSourceTexture3 == OpenGlUtils.NO_TEXTURE) {
                if (bitmap3.isRecycled) {
                    return@runOnDraw
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
                mFilterSourceTexture3 = OpenGlUtils.loadTexture(bitmap3, OpenGlUtils.NO_TEXTURE, false)
            }
        }
    }

    /**
     * Same flow as setBitmap2, for the fourth input on texture unit 3.
     */
    fun setBitmap4(bitmap4: Bitmap?) {
        if (bitmap4 == null || bitmap4.isRecycled == true) {
            return
        }
        mBitmap4 = bitmap4
        runOnDraw {
            if (mFilterSourceTexture4 == OpenGlUtils.NO_TEXTURE) {
                if (bitmap4.isRecycled) {
                    return@runOnDraw
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
                mFilterSourceTexture4 = OpenGlUtils.loadTexture(bitmap4, OpenGlUtils.NO_TEXTURE, false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // All three names are deleted in one call, whether or not each slot was ever uploaded.
        GLES20.glDeleteTextures(3, intArrayOf(mFilterSourceTexture2, mFilterSourceTexture3, mFilterSourceTexture4), 0)
        // Resetting to NO_TEXTURE lets a later setBitmap call upload fresh textures instead of
        // skipping.
        mFilterSourceTexture2 = OpenGlUtils.NO_TEXTURE
        mFilterSourceTexture3 = OpenGlUtils.NO_TEXTURE
        mFilterSourceTexture4 = OpenGlUtils.NO_TEXTURE
    }

    /**
     * Runs just before the draw call. Units 1 to 3 are used because unit 0 carries the main input
     * bound by the base filter.
     */
    override fun onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2)
        // The sampler uniform takes the unit index, so 1 here must match GL_TEXTURE1 above.
        GLES20.glUniform1i(mFilterInputTextureUniform2, 1)
        // The position is rewound to 0 because glVertexAttribPointer reads client memory from the
        // buffer's current position.
        mTexture2CoordinatesBuffer!!.position(0)
        // Two floats per vertex with stride 0, which matches the packed 8-float layout built in
        // setRotation.
        GLES20.glVertexAttribPointer(mFilterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture2CoordinatesBuffer)

        GLES20.glEnableVertexAttribArray(mFilterThirdTextureCoordinateAttribute)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture3)
        GLES20.glUniform1i(mFilterInputTextureUniform3, 2)
        mTexture3CoordinatesBuffer!!.position(0)
        GLES20.glVertexAttribPointer(mFilterThirdTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture3CoordinatesBuffer)

        GLES20.glEnableVertexAttribArray(mFilterFourthTextureCoordinateAttribute)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture4)
        GLES20.glUniform1i(mFilterInputTextureUniform4, 3)
        mTexture4CoordinatesBuffer!!.position(0)
        GLES20.glVertexAttribPointer(mFilterFourthTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, mTexture4CoordinatesBuffer)
    }

    /**
     * Builds three separate direct buffers holding identical coordinates, so all extra inputs are
     * sampled with the same orientation as one another.
     */
    private fun setRotation(rotation: Rotation, flipHorizontal: Boolean, flipVertical: Boolean) {
        val textureCords = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical)
        val newTextureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
        // The float view writes through to the byte buffer, whose own position stays at 0 for
        // onDrawArraysPre.
        newTextureBuffer.asFloatBuffer().put(textureCords).flip()
        mTexture2CoordinatesBuffer = newTextureBuffer

        val textureCords2 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical)
        val newTextureBuffer2 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
        newTextureBuffer2.asFloatBuffer().put(textureCords2).flip()
        mTexture3CoordinatesBuffer = newTextureBuffer2

        val textureCords3 = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical)
        val newTextureBuffer3 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
        newTextureBuffer3.asFloatBuffer().put(textureCords3).flip()
        mTexture4CoordinatesBuffer = newTextureBuffer3
    }

    companion object {
        /**
         * Passes the xy of each coordinate attribute straight through to varyings. The fragment
         * shader must declare inputImageTexture2 to 4 for the uniform lookups in onInit to find
         * them.
         */
        private val VERTEX_SHADER = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                "attribute vec4 inputTextureCoordinate3;\n" +
                "attribute vec4 inputTextureCoordinate4;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "varying vec2 textureCoordinate3;\n" +
                "varying vec2 textureCoordinate4;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
                "    textureCoordinate4 = inputTextureCoordinate4.xy;\n" +
                "}"
    }
}
