/*
 * Hosts a full-screen video player. It inflates its layout, passes clicks from the inner cover
 * view either to its own public actions or to playViewCallback, and takes playback events through
 * IPlayControllerCallback. When the TextureView's surface becomes available, it is handed to
 * playViewCallback, and the texture stays transparent until a PLAYING status arrives. The video
 * container is resized to keep the video's aspect ratio inside the visible area, or inside the
 * screen size when no visible area is set. The visible size and mShowCoverView are read when
 * setFaceImage, setPlayModel and size reloads run, so setVideoVisibleSize should come first.
 */
package com.ss.android.evvidex.video.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.TextureView
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.view.VideoPlayStatus
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoModel

import java.util.ArrayList

import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

class FullScreenVideoPlayerView : FrameLayout, IPlayControllerCallback {
    var pageViewClickAction: Action0? = null //点击屏幕回调
    var fullScreenClickAction: Action0? = null //全屏点击回调
    var faceViewVisibleAction: Action1<Boolean>? = null //封面显示、隐藏回调
    var seekBarChangedAction: Action2<Long, String>? = null //拖动进度条回调
    var onPlayCompletion: Action0? = null
    private var mPlayModel: PlayModel? = null
    private var isFullScreen: Boolean = false
    private var mSurfaceTexture: SurfaceTexture? = null
    private var mVideoVisibleWidth: Int = 0 //视频可视区域宽度
    private var mVideoVisibleHeight: Int = 0 //视频可视区域高度
    var playViewCallback: IPlayViewCallback? = null //view回调
    /**
     * When false, setPlayModel, onReLoadVideoViewSize and onPlayStatus leave mCoverView untouched,
     * but progress, no-wifi and definition calls still reach it.
     */
    private var mShowCoverView = true //显示覆盖层
    
    private lateinit var mVideoLayoutView: ConstraintLayout
    private lateinit var ivVideoImageView: ImageView
    private lateinit var mCoverView: FullScreenVideoCoverView
    private lateinit var mTextureView: TextureView
    
    constructor(context: Context) : this(context, null)
    
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        
        // The layout is attached to this view, so assignViews can find the children with
        // findViewById right after.
        LayoutInflater.from(context).inflate(R.layout.widget_fullscreen_video_play_view, this, true)
        assignViews()
    }
    
    private fun assignViews() {
        mVideoLayoutView = findViewById(R.id.fl_video_view)
        ivVideoImageView = findViewById(R.id.iv_video_image)
        mCoverView = findViewById(R.id.video_cover_view)
        // When continuePlay is true, playback is resumed through playViewCallback before the
        // outward click action runs.
        mCoverView.pageViewClickAction = object : Action1<Boolean> {
            override fun action(continuePlay: Boolean) {
                if (continuePlay) {
                    playViewCallback?.continuePlayVideo(true)
                }
                pageViewClickAction?.action()
            }
        }
        mCoverView.seekBarChangedAction = object : Action2<Long, String> {
            override fun action(progress: Long, postion: String) {
                seekBarChangedAction?.action(progress, postion)
            }
        }
        mCoverView.fullScreenClickAction = object : Action0 {
            override fun action() {
                fullScreenClickAction?.action()
            }
        }
        mCoverView.definitionClickAction = object : Action0 {
            override fun action() {
                playViewCallback?.showDefinitionCheckView()
            }
        }
        mCoverView.faceViewVisibleAction = object : Action1<Boolean> {
            override fun action(isVisible: Boolean) {
                faceViewVisibleAction?.action(isVisible)
            }
        }
        mCoverView.muteClickAction = object : Action0 {
            override fun action() {
                // Passes the cover view's setSilentSoundImage as a callback, so the mute icon is
                // set by whatever state the callback reports.
                playViewCallback?.setVideoMuteStatus(mCoverView::setSilentSoundImage)
            }
        }

        mTextureView = findViewById(R.id.texture_view)
        // Starts transparent so the cover image shows through until onPlayStatus reports PLAYING.
        mTextureView.alpha = 0F
        mTextureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture, width: Int, height: Int) {
            }
            
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            
            override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture, width: Int, height: Int) {
                // The surface is sent only if playViewCallback is already set, so a callback
                // assigned later gets nothing from this event.
                mSurfaceTexture = surface
                playViewCallback?.textureViewCreated(mSurfaceTexture)
            }
            
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Returning false tells TextureView not to release the SurfaceTexture itself, so
                // releasing it is left to the code holding it.
                return false
            }
        }

    }

    /**
     * Only stores the values. They take effect on the next resize, setPlayModel or status call.
     */
    fun setVideoVisibleSize(videoVisibleWidth: Int, videoVisibleHeight: Int, showCoverView: Boolean = true) {
        mVideoVisibleWidth = videoVisibleWidth
        mVideoVisibleHeight = videoVisibleHeight
        mShowCoverView = showCoverView
    }

    fun setFaceImage(pageLifecycle: PageLifecycle, imageUrl: String?, vWidth: Int, vHeight: Int) {
        // The container is sized before the image loads, and a null imageUrl keeps whatever image
        // is already shown.
        setPlayViewSize(vWidth, vHeight)
        imageUrl?.let {
            ImageLoaderUtils.displayImage(pageLifecycle, it, ivVideoImageView)
        }
    }
    
    //按视频宽高比缩放到可视区域内，未设置可视区域时使用屏幕尺寸
    private fun setPlayViewSize(vWidth: Int, vHeight: Int) {
        // Zero or negative dimensions return early, which also avoids dividing by a zero width.
        if (vWidth <= 0 || vHeight <= 0) {
            return
        }

        var visibleWidth = mVideoVisibleWidth
        var visibleHeight = mVideoVisibleHeight
        if (visibleWidth <= 0 || visibleHeight <= 0) {
            val resources = this.resources
            val displayMetrics = resources.displayMetrics
            visibleWidth = displayMetrics?.widthPixels ?: 0
            visibleHeight = displayMetrics?.heightPixels ?: 0
        }

        // The video is fitted to the width first, then to the height if it would overflow. With a
        // 1080x1920 area, a 1280x720 video gives height 607. A 720x1600 video gives 2400, which is
        // over 1920, so the height becomes 1920 and the width becomes 864.
        var finalWidth = visibleWidth
        var finalHeight = (vHeight * visibleWidth / vWidth.toDouble()).toInt()
        if (finalHeight > visibleHeight) {
            finalHeight = visibleHeight
            finalWidth = (vWidth.toDouble() / vHeight * visibleHeight).toInt()
        }
        val layoutParams = mVideoLayoutView.layoutParams
        layoutParams.width = finalWidth
        layoutParams.height = finalHeight
        mVideoLayoutView.layoutParams = layoutParams
    }
    
    override fun onVideoSizeChanged(engine: TTVideoEngine?, width: Int, height: Int) {
        // && binds tighter than ||, so this returns when either size is invalid or both match the
        // stored size. With no play model the comparisons fail, the assignments do nothing and the
        // resize still runs.
        if (width <= 0 || height <= 0 || mPlayModel?.videoWidth == width && mPlayModel?.videoHeight == height) {
            return
        }

        mPlayModel?.videoWidth = width
        mPlayModel?.videoHeight = height
        setPlayViewSize(width, height)
    }
    
    override fun setPlayModel(playModel: PlayModel) {
        mPlayModel = playModel
        if(mShowCoverView) {
            // A missing mute flag is shown as muted.
            mCoverView.setSilentSoundImage(mPlayModel?.isMute ?: true)
            mCoverView.setPlayModel(playModel)
        }
    }
    
    override fun onReLoadVideoViewSize(pIsFullScreen: Boolean) {
        // Without a play model, nothing changes, not even isFullScreen.
        val playModel = mPlayModel ?: return

        isFullScreen = pIsFullScreen
        setPlayViewSize(playModel.videoWidth, playModel.videoHeight)
        if(mShowCoverView) {
            mCoverView.setFullScreen(isFullScreen)
        }
    }
    
    override fun onProgressUpdate(current: Long, duration: Long) {
        mCoverView.onProgressUpdate(current, duration)
    }

    override fun showNoWifiTip(videoSize: Int) {
        mCoverView.showNoWifiTip(videoSize.toString())
    }

    override fun showNoWifiText(videoSize: Int) {
        mCoverView.showNoWifiTextView(videoSize.toString())
    }

    override var textureView: SurfaceTexture?
        get() = mTextureView.surfaceTexture
        set(surfaceTexture) {
            // A null value never clears the texture, and setting the same surface again does not
            // reattach it.
            if (mTextureView.surfaceTexture != surfaceTexture && surfaceTexture != null) {
                mTextureView.surfaceTexture = surfaceTexture
            }
        }

    override fun onPlayStatus(status: Int) {
        // PREPARED and STOP hide the texture. COMPLETION only fires onPlayCompletion and leaves
        // the alpha as it was.
        if (status == VideoPlayStatus.PREPARED) {
            mTextureView.alpha = 0F
        } else if (status == VideoPlayStatus.PLAYING) {
            mTextureView.alpha = 1F
        } else if (status == VideoPlayStatus.STOP) {
            mTextureView.alpha = 0F
        } else if (status == VideoPlayStatus.COMPLETION) {
            onPlayCompletion?.action()
        }
        if(mShowCoverView) {
            // The cover view gets every status, including ones not matched above, whenever it is
            // enabled.
            mCoverView.setVideoPlayStatus(status)
        }
    }

    override fun showDefinitionCheckView(playModel: PlayModel, resolutionTypes: ArrayList<Resolution>, videoModel: VideoModel?, callback: (Resolution) -> Unit) {
        // With an empty list nothing is shown, and callback is never invoked.
        if (resolutionTypes.isNotEmpty()) {
            mCoverView.addVideoClarityView(playModel, resolutionTypes, videoModel, callback)
        }
    }
}
