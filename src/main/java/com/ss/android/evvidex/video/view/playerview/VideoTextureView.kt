/*
 * Shows video in a TextureView and forwards surface availability and destruction to an
 * IVideoSurfaceCallback as fresh VideoSurfaceWrapper objects. When mKeepSurfaceTexture is set, a
 * destroyed SurfaceTexture is kept in mSurfaceTexture and not released, so
 * VideoSurfaceWrapper.bind can reattach it later. The layout is sized from the video size stored
 * by setVideoSize, which must be called before onVideoSizeChanged.
 */
package com.ss.android.evvidex.video.view.playerview

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.ViewGroup

import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil

class VideoTextureView : TextureView {

    private val tag = "VideoTextureView"
    /**
     * Recorded by VideoSurfaceWrapper.bind, which releases it before replacing it on the reuse
     * path.
     */
    var mSurface: Surface? = null
    var mSurfaceTexture: SurfaceTexture? = null
    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0
    private var mVideoSurfaceCallback: IVideoSurfaceCallback? = null
    /**
     * Defaults to true, so destroyed textures are kept unless a caller clears this.
     */
    var mKeepSurfaceTexture: Boolean = true
    var isFullScreen: Boolean = false

    constructor(context: Context) : super(context) {
        surfaceTextureListener = InternalSurfaceTextureListener()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        surfaceTextureListener = InternalSurfaceTextureListener()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        surfaceTextureListener = InternalSurfaceTextureListener()
    }

    fun setSurface(surface: Surface) {
        mSurface = surface
    }

    fun setVideoSurfaceCallback(callback: IVideoSurfaceCallback) {
        mVideoSurfaceCallback = callback
    }

    fun setVideoSize(videoWidth: Int, videoHeight: Int) {
        mVideoWidth = videoWidth
        mVideoHeight = videoHeight
    }

    fun onVideoSizeChanged(videoMargin: Float) {
        adjustAspectRatioZn(mVideoWidth, mVideoHeight, videoMargin)
    }

    /**
     * Fits the video into a box, scaling by the tighter ratio. Example: screen width 1080 and
     * margin 20 give a 1040 by 585 box. A 720 by 1280 video then gives ratios 1.44 and 0.457, so
     * the height is 585 and the width is 329. Full screen uses screen height as the box width and
     * screen width as the box height. A 0 by 0 size gives two infinite ratios and fills the box.
     * Missing layout params throw, and the error is only logged.
     */
    private fun adjustAspectRatioZn(videoWidth: Int, videoHeight: Int, margin: Float) {
        try {
            val lp = layoutParams
            var tmpWidth = if (isFullScreen) {
                ScreenUtil.getScreen_Height().toFloat()
            } else {
                ScreenUtil.getScreen_width().toFloat() - 2 * margin
            }
            var tmpHeight = if (isFullScreen) {
                ScreenUtil.getScreen_width().toFloat()
            } else {
                tmpWidth * 9 / 16
            }
            val widthRatio = tmpWidth / videoWidth.toFloat()
            val heightRatio = tmpHeight / videoHeight.toFloat()
            if (widthRatio > heightRatio) {
                lp.height = tmpHeight.toInt()
                lp.width = (tmpHeight * videoWidth / videoHeight).toInt()
            } else if (widthRatio < heightRatio) {
                lp.width = tmpWidth.toInt()
                lp.height = (tmpWidth * videoHeight / videoWidth).toInt()
            } else {
                lp.width = tmpWidth.toInt()
                lp.height = tmpHeight.toInt()
            }
            // Reassigning layoutParams makes the view request a new layout.
            layoutParams = lp
        } catch (e: Throwable) {
            LogcatUtils.logException(e)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    inner class InternalSurfaceTextureListener : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            mVideoSurfaceCallback?.apply {
                onSurfaceCreated(VideoSurfaceWrapper(this@VideoTextureView, surface), width, height)
            }
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            mVideoSurfaceCallback?.apply {
                onSurfaceDestroyed(VideoSurfaceWrapper(this@VideoTextureView, surface))
            }
            if (mKeepSurfaceTexture) {
                mSurfaceTexture = surface
            }
            // Returning false tells TextureView not to release the texture, which keeps it valid
            // for reuse.
            return !mKeepSurfaceTexture
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }
}
