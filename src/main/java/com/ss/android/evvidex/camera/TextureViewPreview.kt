/*
 * Turns a TextureView into a camera preview target behind the PreviewImpl contract. The
 * surface-texture listener keeps the stored preview size current. Whenever the texture becomes
 * available or is resized, it rebuilds the display transform and then calls
 * dispatchSurfaceChanged. setDisplayOrientation stores a rotation and applies it again, so
 * configureTransform depends on both the orientation and the stored width and height. The
 * SurfaceTexture exists only between the available and destroyed callbacks, and isReady reports
 * whether it is there now.
 */
package com.ss.android.evvidex.camera

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R

class TextureViewPreview(context: Context, parent: ViewGroup) : PreviewImpl() {
    private var mDisplayOrientation: Int = 0
    /**
     * View.inflate with a non-null root attaches the layout to parent and returns parent, so the
     * lookup finds the texture view inside the attached layout.
     */
    private val mTextureView: TextureView = View.inflate(context, R.layout.layout_camera_texture_view, parent).findViewById<TextureView>(R.id.camera_ttv_texture_view)

    init {

        mTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // setSize must run before configureTransform, because the transform reads width
                // and height.
                setSize(width, height)
                configureTransform()
                dispatchSurfaceChanged()
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                setSize(width, height)
                configureTransform()
                dispatchSurfaceChanged()
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // The stored size is reset to zero. Returning true lets the TextureView release
                // the SurfaceTexture itself.
                setSize(0, 0)
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    override fun getSurface(): Surface {
        // Each call wraps the current texture in a new Surface.
        return Surface(mTextureView.surfaceTexture)
    }

    override fun getSurfaceTexture(): SurfaceTexture? {
        return mTextureView.surfaceTexture
    }

    override fun getView(): View {
        return mTextureView
    }

    override fun getOutputClass(): Class<*> {
        return SurfaceTexture::class.java
    }

    override fun isReady(): Boolean {
        return mTextureView.surfaceTexture != null
    }

    override fun updateBufferSize(width: Int, height: Int) {
        // The safe call makes this a no-op until the texture is available.
        mTextureView.surfaceTexture?.setDefaultBufferSize(width, height);
    }

    override fun setDisplayOrientation(displayOrientation: Int) {
        mDisplayOrientation = displayOrientation
        configureTransform()
    }

    fun configureTransform() {
        val matrix = Matrix()
        // This branch matches both 90 and 270. For a 1080x1920 view at 90, the corners map as
        // follows: (0,0) goes to (0,1920), (1080,0) goes to (0,0), (0,1920) goes to (1080,1920),
        // and (1080,1920) goes to (1080,0).
        if (mDisplayOrientation % 180 == 90) {
            val width = width
            val height = height
            // Rotate the preview by a quarter turn.
            matrix.setPolyToPoly(
                    floatArrayOf(0f, 0f, width.toFloat(), 0f, 0f, height.toFloat(), width.toFloat(), height.toFloat()), 0,
                    if (mDisplayOrientation == 90)
                    // Clockwise
                        floatArrayOf(0f, height.toFloat(), 0f, 0f, width.toFloat(), height.toFloat(), width.toFloat(), 0f)
                    else
                    // Counter-clockwise
                        floatArrayOf(width.toFloat(), 0f, width.toFloat(), height.toFloat(), 0f, 0f, 0f, height.toFloat()), 0,
                    4)
        } else if (mDisplayOrientation == 180) {
            // The view is rotated a half turn about its centre. At orientation 0 the matrix stays
            // identity.
            matrix.postRotate(180f, width / 2f, height / 2f)
        }
        // Starting each time from a fresh matrix means any earlier rotation is replaced, not added
        // to.
        mTextureView.setTransform(matrix)
    }
}
