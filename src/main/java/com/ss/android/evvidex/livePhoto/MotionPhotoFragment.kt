/*
 * Shows one photo item as a still image that can briefly play an attached clip over itself and
 * then return to the still. Network items (netPhoto) load the image by URL through Glide and
 * stream the clip with a TTVideoEngine drawn onto a TextureView, while local items decode the file
 * and either reuse a known videoPath or extract the clip on an IO coroutine through
 * MotionPhotoHelper. onCreate reads the item from the arguments, onViewCreated binds views and
 * listeners and then calls performSplit, and playLivePhoto and stopLivePhoto branch on netPhoto.
 * updateLiveIconPosition places the live badge at the image's top-left whenever the image loads,
 * the layout moves or the fragment resumes.
 */
package com.ss.android.evvidex.livePhoto

import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import android.widget.VideoView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.ttvideoengine.SeekCompletionListener
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.source.DirectUrlSource
import com.ss.ttvideoengine.strategy.source.StrategySource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MotionPhotoFragment : BaseFragment() {
    /**
     * Set once in onCreate from the arguments; when it stays null, performSplit does nothing and
     * the play listeners never start playback because videoPath reads as null.
     */
    private var photoItem: PhotoUpImageItem? = null
    /**
     * Built in onCreate rather than at declaration because it needs requireContext(), which only
     * works once the fragment is attached.
     */
    lateinit var helper: MotionPhotoHelper
    lateinit var ivImage: ImageView  //静态图片，显示拍摄的照片
    lateinit var vvVideo: VideoView
    lateinit var ivLive: ImageView

    private lateinit var flImageContainer: FrameLayout
/**
 * Created only for netPhoto items, so for local items every ttVideoEngine?. call, including those
 * in onDestroyView, is skipped.
 */
private  var ttVideoEngine: TTVideoEngine? = null
    private lateinit var netVideoView: TextureView

    /**
     * Main dispatcher lets code after withContext write to views directly; the SupervisorJob keeps
     * one failed launch from cancelling the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    override fun getLayoutResId(): Int = R.layout.fragment_motion_photo_item

    companion object {
        private const val ARG_FILE_PATH = "arg_file_path"
        /**
         * The item travels as a Serializable argument under ARG_FILE_PATH, which onCreate reads
         * back with the same key.
         */
        fun newInstance(filePath: PhotoUpImageItem): MotionPhotoFragment {
            val fragment = MotionPhotoFragment()
            val args = Bundle().apply {
                putSerializable(ARG_FILE_PATH, filePath)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun firstLoad() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            photoItem = it.getSerializable(ARG_FILE_PATH) as PhotoUpImageItem
        }
        helper = MotionPhotoHelper(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivImage = view.findViewById(R.id.ivExtractedImage)
        vvVideo = view.findViewById(R.id.vvExtractedVideo)
        netVideoView = view.findViewById(R.id.net_video)
        ivLive = view.findViewById(R.id.iv_live)
        flImageContainer = view.findViewById(R.id.flImageContainer)
        // The engine is created, bound to netVideoView and given its callback here, but it only
        // gets a Surface later in onSurfaceTextureAvailable, so video can render only after the
        // TextureView is attached.
        if (photoItem?.netPhoto==true){

            ttVideoEngine =  TTVideoEngine(
                EvviDexApplication.instance().applicationContext,
                0
            )
            ttVideoEngine?.setDisplayMode(netVideoView,
                0
            )

            ttVideoEngine?.setIntOption(
                21,
                1
            )
            // When the clip ends, the still is shown again and the engine is rewound to 0 so that
            // the next stream starts from the beginning.
            ttVideoEngine?.setVideoEngineCallback (object : VideoEngineCallback {
                override fun onCompletion(videoEngine: TTVideoEngine) {
                    netVideoView.visibility = View.GONE
                    ivImage.visibility = View.VISIBLE
                    ttVideoEngine?.seekTo(0, object : SeekCompletionListener {
                        override fun onCompletion(success: Boolean) {
                                LogcatUtils.d("xxxxx-ok")
                        }
                    })
                }
            })
            netVideoView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                override fun onSurfaceTextureAvailable(
                    surfaceTexture: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                    // A new Surface is wrapped around the SurfaceTexture each time the texture
                    // becomes available.
                    ttVideoEngine?.setSurface(Surface(surfaceTexture))
                }

                override fun onSurfaceTextureSizeChanged(
                    surfaceTexture: SurfaceTexture,
                    width: Int,
                    height: Int
                ) {
                }

                // Returning true leaves releasing the SurfaceTexture to the TextureView after it
                // is destroyed.
                override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                    return true
                }

                override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
                }
            }
        }
        // 初始状态：显示图片，隐藏视频
        vvVideo.visibility = View.GONE  // 隐藏视频
        ivImage.visibility = View.VISIBLE

        // 设置视频播放完成后恢复到图片状态
        vvVideo.setOnCompletionListener {
            stopLivePhoto()
        }
        // Returning true consumes the long press; for local items videoPath may only become
        // non-null after the background extraction in splitAndDisplay finishes.
        ivImage.setOnLongClickListener { v ->
            if (photoItem?.videoPath != null)
                playLivePhoto()
            true
        }
        ivLive.setOnClickListener {
            if (photoItem?.videoPath != null)
                playLivePhoto()
        }
        // 关键：监听图片布局变化（包括大小、位置变化）
        ivImage.addOnLayoutChangeListener { view, left, top, right, bottom,
                                            oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                updateLiveIconPosition()
            }
        }
        // Runs last because it writes to ivImage, vvVideo and ivLive, which must already be bound,
        // and relies on the listeners set above.
        performSplit()
    }
    /**
     * For local items the image is made INVISIBLE rather than GONE, so it keeps its layout space
     * and the badge position computed from its size stays valid.
     */
    private fun playLivePhoto() {
        if (photoItem?.netPhoto==true)
            playNetLivePhoto()
        else{
            ivImage.visibility = View.INVISIBLE  // 隐藏图片
            vvVideo.visibility = View.VISIBLE  // 显示视频
            vvVideo.start()
        }
    }
    /**
     * The source is rebuilt on every play after stopping; videoUploadId serves as both vid and
     * cache key, and a null path or id becomes an empty string.
     */
    private fun playNetLivePhoto() {
        netVideoView.visibility = View.VISIBLE
        // 停止当前播放
        ttVideoEngine?.stop()
        val builder: DirectUrlSource.Builder = DirectUrlSource.Builder()
        val url: StrategySource = builder.setVid(photoItem?.videoUploadId)
            .addItem(
                DirectUrlSource.UrlItem.Builder()
                    .setUrl(photoItem?.videoPath ?: "").setCacheKey(photoItem?.videoUploadId ?: "").build()
            ).build()

        ttVideoEngine?.setStrategySource(url)
        // 开始播放
        ttVideoEngine?.play()
    }
    /**
     * For local clips, pausing and then seeking to 0 rewinds the VideoView, so the next
     * playLivePhoto starts from the first frame.
     */
    private fun stopLivePhoto() {
        if (photoItem?.netPhoto==true){
            stopNetLivePhoto()
        }else{
            LogcatUtils.d("MotionPhotoHelper", "end")
            vvVideo.visibility = View.GONE  // 隐藏视频
            ivImage.visibility = View.VISIBLE  // 显示图片
            vvVideo.pause()
            vvVideo.seekTo(0)  // 重置到开头
        }
    }
    private fun stopNetLivePhoto() {
        ttVideoEngine?.stop()
        vvVideo.visibility = View.GONE  // 隐藏视频
        ivImage.visibility = View.VISIBLE  // 显示图片
    }
    /**
     * Net items build the image URL from API_IMAGE_SERVER_URL plus the image_url string formatted
     * with userId, "wp" and fileUploadId; exceptions thrown while setting up are shown as a toast,
     * while load failures inside Glide go to onLoadFailed instead.
     */
    private fun performSplit() {
        photoItem?.let {
            try {
                if (it.netPhoto) {
                    // 加载动态图
                    AccountManager.instance().galleryInfo

                    val imageUrl = Urls.API_IMAGE_SERVER_URL +
                            EvviDexApplication.instance().getString(
                                R.string.image_url,
                                AccountManager.instance().userId,
                                "wp",
                                it.fileUploadId
                            )
                    Glide.with(this)
                        .load(imageUrl)
                        .addListener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide continue with its own failure
                                // handling for the target.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false below lets Glide set the drawable into ivImage
                                // first; the posted call runs after that, when the drawable has
                                // real intrinsic dimensions.
                                ivImage.post {
                                    updateLiveIconPosition()
                                }
                                return false
                            }

                        }).into(ivImage)
                    ivLive.visibility = View.VISIBLE
                    vvVideo.setVideoPath(it.videoPath)
                    // An extra attempt 100 ms later; if the drawable is still null then,
                    // updateLiveIconPosition simply returns and the onResourceReady path positions
                    // the badge.
                    ivImage.postDelayed({
                        updateLiveIconPosition()
                        // 图片加载完成后定位图标
                    }, 100)
                } else {
                    //本地生成
                    splitAndDisplay(it)
                }


            } catch (e: Exception) {
                Toast.makeText(context, "拆分失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The bitmap is decoded on the calling main thread. If videoPath is already known it is reused
     * without extraction; otherwise the badge stays hidden until extraction returns a file.
     */
    private fun splitAndDisplay(it: PhotoUpImageItem) {
        // 显示静态图片
        // 加载图片显示
        val bitmap = BitmapFactory.decodeFile(it.filePath)
        ivImage.setImageBitmap(bitmap)
        ivImage.post {
            // 图片加载完成后定位图标
            updateLiveIconPosition()
        }
        // 加载视频（但不播放）
        val videoUrl = it.videoPath
        if (videoUrl!=null) {
            LogcatUtils.d("MotionPhotoHelper", "加载缓存 $videoUrl")
            vvVideo.setVideoPath(videoUrl)
            ivLive.visibility = View.VISIBLE
            return
        }
        ivLive.visibility = View.GONE
        // Extraction runs on IO, and the code after withContext resumes on Main, so the view
        // updates below run on the main thread.
        scope.launch {
            try {
                val videoPath = withContext(Dispatchers.IO) {
                    helper.extractVideoAsync(it.filePath)
                }

                LogcatUtils.d("MotionPhotoHelper", "拆分数据")
                val videoFile = videoPath
                val isLiveMotionPhoto = videoFile!=null
                if (isLiveMotionPhoto) {
                    // Storing the path on the item means a later splitAndDisplay with this same
                    // object takes the early-return branch instead of extracting again.
                    it.videoPath = videoFile?.path

                    // 加载视频（但不播放）
                    val videoUrl = videoFile!!.path
                    vvVideo.setVideoPath(videoUrl)
                    ivLive.visibility = View.VISIBLE
                    ivImage.post {
                        updateLiveIconPosition()
                        // 图片加载完成后定位图标
                    }
                    LogcatUtils.d("MotionPhotoHelper", "动态照片处理完成")
                }

            } catch (e: Exception) {
                // Failures are only logged, so the badge stays hidden and long press does nothing
                // because videoPath remains null.
                LogcatUtils.e("MotionPhotoHelper", "处理异常: ${e.message}")
            }
        }
    }

    // ============ 图标定位方法 ============
    /**
     * 更新实况图标在图片上的位置
     * 确保图标始终显示在图片的左上角
     */
    fun updateLiveIconPosition() {
        // 获取图片的实际尺寸（通过drawable获取，更准确）
        val drawable = ivImage.drawable
        // Without a drawable there are no intrinsic sizes to scale, so this call waits for a later
        // trigger such as onResourceReady or onResume.
        if (drawable == null) {
            LogcatUtils.d("MotionPhotoHelper", "Drawable is null, skipping update")
            return
        }

        val imageWidth = drawable.intrinsicWidth
        val imageHeight = drawable.intrinsicHeight

        // 确保有有效的图片尺寸
        if (imageWidth <= 0 || imageHeight <= 0) {
            LogcatUtils.d("MotionPhotoHelper", "Invalid drawable dimensions: $imageWidth x $imageHeight")
            return
        }

        // 获取ImageView的尺寸
        val viewWidth = ivImage.width.toFloat()
        val viewHeight = ivImage.height.toFloat()

        // 如果ImageView还没测量完成，延迟重试
        if (viewWidth <= 0 || viewHeight <= 0) {
            // The view is not measured yet, so the calculation is retried on the next message loop
            // pass.
            ivImage.post { updateLiveIconPosition() }
            return
        }

        // 计算实际图片在ImageView中的显示区域（居中显示时）
        // 计算缩放比例，保持宽高比
        val scaleX = viewWidth / imageWidth
        val scaleY = viewHeight / imageHeight

        // 使用较小的缩放比例，确保图片完整显示
        val scale = minOf(scaleX, scaleY)

        // 计算缩放后的图片尺寸
        val scaledWidth = imageWidth * scale
        val scaledHeight = imageHeight * scale

        // 计算图片左边距和上边距（居中）
        val imageLeft = (viewWidth - scaledWidth) / 2
        val imageTop = (viewHeight - scaledHeight) / 2

        // 图标距离图片边缘的边距
        val iconMargin = 8f
        // At a density of 3 this margin is 24 px, so the badge in the example above lands at (24,
        // 579).
        val marginPx = dpToPx(iconMargin)

        // 计算图标位置（左上角，在边距内）
        // 注意：这里使用的是ImageView坐标系，而不是屏幕坐标系
        val iconLeft = imageLeft + marginPx

        // 缩小图标尺寸
        val iconSize = 20f // 图标尺寸（dp）
        val iconSizePx = dpToPx(iconSize)


        val iconTop = imageTop + marginPx


            // 设置图标的布局参数
            val layoutParams = ivLive.layoutParams as FrameLayout.LayoutParams
            // The badge is square, 20 dp on each side, which is 60 px at a density of 3; the
            // margins are offsets in ivLive's FrameLayout parent and are taken directly from
            // ivImage's own coordinates.
            layoutParams.height = iconSizePx.toInt()
            layoutParams.width = layoutParams.height
            layoutParams.leftMargin = iconLeft.toInt()
            layoutParams.topMargin = iconTop.toInt()
            ivLive.layoutParams = layoutParams

            // 调试信息
            LogcatUtils.d("MotionPhotoHelper", "Live icon positioned at ($iconLeft, $iconTop), image size: $imageWidth x $imageHeight")

    }

    /**
     * dp转px
     */
    private fun dpToPx(dp: Float): Float {
        // Converts using the current display density, so results depend on the device, for example
        // 8 dp is 8 px at density 1 and 24 px at density 3.
        return dp * resources.displayMetrics.density
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isInitialized check is needed because this hint can arrive before onViewCreated has
        // bound vvVideo; net items are stopped whether or not their stream is playing.
        if (!isVisibleToUser && ::vvVideo.isInitialized) {
            // Fragment不可见时停止视频
            if (vvVideo.isPlaying || photoItem?.netPhoto == true) {
                stopLivePhoto()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Repositions the badge in case the view size changed while the fragment was in the
        // background.
        updateLiveIconPosition()
    }

    override fun onDestroyView() {
        // 释放资源
        if (::vvVideo.isInitialized) {
            // Skipped when the view was never created; the engine below is stopped before it is
            // released.
            vvVideo.stopPlayback()
        }
        ttVideoEngine?.stop()
        ttVideoEngine?.release()
        super.onDestroyView()
    }
}
