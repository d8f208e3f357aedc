/*
 * Shows a film video's cover image and download progress as an overlay, with buttons to cancel or
 * close the overlay and to retry the download. setDownloadData supplies the post, the page name
 * and the cover image. The view registers with the default EventBus while attached to a window.
 * ProgressChangeEvents for its post update the bar and tip text and set one of three states, after
 * which setViewState rebinds the buttons. The retry button checks the network and the download
 * directory, then startDownloadVideo asks for the video URL and hands it to the download service.
 */
package com.ss.android.evvidex.photomovie.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.FilmLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.eventbus.ProgressChangeEvent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.service.VideoDownloadHelper
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.photomovie.model.PhotoMovieHttpAgent

import de.greenrobot.event.EventBus

import java.io.File

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

class FilmVideoDownloadStateView : FrameLayout {

    private var mFragment: BaseFragment? = null
    private var mPostCard: PostCard? = null
    private var mPageName: String = ""
    private var mContentId: String = ""

    /**
     * The state starts at 0, which equals STATE_DOWNLOAD_DOING, so the view counts as downloading
     * until an event says otherwise.
     */
    private val STATE_DOWNLOAD_SUCCESS = 1
    private val STATE_DOWNLOAD_DOING = 0
    private val STATE_DOWNLOAD_FAILURE = -1
    private var currentDownloadState = 0

    private lateinit var ivVideoImage: ImageView
    private lateinit var pbProgressBar: ProgressBar
    private lateinit var uploadLayout: RelativeLayout
    private lateinit var tvTip: TextView
    private lateinit var ivCancel: TextView
    private lateinit var ivAgain: TextView

    /**
     * Invoked only by the button shown in the downloading state, after the view has already been
     * hidden.
     */
    var cancelClickAction: Action0? = null

    /**
     * Inflating with attachToRoot true puts the layout's children under this FrameLayout, so
     * assignViews can find them on this view.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_film_video_dowonload_status_view, this, true)
        assignViews()
        initClickListener()
    }

    private fun assignViews() {
        uploadLayout = findViewById(R.id.rl_film_video_download)
        pbProgressBar = findViewById(R.id.pb_download)
        ivVideoImage = findViewById(R.id.iv_image)
        tvTip = findViewById(R.id.tv_download_tip)
        ivCancel = findViewById(R.id.tv_cancel)
        ivAgain = findViewById(R.id.tv_again)
    }

    private fun initClickListener() {
        ivAgain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Without a connection the retry stops at a toast and no URL request is made.
                if (!Utils.isConnected(EvviDexApplication.instance())) {
                    ToastUtils.show("没有网络连接...")
                    return
                }

                val saveDirName = VideoDownloadHelper.getVideoDownloadFileDir()
                // A null or blank directory ends with a toast, so startDownloadVideo always gets a
                // non-blank directory.
                if (saveDirName.isNullOrBlank()) {
                    ToastUtils.show("获取下载目录失败!")
                } else {
                    startDownloadVideo(mPostCard, saveDirName)
                }
            }
        })
    }

    /**
     * A null postCard leaves the earlier post and content id in place. The cover URL is the image
     * server URL plus the image_url string resource, formatted with the first image's user id, "f"
     * and image id.
     */
    fun setDownloadData(fragment: BaseFragment?, pageName: String, postCard: PostCard?) {
        this.mFragment = fragment
        this.mPageName = pageName
        postCard?.let {
            mPostCard = it
            mContentId = it.post_id
            if (it.images.size > 0) {
                val userId = (it.images[0] as ImageEntity).user_id
                val format = context.resources.getString(R.string.image_url, userId, "f", (it.images[0] as ImageEntity).img_id)
                ImageLoaderUtils.displayImage((mFragment as PageLifecycle?), Urls.API_IMAGE_SERVER_URL + format, ivVideoImage)
            }
        }
    }

    /**
     * Removing first means a repeat call on the same container adds no second copy, and the view
     * ends up as the last child.
     */
    fun showFloatView(contentView: RelativeLayout) {
        contentView.removeView(this)
        contentView.addView(this)
    }

    /**
     * Events for other posts are ignored. Until setDownloadData runs, the content id is an empty
     * string.
     */
    fun onEventMainThread(event: ProgressChangeEvent) {
        if (mContentId == event.contentId) {
            currentDownloadState = STATE_DOWNLOAD_DOING
            if (event.isFailure) {
                // A failure flagged as fake counts as progress. For example, Progress 40 sets the
                // bar to 40, shows 40% and keeps the downloading state.
                if (event.isFake) {
                    pbProgressBar.progress = event.Progress
                    tvTip.text = "正在下载  " + pbProgressBar.progress + "%"
                } else {
                    tvTip.text = "下载失败..."
                    currentDownloadState = STATE_DOWNLOAD_FAILURE
                    mPostCard?.let { FilmLogHelper.downloadFilmVideo(mPageName, it.post_id, it.author_id, false) }
                }
            } else {
                // At 100 the download is logged as a success and the view removes itself 600 ms
                // later.
                if (event.Progress == 100) {
                    pbProgressBar.progress = event.Progress
                    tvTip.text = "下载完成  100%"
                    currentDownloadState = STATE_DOWNLOAD_SUCCESS
                    mPostCard?.let { FilmLogHelper.downloadFilmVideo(mPageName, it.post_id, it.author_id, true) }
                    // Remove this view from its parent shortly after the download completes
                    postDelayed(object : Runnable {
                        override fun run() {
                            // Inside the Runnable, parent is this view's parent. The view is
                            // removed only when that parent is a RelativeLayout.
                            if (parent is RelativeLayout) {
                                (parent as? RelativeLayout)?.removeView(this@FilmVideoDownloadStateView)
                            }
                        }
                    }, 600)
                }
                // The bar only moves forward: at 60, an event of 55 changes nothing. After 100
                // this test fails, so the completed text stays.
                if (event.Progress > pbProgressBar.progress) {
                    pbProgressBar.progress = event.Progress
                    tvTip.text = "正在下载  " + pbProgressBar.progress + "%"
                }
            }
            // Runs after every matching event, so the click listeners are reassigned each time.
            setViewState()
        }
    }

    /**
     * Downloading shows cancel and hides retry. Success shows close only. Failure shows close and
     * retry. Close only hides the view; it stays in its parent and stays registered.
     */
    private fun setViewState() {
        if (currentDownloadState == STATE_DOWNLOAD_DOING) {
            ivCancel.setVisible(true)
            ivCancel.text = "取消"
            ivCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    visibility = View.GONE
                    cancelClickAction?.action()
                }
            })
            ivAgain.setVisible(false)
        } else if (currentDownloadState == STATE_DOWNLOAD_SUCCESS) {
            ivCancel.setVisible(true)
            ivCancel.text = "关闭"
            ivCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    visibility = View.GONE
                }
            })
            ivAgain.setVisible(false)
        } else if (currentDownloadState == STATE_DOWNLOAD_FAILURE) {
            ivCancel.setVisible(true)
            ivCancel.text = "关闭"
            ivCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    visibility = View.GONE
                }
            })
            ivAgain.setVisible(true)
        }
    }

    /**
     * A null postCard does nothing. The music id is sent as a string, or as an empty string when
     * it is missing.
     */
    private fun startDownloadVideo(postCard: PostCard?, saveDirName: String) {
        postCard?.let {
            PhotoMovieHttpAgent.getFilmVideoUrl(mPageName, mFragment, null, postCard.post_id, postCard.musicModel?.musicId?.toString()
                    ?: "") { url: String, _: Int, message: String ->
                if (url.isEmpty()) {
                    ToastUtils.showCenter(message)
                    // Posting the event also updates any registered view whose content id matches
                    // this post.
                    EventBus.getDefault().post(ProgressChangeEvent(1, postCard.post_id, true, false))
                    FilmLogHelper.downloadFilmVideo(mPageName, postCard.post_id, postCard.author_id, false, FilmLogHelper.ACTION_NO_EXIST)
                } else {
                    val downloadFileName = VideoDownloadHelper.getDownLoadFileName(url)
                    val downloadFile = File(saveDirName, downloadFileName)
                    // An existing file with the same name is deleted before the service starts, so
                    // the download does not land on an old file.
                    if (downloadFile.exists()) {
                        downloadFile.delete()
                    }
                    IntentUtils.startDownloadVideoService(context, url, postCard.post_id, downloadFileName, saveDirName)
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering on detach stops events reaching a view that is off screen.
        EventBus.getDefault().unregister(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Checking first avoids registering twice when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
