/*
 * Shows a FilmVideoFloatView download overlay inside contentView and reports progress through
 * EventBus ProgressChangeEvent posts. In fake mode an Rx interval posts rising progress ticks. In
 * real mode the URL and directory are checked, an old file is deleted, and the download service is
 * started through IntentUtils. mSubscription is shared: a new fake show cancels the previous one,
 * and close, progress finish and disDownloadViewForFake unsubscribe it. The back-stage button runs
 * a shrink-and-rise animation and then removes the overlay.
 */
package com.ss.android.evvidex.publish.controller

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import com.ss.android.evvidex.comment.eventbus.DownloadVideoDownloadStateEvent
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.SkyAnimationLogHelper
import com.ss.android.evvidex.common.eventbus.ProgressChangeEvent
import com.ss.android.evvidex.common.service.VideoDownloadHelper
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.photomovie.view.FilmVideoFloatView
import platform.util.action.Action0
import de.greenrobot.event.EventBus
import java.io.File
import java.util.concurrent.TimeUnit
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class DownloadVideoFloatViewHolder(private val mLifecycle: PageLifecycle, val pageName: String, val contentView: RelativeLayout?) {
    private var isBackStage: Boolean = false
    /**
     * Holds the running fake-progress interval, if any.
     */
    private var mSubscription: Subscription? = null

    val TYPE_WATER_COLOR_VIDEO = "water_color_video" // 水彩视频
    val TYPE_SKY_ANIMATION_VIDEO = "sky_animation_video"
    /**
     * The caller sets this before showing the overlay. TYPE_WATER_COLOR_VIDEO adds overlay text,
     * TYPE_SKY_ANIMATION_VIDEO turns on logging when progress finishes, and any other value does
     * neither.
     */
    var mDownLoadVideoType = ""

    private var mFloatView = FilmVideoFloatView(EvviDexAppContext.getContext())
    /**
     * -1 means no model. It is set by showReallyDownloadFloatView and reset when progress
     * finishes.
     */
    private var mModelId = -1


    fun showFakeDownloadFloatView(contentMarkId: String) {
        mFloatView.resetStartTime()
        mSubscription?.unsubscribe()
        mSubscription = null
        showFloatView(contentMarkId)
        // The first tick comes after 2 ms and the rest every 200 ms. take(99) emits 0..98, so
        // progress stops at 98 after about 19.6 s unless disDownloadViewForFake posts 100 or 0.
        mSubscription = Observable.interval(2, 200, TimeUnit.MILLISECONDS)
                .take(99) // 99次
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    val post = EventBus.getDefault()
                    post.post(ProgressChangeEvent(t!!.toInt(), contentMarkId, false, true))
                }, { t ->
                    t.printStackTrace()
                }) {

                }
    }

    fun showReallyDownloadFloatView(firstShow: Boolean, saveFileName: String, modelId: Int, strUrl: String, saveDirPath: String = "", entryPosition: DownloadVideoEntry? = null) {
        mModelId = modelId
        // Only a zero-length URL lands here, posting 99 with the third flag true and starting
        // nothing. A blank URL that is not empty still goes on to the download.
        if (strUrl.length == 0) { // url 为空
            EventBus.getDefault().post(ProgressChangeEvent(99, saveFileName, true, true))
        } else {
            // A blank saveDirPath uses the helper's default directory. A given path must exist and
            // be a directory, otherwise it maps to "", which aborts below.
            val downPath: String = when {
                saveDirPath.isBlank() -> {
                    VideoDownloadHelper.getVideoDownloadFileDir() ?: ""
                }
                File(saveDirPath).let { !it.exists() || !it.isDirectory } -> {
                    "" // 路径为空
                }
                else -> {
                    saveDirPath
                }
            }
            if (downPath.isBlank()) { // 路径为空
                EventBus.getDefault().post(ProgressChangeEvent(0, saveFileName, true, true))
                VideoDownloadHelper.showToastDownPathIsNULL()
                return
            }

            // 1.更改文件名 增加文件后缀.mp4
            val newSaveName = if (saveFileName.endsWith(".mp4")) {
                saveFileName
            } else {
                "$saveFileName.mp4"
            }

            //2.删除文件
            val file = File(downPath, saveFileName)
            if (file.exists()) {
                file.delete()
            }
            // 3.开始下载视频
            mLifecycle.toActivity()?.let {
                IntentUtils.startDownloadVideoService(it, strUrl, saveFileName, newSaveName, saveDirPath, entryPosition)
                // When firstShow is false, only the download starts and the current overlay is
                // left as it is.
                if (firstShow) {
                    mFloatView.resetStartTime()
                    showFloatView(saveFileName)
                }
            }
        }
    }

    // 显示下载浮层
    private fun showFloatView(contentMarkId: String) {
        val contentView = contentView ?: return
        // Removing the view first lets the same view be re-added on a later show, since a view can
        // have only one parent.
        contentView.removeView(mFloatView as View)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        contentView.addView(mFloatView as View, params)

        // 水彩 等特殊下载状态
        val text = when (mDownLoadVideoType) {
            TYPE_WATER_COLOR_VIDEO -> {
                "惊喜生成中..."
            }
            else -> {
                ""
            }
        }

        mFloatView.reloadView(contentMarkId, isBackStage, text)
        mFloatView.setProgressVisible(true)
        mFloatView.onClickBackStag = Action0 {
            closeAnimation(contentMarkId)
        }

        mFloatView.onClickClose = Action0 {
            mFloatView.setProgressVisible(false)
            if (mSubscription?.isUnsubscribed == false) {
                mSubscription?.unsubscribe()
            }
            val post = EventBus.getDefault()
            post.post(DownloadVideoDownloadStateEvent(0, contentMarkId))
        }

        mFloatView.setOnProgressFinishListener(object : FilmVideoFloatView.IOnProgressFinishListener {
            override fun onProgressFinish(isFinish: Boolean) {
                if (mSubscription?.isUnsubscribed == false) {
                    mSubscription?.unsubscribe()
                }

                // The id is logged as it stands at finish and then reset to -1.
                if (mDownLoadVideoType == TYPE_SKY_ANIMATION_VIDEO) {
                    SkyAnimationLogHelper.downloadAction(mModelId, SkyAnimationLogHelper.CONTENT_TYPE_VIDEO, isFinish)
                }
                mModelId = -1
            }
        })
    }

    /**
     * Success posts 100 with the third flag false; failure posts 0 with it true.
     */
    fun disDownloadViewForFake(contentId: String, isSuccess: Boolean) {
        mSubscription?.unsubscribe()
        EventBus.getDefault().post(ProgressChangeEvent(if (isSuccess) 100 else 0, contentId, !isSuccess, true))
    }

    // 缩小并向上移动的收起动画
    private fun closeAnimation(contentId: String) {
        val progressbarLayout = mFloatView.mProgressbarLayout
        val height = UiUtils.getScreenHeight(EvviDexAppContext.getContext()) // 屏幕高度
        val width = UiUtils.getScreenWidth(EvviDexAppContext.getContext())

        val location = IntArray(2)
        // For example, on a 1080x2400 screen the start is (540,1200) and the target is (540,0), so
        // height0 is -1200: the view rises by half the screen height.
        location[0] = width / 2
        location[1] = height / 2

        val location1 = IntArray(2)
        location1[0] = location[0]
        location1[1] = 0

        // The view shrinks to 30% around its own centre in 300 ms, while the 500 ms translate is
        // still running.
        val scaleAnimation = ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 300
        scaleAnimation.fillAfter = true
        scaleAnimation.interpolator = AccelerateInterpolator()

        val height0 = location1[1] - location[1]
        val translateAnimation = TranslateAnimation(0.0f, 0.0f, 0.0f, height0.toFloat())
        translateAnimation.interpolator = AccelerateInterpolator()
        translateAnimation.duration = 500

        scaleAnimation.fillAfter = true
        translateAnimation.repeatCount = 0
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                if (isBackStage) {
                    val post = EventBus.getDefault()
                    post.post(DownloadVideoDownloadStateEvent(1, contentId))
                }
                contentView ?: return

                mFloatView.setProgressVisible(false)
                contentView.removeView(mFloatView as View)
                progressbarLayout.clearAnimation()

            }

            override fun onAnimationStart(animation: Animation?) {
            }


        })
        // Passing false keeps each child's own AccelerateInterpolator and duration.
        val set = AnimationSet(false)
        set.addAnimation(scaleAnimation)
        set.fillAfter = false
        set.addAnimation(translateAnimation)
        progressbarLayout.startAnimation(set)
    }
}
