/*
 * Runs the download of a generated film video for a post and keeps a FilmVideoFloatView overlay in
 * the given RelativeLayout in step with it. showDownloadFloatView asks PhotoMovieHttpAgent for the
 * video URL. If none is ready yet, it shows the overlay, drives it with simulated
 * ProgressChangeEvent ticks paced by the reported average duration, and asks once more when the
 * ticks run out. With a URL it reuses or replaces the local file and starts the download service.
 * The overlay's close and back-stage buttons are wired here and post FilmVideoDownloadStateEvent
 * with 0 or 1.
 */
package com.ss.android.evvidex.photomovie.view

import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout

import com.ss.android.evvidex.comment.eventbus.FilmVideoDownloadStateEvent
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.FilmLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.eventbus.ProgressChangeEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.service.VideoDownloadHelper
import com.ss.android.evvidex.common.share.model.DownloadVideoEntry
import com.ss.android.evvidex.photomovie.DownloadGeneratedVideoLogger
import com.ss.android.evvidex.photomovie.model.PhotoMovieHttpAgent
import com.ss.android.evvidex.photomovie.model.VideoDownloadCallbackLogEvent
import com.ss.android.evvidex.photomovie.model.VideoDownloadCompleteEvent

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.util.action.Action0

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.concurrent.TimeUnit

class FilmVideoFloatViewManager(
        val fragment: BaseFragment,
        val pageName: String,
        val contentView: RelativeLayout) {
    /**
     * Holds the simulated-progress timer; cancelled at each new request and by the close button.
     */
    internal var mSubscription: Subscription? = null
    /**
     * One overlay is reused for every post; showFloatView detaches and re-adds it each time.
     */
    private var mFloatView: FilmVideoFloatView = FilmVideoFloatView(EvviDexAppContext.context)
    private var isBackStage: Boolean = "page_film" == pageName//仅胶片页可转为后台

    fun showDownloadFloatView(postCard: PostCard, shareVideoEntry: DownloadVideoEntry? = null, isFirst: Boolean = true) {
        // Cancels any timer from an earlier request so its ticks stop feeding the overlay, then
        // clears the field.
        mSubscription = mSubscription?.apply {
            unsubscribe()
        }
        mSubscription = null
        val musicId = postCard.musicModel?.musicId?.toString() ?: ""
        PhotoMovieHttpAgent.getFilmVideoUrl(pageName, fragment, postId = postCard.post_id, musicId = musicId) { strUrl, avg_duration, error ->
            if (strUrl.isEmpty()) {
                //获取下载路径失败
                if (isFirst) {
                    //仅加载第一次
                    showFloatView(postCard)

                    // Tick pacing: avg_duration 20 gives t = 20000 and a period of 200 ms, so the
                    // 99 ticks (values 0 to 98) span about 19.8 s and stop short of the 100 that
                    // triggers completion.
                    val t = avg_duration * 1000
                    val subs = Observable.interval(1, t / 100L, TimeUnit.MILLISECONDS)
                            .take(99)
                    // Ticks come from a background timer and are moved to the main thread before
                    // posting; the overlay drops values not above its current bar.
                    mSubscription = subs
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                EventBus.getDefault().post(ProgressChangeEvent(it.toInt(), postCard.post_id, false, true))
                            }, {
                                it.printStackTrace()
                            }, {
                                // isFirst is always true inside this branch, so finishing the
                                // ticks retries the URL request once with isFirst false.
                                if (isFirst) {
                                    //第一遍没有路径,延时调用自己
                                    showDownloadFloatView(postCard, shareVideoEntry, false)
                                }
                            })
                } else {
                    // Second empty result: report the error, log the failure and tell the overlay;
                    // no timer is started.
                    ToastUtils.showCenter(error)
                    shareVideoEntry?.let { EventBus.getDefault().post(VideoDownloadCallbackLogEvent(it, false, error)) }
                    //通知浮层下载失败
                    EventBus.getDefault().post(ProgressChangeEvent(99, postCard.post_id, true, true))
                    FilmLogHelper.downloadFilmVideo(pageName, postCard.post_id, postCard.author_id,
                            false, FilmLogHelper.ACTION_NO_EXIST)
                }
            } else {
                val mDownloadPath = VideoDownloadHelper.getVideoDownloadFileDir()
                // Without a download directory nothing is downloaded and the overlay is not shown.
                if (mDownloadPath.isNullOrBlank()) {
                    //保存路径为空
                    VideoDownloadHelper.showToastDownPathIsNULL()
                } else {
                    val fileName: String = VideoDownloadHelper.getDownLoadFileName(strUrl)
                    val mFile = File(mDownloadPath, fileName)
                    // An existing file goes straight to the share flow when a share entry is
                    // given, skipping the download and the overlay; otherwise it is deleted so the
                    // service writes a fresh copy.
                    if (mFile.exists()) {
                        if (shareVideoEntry != null) {
                            EventBus.getDefault().post(VideoDownloadCompleteEvent(shareVideoEntry, mFile.absolutePath, true))
                            return@getFilmVideoUrl
                        } else {
                            mFile.delete()
                        }
                    }
                    DownloadGeneratedVideoLogger.log(
                            "load_video_url_success",
                            url = strUrl,
                            path = mFile.absolutePath,
                            currentPage = fragment.pageName,
                            enterFrom = fragment.pageRefer,
                            contentId = postCard.post_id,
                            filename = fileName,
                            fileDir = mDownloadPath)
                    IntentUtils.startDownloadVideoService(fragment.activity, strUrl, postCard.post_id, fileName, mDownloadPath, shareVideoEntry)
                    // On the retry the overlay is already up from the first call and is not
                    // reloaded, so real download progress only shows once it passes the simulated
                    // value, up to 98.
                    if (isFirst) {
                        showFloatView(postCard)
                    }
                }

            }

        }
    }

    internal fun showFloatView(postCard: PostCard) {
        // Removing first lets the same view be re-added to this container; -1 for both sizes is
        // MATCH_PARENT, so the overlay covers the whole layout.
        contentView.removeView(mFloatView)
        val params = RelativeLayout.LayoutParams(-1, -1)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        contentView.addView(mFloatView, params)
        mFloatView.reloadView(postCard.post_id, this.isBackStage)
        mFloatView.setProgressVisible(true)
        // Callbacks are replaced on every show so they refer to the current post.
        mFloatView.onClickBackStag = Action0 { closeAnimation(postCard) }

        mFloatView.onClickClose = Action0 {
            // Close only hides the overlay and stops the simulated ticks; the view stays in the
            // container, and the download service is not touched here.
            mFloatView.setProgressVisible(false)
            mSubscription?.apply {
                if (!isUnsubscribed) {
                    unsubscribe()
                }
            }
            EventBus.getDefault().post(FilmVideoDownloadStateEvent(0, postCard))
        }
        mFloatView.setOnProgressFinishListener(object : FilmVideoFloatView.IOnProgressFinishListener {
            override fun onProgressFinish(isFinish: Boolean) {
                FilmLogHelper.downloadFilmVideo(pageName, postCard.post_id, postCard.author_id, isFinish)
            }
        })
    }

    private fun closeAnimation(postCard: PostCard) {
        // Only the overlay's inner progress layout is animated; the whole overlay is hidden and
        // removed at the end.
        val layout = mFloatView.mProgressbarLayout
        val screenHeight: Int = UiUtils.getScreenHeight(EvviDexAppContext.context)
        val screenWidth: Int = UiUtils.getScreenWidth(EvviDexAppContext.context)

        val v = 0.3f
        val startX: Float = (screenWidth / 2).toFloat()
        val startY: Float = (screenHeight / 2).toFloat()
        val toY: Float = 0f

        val location = intArrayOf(startX.toInt(), startY.toInt())
        // deltaY runs from screen centre to the top: a 1920-px-high screen gives startY 960 and
        // deltaY -960.
        val deltaY = toY - location[1]
        // Shrinks to 30% around the layout's own centre in 300 ms, while the 500 ms translation
        // moves it up; the listener sits on the longer translation, so its end is the end of the
        // whole set.
        val scaleAnimation = ScaleAnimation(1f, v, 1f, v, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 300
        scaleAnimation.fillAfter = true
        scaleAnimation.interpolator = AccelerateInterpolator()
        val translateAnimation = TranslateAnimation(0f, 0f, 0f, deltaY)
        translateAnimation.interpolator = AccelerateInterpolator()
        translateAnimation.duration = 500
        scaleAnimation.fillAfter = true
        translateAnimation.repeatCount = 0
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            // Removes the overlay from the container, so the next showFloatView adds it again;
            // state event 1 goes out only on the film page.
            override fun onAnimationEnd(animation: Animation?) {
                mFloatView.setProgressVisible(false)
                contentView.removeView(mFloatView)
                layout.clearAnimation()
                if (isBackStage) {
                    EventBus.getDefault().post(FilmVideoDownloadStateEvent(1, postCard));
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        // false lets each child keep its own AccelerateInterpolator.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(scaleAnimation)
        animationSet.fillAfter = false
        animationSet.addAnimation(translateAnimation)
        layout.startAnimation(animationSet)
    }

}
