/*
 * Hosts a muted wallpaper video preview, with a cover image and a tip label over a TextureView,
 * and drives playback through the shared VideoController. playVideo hands the controller a
 * PlayModel and a Surface built from the view's SurfaceTexture. If that texture is not ready yet,
 * it defers the start to the texture listener. Controller callbacks then swap the UI: the video is
 * shown and the play area becomes clickable once playback is under way, and stopping hides the
 * video and makes the cover clickable again.
 */
package com.ss.android.evvidex.wallpaper.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.NumberUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.android.evvidex.common.video.view.IMediaUICallback
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoModel

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0

import rx.functions.Action1

class WallpaperPlayerView : FrameLayout, IMediaUICallback {

    private lateinit var mRootView: View
    private lateinit var mTextView: TextView
    private lateinit var mFaceImageView: ImageView
    private lateinit var mTextureView: TextureView
    /**
     * Obtained once from VideoController.get() in the constructor, so every call in this view goes
     * to that controller.
     */
    private lateinit var mVideoController: VideoController
    /**
     * Kept so onPrepared can write the chosen resolution back to the model; onPrepared
     * dereferences it with !!, so playVideo must run before the controller reports preparation.
     */
    private var mPlayModel: PlayModel? = null
    /**
     * Cleared when the texture is destroyed, so a later playVideo reads the view's current texture
     * again.
     */
    private var mSurfaceTexture: SurfaceTexture? = null
    // Set when playVideo finds no texture yet; onSurfaceTextureAvailable then starts that play.
    private var mPendingPlay = false

    /**
     * Both actions are invoked through safe calls, so leaving one null makes that click do
     * nothing.
     */
    var faceImageClickAction: Action0? = null
    var palyAreaClickAction: Action0? = null

    constructor(context: Context): this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_wallpaper_video_view, this, true)
        mVideoController = VideoController.get()
        assignViews()
    }

    private fun assignViews() {
        mRootView = findViewById(R.id.root_view)
        mRootView.isClickable = false
        mRootView.noDoubleClick(Action1 {
            palyAreaClickAction?.action()
        })
        mTextView = findViewByIdCompat(R.id.text_tip) as TextView
        mFaceImageView = findViewByIdCompat(R.id.face_image) as ImageView
        mFaceImageView.noDoubleClick(Action1 {
            faceImageClickAction?.action()
        })
        mTextureView = findViewByIdCompat(R.id.wallpaper_textureview) as TextureView

        // The video stays transparent until onPlayable, so the cover image shows through before
        // the first frames arrive.
        mTextureView.alpha = 0f

        mTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener{
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

            // Returning false tells the TextureView not to release the texture itself, which is
            // why it is released here after the reference is dropped.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                mSurfaceTexture = null
                surface.release()
                return false
            }

            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                mSurfaceTexture = surfaceTexture
                if (mPendingPlay) {
                    mPendingPlay = false
                    mVideoController.setSurface(Surface(surfaceTexture))
                    mVideoController.startVideo()
                }
            }

        }
    }

    fun setPlayTextTip(isVisible: Boolean, textTip: String){
        if(isVisible) {
            mTextView.visibility = View.VISIBLE
        } else {
            mTextView.visibility = View.GONE
        }
        mTextView.text = textTip
    }

    /**
     * A null URL skips both the resizing and the image load.
     */
    fun setFaceImage(pageLifecycle: PageLifecycle, imageUrl: String?, vWidth: Int, vHeight: Int) {
        imageUrl?.let {
            setPlayViewSize(vWidth, vHeight)
            ImageLoaderUtils.displayImage(pageLifecycle, it, mFaceImageView)
        }
    }


    /**
     * Zero dimensions leave the layout untouched and avoid dividing by zero below.
     */
    fun setPlayViewSize(vWidth: Int, vHeight: Int) {
        if(vWidth == 0 || vHeight == 0) {
            return
        }
        val screenHeight = resources.displayMetrics.heightPixels
        val screenWidth = resources.displayMetrics.widthPixels
        val layoutParams = mRootView.layoutParams as FrameLayout.LayoutParams
        val realDisplayRatio = screenWidth.toDouble()/screenHeight.toDouble()
        val videoRatio = vWidth.toDouble()/vHeight.toDouble()
        // Both ratios pass through NumberUtils.formatDecimalFor2 before the comparison, so ratios
        // that agree after that formatting fill the screen exactly.
        if (NumberUtils.formatDecimalFor2(videoRatio) == NumberUtils.formatDecimalFor2(realDisplayRatio)) {//画面比例相同
            layoutParams.width = screenWidth
            layoutParams.height = screenHeight
        } else if (videoRatio > realDisplayRatio) {//横屏
            // Example on a 1080x1920 screen with a 1920x1080 video: ceil(1.7778 * 1920) gives a
            // width of 3414 at full height.
            var proportionWidth = Math.ceil(videoRatio * screenHeight.toDouble()).toInt()
            layoutParams.width = proportionWidth
            layoutParams.height = screenHeight
            if (proportionWidth > screenWidth) {
                // Negative margins centre the oversized view and crop both sides equally; in the
                // example above the margin is -(3414 - 1080) / 2 = -1167. The division is on Ints,
                // so floor has nothing left to round.
                val margin = -Math.floor(((proportionWidth - screenWidth) / 2).toDouble()).toInt()
                layoutParams.setMargins(margin, 0, margin, 0)
            }
        } else {//竖屏
            // Example: a 1000x2000 video on a 1080x1920 screen gives a height of 2 * 1080 = 2160.
            // That exceeds 1920, so the top and bottom margins are each -120.
            val proportionHeight = Math.ceil(vHeight.toDouble() / vWidth.toDouble() * screenWidth).toInt()
            layoutParams.width = screenWidth
            layoutParams.height = proportionHeight
            if (proportionHeight > screenHeight) {
                val margin = -Math.floor(((proportionHeight - screenHeight) / 2).toDouble()).toInt()
                layoutParams.setMargins(0, margin, 0, margin)
            }
        }
        mRootView.layoutParams = layoutParams
    }

    fun playVideo(playModel: PlayModel) {
        mPlayModel = playModel
        // Any previous media is released before the new model is played, and the UI callback is
        // registered after play.
        mVideoController.releaseMedia()
        mVideoController.play(playModel)
        mVideoController.setMediaUICallback(this)
        mVideoController.setIsMute(true)
        // Falls back to the view's own texture if the listener has not yet fired. If neither
        // exists, startVideo is called once onSurfaceTextureAvailable fires.
        if(mSurfaceTexture == null) {
            mSurfaceTexture = mTextureView.surfaceTexture
        }
        mPendingPlay = mSurfaceTexture == null
        mSurfaceTexture?.let {
            mVideoController.setSurface(Surface(it))
            mVideoController.startVideo()
        }
    }

    override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {

    }

    override fun onFetchedVideoInfo(videoModel: VideoModel): Boolean {
        val videoRef = videoModel.videoRef
        val videoInfo = videoRef.mVideoList.firstOrNull { it != null && it.mSize > 0 }

        var vWidth = videoInfo?.mVWidth
        var vHeight = videoInfo?.mVHeight
        return false
    }

    /**
     * Preparation makes the play area clickable and hands clicks away from the cover image, the
     * reverse of onPlayStop.
     */
    override fun onPrepared() {
        mRootView.isClickable = true
        mFaceImageView.isClickable = false
        val resolutionList: ArrayList<Resolution>? = mVideoController.supportedResolutionList
        val currentPosition: Long = mVideoController.currentPosition
        // A resolution is chosen only when playback is at or before the start and the list is
        // non-empty. The last entry is used on Wi-Fi and the first entry otherwise; the choice is
        // stored in the model and applied to the controller.
        if (currentPosition <= 0 && resolutionList != null && !resolutionList.isEmpty()) {
            mPlayModel!!.resolution = if (Utils.isWIFI(EvviDexApplication.instance())) {
                resolutionList.last()
            } else {
                resolutionList.first()
            }
            mVideoController.setResolution(mPlayModel!!.resolution)
        }
    }

    override fun onPlayable() {
        mTextureView.alpha = 1f
    }

    /**
     * Hides the video again and shows the tip label, so the cover and tip are what remain visible
     * after playback stops.
     */
    override fun onPlayStop() {
        mTextView.visibility = View.VISIBLE
        mRootView.isClickable = false
        mFaceImageView.isClickable = true
        mTextureView.alpha = 0.0F
    }

    override fun onRenderStart() {
    }

    override fun onStalled() {
    }

    override fun onPlayCompletion() {
    }

    override fun onProgressUpdate(current: Long, duration: Long) {
    }

    override fun onPlayPause() {
    }

}
