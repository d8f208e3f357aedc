/*
 * Shows the state of a photo-blog or video upload in a bar with a thumbnail, a tip text, a count
 * and a progress bar, and switches to an error layout with close and resend buttons when an upload
 * fails. Callers push state in through setPublishBlogState for blog-creation results and through
 * setProgressState for progress events. rePublishPicBlogCache builds a failure event from a stored
 * failed photo task. Colors and button images are read from styled attributes before inflation and
 * applied once the views are bound. isVideoOrBeatVideo decides whether close and resend act on
 * photo tasks or on the video upload cache.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.db.VideoDbManager
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.entity.VideoUploadEntity
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.explore.util.ViewLogUtils
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.contribution.controller.ContributionDetailActivity
import com.ss.android.evvidex.main.live.message.TCPopupMessage
import com.ss.android.evvidex.main.live.message.TCPopupMessageManager
import com.ss.android.evvidex.publish.controller.UploadTaskManager
import com.ss.android.evvidex.publish.view.manager.VideoUploadManager

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class PhotoUploadStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Taken from a failed CreatePicBlogEvent; the close button fills in
     * UploadTaskManager.FAILED_TASK_ENTITY_DIR when it is still null.
     */
    private var mTargetDir: String? = null
    private lateinit var uploadLayout: RelativeLayout
    private lateinit var pbProgressBar: ProgressBar
    private lateinit var ivPhotoView: ImageView
    private lateinit var tvTip: TextView
    private lateinit var tvUploadCount: TextView
    private lateinit var llResetLayout: LinearLayout
    private lateinit var ivClose: ImageView
    private lateinit var ivResend: ImageView
    /**
     * Set by initCustomAttrs, with the same default as the ?: fallbacks used where the color is
     * applied.
     */
    private var bgColor: Int? = null
    private var textColor: Int? = null
    /**
     * Drawable ids for the error buttons; styled attributes can replace these defaults before
     * assignViews applies them.
     */
    private var reSendImage = R.drawable.sending_refresh
    private var closeImage = R.drawable.sending_close
    /**
     * Set by each progress event from isVideo or isBeatVideo; picks the photo path or the video
     * path in the close and resend handlers.
     */
    private var isVideoOrBeatVideo = false

    /**
     * Attributes must be read before assignViews, because assignViews applies the colors and
     * images those attributes supply.
     */
    init{
        initCustomAttrs(context, attrs)
        LayoutInflater.from(context).inflate(R.layout.widget_photo_upload_status_view, this, true)
        assignViews()

    }

    /**
     * Binds the inflated child views and gives them their normal, non-error colors and button
     * images.
     */
    private fun assignViews() {
        uploadLayout = findViewById<RelativeLayout>(R.id.upload_layout)
        pbProgressBar = findViewById<ProgressBar>(R.id.upload_progessbar)
        ivPhotoView = findViewById<ImageView>(R.id.upload_imageview)
        tvTip = findViewById<TextView>(R.id.upload_tip)
        tvUploadCount = findViewById<TextView>(R.id.upload_count)
        llResetLayout = findViewById<LinearLayout>(R.id.upload_resend_layout)
        ivClose = findViewById<ImageView>(R.id.upload_colse)
        ivResend = findViewById<ImageView>(R.id.upload_refresh)
        uploadLayout.setBackgroundColor(bgColor ?: context.resources.getColor(R.color.baise_2))
        tvTip.setTextColor(textColor ?: Color.BLACK)
        tvUploadCount.setTextColor(textColor ?: Color.BLACK)
        ivClose.setImageResource(closeImage)
        ivResend.setImageResource(reSendImage)
    }

    /**
     * Reads at the indices named below, so changing the styleable's attribute order would change
     * which value lands in each field; the array is recycled once the values are copied.
     */
    private fun initCustomAttrs(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhotoUploadStateView)
        // styleable indices: 0 background, 1 close image, 2 resend image, 3 text color
        bgColor = typedArray.getColor(0,
                context.resources.getColor(R.color.baise_2))
        textColor = typedArray.getColor(3,
                Color.BLACK)
        reSendImage = typedArray.getResourceId(2,
                R.drawable.sending_refresh)
        closeImage = typedArray.getResourceId(1,
                R.drawable.sending_close)
        typedArray.recycle()
    }

    /**
     * Runs each time an error state is shown; setOnClickListener replaces the earlier listener, so
     * repeated calls do not stack handlers.
     */
    private fun initClickListener() {
        ivClose.setOnClickListener {
            if(mTargetDir == null){
                mTargetDir = UploadTaskManager.FAILED_TASK_ENTITY_DIR
            }
            if(!isVideoOrBeatVideo){
                // The photo path deletes the failed task directory through UploadTaskManager and
                // logs the close action.
                UploadTaskManager.deleteDir()
                PublishLogHelper.releaseFailOperation("photo", "close")
            }else{
                deleteVideoUploadCache()
            }
            // Hides the view at once, even on the video path, where the cache deletion is still
            // running in the background.
            visibility = View.GONE
        }
        ivResend.setOnClickListener {
            // Resend stops with a no-network toast before any logging or upload work happens.
            if(!Utils.isConnected(EvviDexApplication.instance())){
                ToastUtils.show(R.string.no_network)
                return@setOnClickListener
            }
            if(!isVideoOrBeatVideo){
                PublishLogHelper.releaseFailOperation("photo", "re_upload")
                IntentUtils.startUploadService(EvviDexApplication.instance(), true)
            }else{
                reUploadVideo()
            }
        }
    }

    /**
     * Logs the close action, then runs VideoDbManager.deleteCache on the IO scheduler; success is
     * ignored and errors are only logged.
     */
    private fun deleteVideoUploadCache() {
        PublishLogHelper.releaseFailOperation("video", "close")

        Observable
                .just("")
                .map { VideoDbManager.deleteCache() }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                   //Nothing to do
                }, {
                    LogcatUtils.logException(it)
                })
    }

    /**
     * Loads the stored video upload entity on IO and decides on the main thread. If there is no
     * entity, the bar is hidden because there is nothing to resend. Connectivity is checked again
     * there. On Wi-Fi, or when checkWifi is false, the retry starts directly; otherwise a confirm
     * dialog is shown, and it is shown only if the context resolves to a BaseActivity.
     */
    private fun reUploadVideo(checkWifi : Boolean = true) {
        PublishLogHelper.releaseFailOperation("video", "re_upload")

        Observable
                .just("")
                .map { VideoDbManager.getVideoUploadEntity() }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it != null) {
                        if(!Utils.isConnected(EvviDexApplication.instance())){
                            ToastUtils.show(R.string.no_network)
                            return@subscribe
                        }
                        if (!checkWifi || Utils.isWIFI(EvviDexApplication.instance())) {
                            doReUploadVideo(it)
                        } else {
                            val activity = ViewLogUtils.findActivity(context)
                            if (activity != null && activity is BaseActivity) {
                                activity.mDialogFactory.showConfirmDialog("", activity.getString(R.string.no_wifi_upload_tip), "继续上传", "取消", false, noWifiListener)
                            }
                        }
                    } else {
                        visibility = View.GONE
                    }
                }, {
                    LogcatUtils.logException(it)
                })
    }

    /**
     * Only the positive button acts; it calls reUploadVideo(false), so the second attempt skips
     * the Wi-Fi check and the dialog is not shown again.
     */
    private val noWifiListener: ConfirmDialogFragment.ConfirmDialogListener = object : ConfirmDialogFragment.ConfirmDialogListener {
        override fun onClick(di: DialogInterface?, i: Int) {
            if (i == DialogInterface.BUTTON_POSITIVE) {
                reUploadVideo(false)
            }
        }
    }

    /**
     * Retries only when the recorded file still exists with a size; a null path or a missing file
     * gives a toast instead.
     */
    private fun doReUploadVideo(uploadEntity : VideoUploadEntity) {
        val filePath = uploadEntity.filePath
        if (filePath != null && FileUtil.existsWithSize(filePath)){
            VideoUploadManager.retryUploadVideo(uploadEntity)
        }else{
            ToastUtils.show("文件已经被删除")
        }
    }

    /**
     * 动态投稿状态
     */
    fun setPublishBlogState(event: CreatePicBlogEvent) {
        // Success shows a full bar with normal colors and hides the whole view after 2000 ms
        // through a callback posted on tvTip.
        if (event.isSuccess) {
            visibility = View.VISIBLE
            setUploadError(false)
            tvTip.text = event.eventStr
            tvTip.setTextColor(textColor ?: Color.BLACK)
            tvTip.postDelayed({ visibility = View.GONE }, 2000)
            pbProgressBar.setProgress(100)
            // The thumbnail is loaded only for blogs whose fromCircle is set and whose photo list
            // is not empty; otherwise the previous image stays.
            if (event.mBlogEntity != null && event.mBlogEntity?.fromCircle != null) {
                if (context != null && event.mBlogEntity?.mSelectedPhotoList != null && !event.mBlogEntity?.mSelectedPhotoList!!.isEmpty()) {
                    GlideApp.with(context).load(event.mBlogEntity!!.mSelectedPhotoList?.get(0)?.filePath).into(ivPhotoView)
                }
            }

            // Uses the first selected photo as the popup image, or an empty path when there are no
            // photos.
            val filePath = if (event.mBlogEntity?.mSelectedPhotoList?.isNotEmpty() == true) {
                event.mBlogEntity!!.mSelectedPhotoList[0].filePath
            } else {
                ""
            }

            // The contribution popup is sent only when the blog asks for contribution and the feed
            // card carries a postCard. Its button opens ContributionDetailActivity only when the
            // popup's host is a BaseActivity and the login check succeeds.
            if (event.mBlogEntity?.shouldContribution == true && event.mFeedCard?.postCard != null) {
                TCPopupMessageManager.sendMessage(TCPopupMessage("供稿信息待完成", "稿件已成功上传，去填写信息完成供稿，获取更多收益", filePath, buttonText = "去填写") {
                    if (it is BaseActivity) {
                        TCLoginDelegate.checkLogin(it) { isLogin ->
                            if (isLogin) {
                                val intent = ContributionDetailActivity.makeIntent(it, event.mFeedCard!!.postCard)
                                it.startActivity(intent)
                                ButtonClickLogHelper.buttonClick(buttonName = "contribution_meta")
                            }
                        }
                    }
                })
            }

        } else {
            // Failure keeps the view shown, stores targetDir and wires the buttons. Close and
            // resend then use whatever isVideoOrBeatVideo the last progress event left, which is
            // false if none has arrived.
            visibility = View.VISIBLE
            setUploadError(true)
            tvTip.text = event.eventStr
            mTargetDir = event.targetDir
            initClickListener()
            tvTip.setTextColor(Color.WHITE)
            uploadLayout.setBackgroundResource(R.color.theme_1)
            pbProgressBar.setProgress(100)
            if (event.mBlogEntity != null && event.mBlogEntity?.fromCircle != null) {
                if (context != null && event.mBlogEntity!!.mSelectedPhotoList != null && !event.mBlogEntity!!.mSelectedPhotoList.isEmpty()) {
                    GlideApp.with(context).load(event.mBlogEntity?.mSelectedPhotoList?.get(0)?.filePath).into(ivPhotoView)
                }
            }
        }
    }

    /**
     * 独立投稿进度状态
     */
    fun setProgressState(pageLifecycle: PageLifecycle, event: PhotoUpLoadProgressEvent) {
        LogcatUtils.e(
            "PhotoUploadStateView setProgressState isVideoOrBeatVideo:" + event.isVideo + " " + event.state)
        // Set before the state switch so the listeners wired in the failure branch route to the
        // right media type.
        this.isVideoOrBeatVideo = event.isVideo || event.isBeatVideo
        tvTip.text = event.stateStr
        when (event.state) {
            // failed
            -1 -> {
                // A failed event may leave the bar hidden through hideWhenFailed, but the error
                // layout and listeners are still prepared.
                setVisible(!event.hideWhenFailed)
                setUploadError(true)
                initClickListener()
                setBackgroundColor(true)
                pbProgressBar.setProgress(100)
                if (!TextUtils.isEmpty(event.photoPath)) {
                    ImageLoaderUtils.displayImage(pageLifecycle, event.photoPath, ivPhotoView)
                }
            }
            // uploading
            0 -> {
                visibility = View.VISIBLE
                setUploadError(false)
                if (!TextUtils.isEmpty(event.photoPath)) {
                    ImageLoaderUtils.displayImage(pageLifecycle, event.photoPath, ivPhotoView)
                }
                tvUploadCount.text = genShowUploadProgress(event)
                // The bar shows uploadedCount as a share of photoCount, for example 3 of 4 gives
                // 75. A zero count shows a full bar instead of dividing by zero.
                if(event.photoCount > 0){
                    pbProgressBar.setProgress((event.uploadedCount * 100.0 / event.photoCount).toInt())
                }else{
                    pbProgressBar.setProgress(100)
                }
                setBackgroundColor(false)
            }
            // started
            1 -> {
                // Started resets the thumbnail to a plain color resource and the bar to 0.
                visibility = View.VISIBLE
                setUploadError(false)
                ivPhotoView.setImageResource(R.color.sezhi_1)
                pbProgressBar.setProgress(0)
                tvUploadCount.text = genShowUploadProgress(event)
                setBackgroundColor(false)
            }
            // finished
            2 -> {
                // Finished does not reset the background, so it keeps the colors from the previous
                // state. State values outside -1..2 change only the tip text.
                visibility = View.VISIBLE
                setUploadError(false)
                if (!TextUtils.isEmpty(event.photoPath)) {
                    ImageLoaderUtils.displayImage(pageLifecycle, event.photoPath, ivPhotoView)
                }
                tvUploadCount.text = genShowUploadProgress(event)
                pbProgressBar.setProgress(100)
            }
        }
    }

    /**
     * Video events show uploadedCount as a percentage, for example 42 gives "42%". Photo events
     * show a ratio, for example 3 of 5 gives "3/5".
     */
    private fun genShowUploadProgress(event: PhotoUpLoadProgressEvent) : String{
        return if(event.isVideo || event.isBeatVideo){
            "${event.uploadedCount}%"
        }else{
            "${event.uploadedCount}/${event.photoCount}"
        }
    }

    /**
     * The error colors come from resources; the normal branch restores the attribute colors read
     * at construction.
     */
    private fun setBackgroundColor(isError:Boolean) {
        if (isError) {
            uploadLayout.setBackgroundResource(R.color.theme_1)
            tvTip.setTextColor(context.resources.getColor(R.color.sezhi_1))
        } else {
            tvTip.setTextColor(textColor ?: Color.BLACK)
            uploadLayout.setBackgroundColor(bgColor ?: context.resources.getColor(R.color.baise_2))
        }
    }

    /**
     * The resend/close row and the upload count are always shown one at a time.
     */
    private fun setUploadError(isError: Boolean) {
        if (isError) {
            llResetLayout.visibility = View.VISIBLE
            tvUploadCount.visibility = View.GONE
        } else {
            llResetLayout.visibility = View.GONE
            tvUploadCount.visibility = View.VISIBLE
        }
    }

    /**
     * Builds a failure event (state -1) from a stored failed photo task. The counts come from the
     * uploaded map and the selected photo list, and a nonzero musicId switches the event type
     * through setTypeToFilm.
     */
    fun rePublishPicBlogCache(pageLifecycle: PageLifecycle):Boolean {
        val uploadEntity = UploadTaskManager.checkFailPhotoUploadTask()
        if (uploadEntity != null && uploadEntity.picBlog != null) {
            val event = PhotoUpLoadProgressEvent()
            if(uploadEntity.picBlog?.musicId != 0L){
                event.setTypeToFilm()
            }
            event.state = -1
            event.stateStr = "重新上传"
            event.uploadedCount = uploadEntity.picBlog?.uploadedMap?.size ?: 0
            event.photoCount = uploadEntity.picBlog?.mSelectedPhotoList?.size ?: 0
            // Applies the event only when the bar is not already visible, so an upload in progress
            // on screen is not overwritten.
            if (visibility != View.VISIBLE) {
                setProgressState(pageLifecycle, event)
            }
        }
        // Returns whether a failed blog task exists, even when the view was left unchanged.
        return uploadEntity?.picBlog != null
    }
}
