/*
 * Renders a GPUImage filter whose fragment shader can sample two extra bitmaps besides the input
 * image, on texture units 1 and 2. The setBitmap methods store bitmaps and queue their upload with
 * runOnDraw, so the upload runs on the GL thread before the next draw. onInit looks up the extra
 * attribute and uniform locations and re-queues uploads for bitmaps already held. Each draw,
 * onDrawArraysPre binds both textures and supplies the unrotated coordinate buffers built at
 * construction. onDestroy deletes the textures and resets their ids to -1 so they can be uploaded
 * again.
 */
package com.ss.android.evvidex.publish.adjust.filters

import android.graphics.Bitmap
import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.OpenGlUtils
import jp.co.cyberagent.android.gpuimage.Rotation
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil

/**
 * A filter that samples three textures: the input image plus two additional bitmaps,
 * each of them bound to its own texture unit.
 */
open class TCGPUThreeInputFilter(vertexShader: String?,
                                 fragmentShader: String?
) : GPUImageFilter(vertexShader, fragmentShader) {
    private var mBitmap2: Bitmap? = null
    private var mBitmap3: Bitmap? = null
    /**
     * -1 means no texture is uploaded for the second bitmap; queued uploads run only while it is
     * -1, so a loaded texture is not replaced until onDestroy resets it.
     */
    var mFilterSourceTexture2 = -1
    var mFilterSecondTextureCoordinateAttribute = 0
    var mFilterInputTextureUniform2 = 0
    protected var mTexture2CoordinatesBuffer: ByteBuffer? = null
    private var mTexture3CoordinatesBuffer: ByteBuffer? = null
    /**
     * Same -1 convention as mFilterSourceTexture2, for the third bitmap on texture unit 2.
     */
    var mFilterSourceTexture3 = -1
    var mFilterThirdTextureCoordinateAttribute = 0
    var mFilterInputTextureUniform3 = 0

    /**
     * Uses the companion vertex shader, which passes all three coordinate sets through to the
     * fragment shader as textureCoordinate, textureCoordinate2 and textureCoordinate3.
     */
    constructor(fragmentShader: String?) : this(
            VERTEX_SHADER,
            fragmentShader)

    override fun onInit() {
        super.onInit()
        mFilterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(program,
                "inputTextureCoordinate2")
        mFilterInputTextureUniform2 = GLES20.glGetUniformLocation(program,
                "inputImageTexture2")
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute)
        mFilterThirdTextureCoordinateAttribute = GLES20.glGetAttribLocation(program,
                "inputTextureCoordinate3")
        mFilterInputTextureUniform3 = GLES20.glGetUniformLocation(program,
                "inputImageTexture3")
        GLES20.glEnableVertexAttribArray(mFilterThirdTextureCoordinateAttribute)
        // Bitmaps set before the program existed are queued again here; the texture-id check
        // inside the queued runnables prevents a second upload if one already ran.
        if (mBitmap2 != null && !mBitmap2!!.isRecycled && mBitmap3 != null && !mBitmap3!!.isRecycled) {
            setBitmap(mBitmap2, mBitmap3)
        }
    }

    open fun setBitmap(bitmap2: Bitmap?, bitmap3: Bitmap?) {
        // A recycled bitmap in either slot rejects the whole call and leaves both stored bitmaps
        // unchanged; a null one is stored, but then no upload is queued for either slot.
        if (bitmap2 != null && bitmap2.isRecycled || bitmap3 != null && bitmap3.isRecycled) {
            return
        }
        mBitmap2 = bitmap2
        mBitmap3 = bitmap3
        if (mBitmap2 != null && mBitmap3 != null) {
            runOnDraw(object : Runnable {
                override fun run() {
                    if (mFilterSourceTexture2 == -1) {
                        if (bitmap2 != null && !bitmap2.isRecycled) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                            // Unit 1 is selected first to match the unit onDrawArraysPre binds
                            // this texture to; -1 means there is no existing texture to reuse, and
                            // false leaves the bitmap unrecycled.
                            mFilterSourceTexture2 = OpenGlUtils.loadTexture(bitmap2, -1, false)
                        }
                    }
                }
            })
            runOnDraw(object : Runnable {
                override fun run() {
                    if (mFilterSourceTexture3 == -1) {
                        if (bitmap3 != null && !bitmap3.isRecycled) {
                            GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
                            mFilterSourceTexture3 = OpenGlUtils.loadTexture(bitmap3, -1, false)
                        }
                    }
                }
            })
        }
    }

    /**
     * Null is ignored; otherwise only the second slot is stored and queued. The recycled check is
     * repeated inside the runnable because the bitmap may be recycled before the GL thread runs
     * it.
     */
    fun setBitmap2(bitmap2: Bitmap?) {
        if (bitmap2 != null) {
            if (bitmap2.isRecycled) {
                return
            }
            mBitmap2 = bitmap2
            runOnDraw {
                if (mFilterSourceTexture2 == -1) {
                    if (bitmap2.isRecycled) {
                        return@runOnDraw
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
                    mFilterSourceTexture2 = OpenGlUtils.loadTexture(bitmap2, -1, false)
                }
            }
        }
    }

    /**
     * Mirror of setBitmap2 for the third slot on texture unit 2.
     */
    fun setBitmap3(bitmap3: Bitmap?) {
        if (bitmap3 != null) {
            if (bitmap3.isRecycled) {
                return
            }
            mBitmap3 = bitmap3
            runOnDraw {
                if (mFilterSourceTexture3 == -1) {
                    if (bitmap3.isRecycled) {
                        return@runOnDraw
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
                    mFilterSourceTexture3 = OpenGlUtils.loadTexture(bitmap3, -1, false)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val textures = intArrayOf(
                mFilterSourceTexture2, mFilterSourceTexture3
        )
        // Resetting both ids to -1 after deletion lets a later setBitmap call upload fresh
        // textures instead of skipping the upload.
        GLES20.glDeleteTextures(2, textures, 0)
        mFilterSourceTexture2 = -1
        mFilterSourceTexture3 = -1
    }

    override fun onDrawArraysPre() {
        GLES20.glEnableVertexAttribArray(mFilterSecondTextureCoordinateAttribute)
        // Texture unit 1 pairs with sampler value 1, and unit 2 with value 2; changing only one
        // side of a pair makes the shader sample the wrong texture.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2)
        GLES20.glUniform1i(mFilterInputTextureUniform2, 1)
        // Rewinds to the first coordinate; 2 floats per vertex with stride 0 match the 8 packed
        // floats written in setRotation.
        mTexture2CoordinatesBuffer!!.position(0)
        GLES20.glVertexAttribPointer(
                mFilterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture2CoordinatesBuffer
        )
        GLES20.glEnableVertexAttribArray(mFilterThirdTextureCoordinateAttribute)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture3)
        GLES20.glUniform1i(mFilterInputTextureUniform3, 2)
        mTexture3CoordinatesBuffer!!.position(0)
        GLES20.glVertexAttribPointer(
                mFilterThirdTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture3CoordinatesBuffer
        )
    }

    companion object {
        private const val VERTEX_SHADER = "" +
                "attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                "attribute vec4 inputTextureCoordinate2;\n" +
                "attribute vec4 inputTextureCoordinate3;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "varying vec2 textureCoordinate3;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
                "    textureCoordinate3 = inputTextureCoordinate3.xy;\n" +
                "}"
    }

    /**
     * Must stay below the property declarations: Kotlin runs initializers in order, so running
     * this earlier would let the coordinate buffers' null initializers wipe what setRotation
     * stores.
     */
    init {
        setRotation(Rotation.NORMAL, false, false)
    }

    /**
     * Each buffer gets its own copy of the four (x, y) coordinates, written through a FloatBuffer
     * view; the ByteBuffer handed to GL keeps position 0.
     */
    private fun setRotation(rotation: Rotation, flipHorizontal: Boolean, flipVertical: Boolean) {
        // 32 bytes hold the 8 float texture coordinates
        val buffer2 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
        val floatBuffer2: FloatBuffer = buffer2.asFloatBuffer()
        floatBuffer2.put(TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical))
        floatBuffer2.flip()
        mTexture2CoordinatesBuffer = buffer2
        val buffer3 = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder())
        val floatBuffer3: FloatBuffer = buffer3.asFloatBuffer()
        floatBuffer3.put(TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical))
        floatBuffer3.flip()
        mTexture3CoordinatesBuffer = buffer3
    }

}
