/*
 * Batches post reads in memory and flushes them through EventMethodHelper. Each recorded read
 * updates one shared PostReadCountModel, and the first read of a batch starts a five-minute timer.
 * The batch is flushed when that timer finishes, when the hundredth read arrives, or when the app
 * goes to the background. Flushing posts a copy of the list, resets the model and stops the timer.
 */
package com.ss.android.evvidex.common.applog.monitor

import android.os.CountDownTimer
import com.ss.android.evvidex.common.applog.monitor.bean.PostReadCountModel
import com.ss.android.evvidex.common.util.LogcatUtils
import kotlin.jvm.JvmStatic

object MonitorHelper {
    private var tickTimer: BindPhoneNumberCountDownTimer? = null
    private val mPostReadCountBean = PostReadCountModel()
    @JvmStatic
    fun instance(): MonitorHelper {
        return this
    }
    /**
     * Runs 300000 ms with 60000 ms ticks; the ticks do nothing, and only finishing flushes.
     */
    class BindPhoneNumberCountDownTimer : CountDownTimer(5 * 60 * 1000, 60 * 1000) {

        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            sendPostReadCount()
        }
    }
    fun sendPostReadCount(postId: String) {
        LogcatUtils.e("sendPostReadCount: $postId")
        // A zero amount marks a new batch, so any old timer is replaced by a fresh five-minute
        // one.
        if (mPostReadCountBean.amount == 0) {
            tickTimer?.cancel()
            tickTimer = BindPhoneNumberCountDownTimer().apply {
                start()
            }
        }
        mPostReadCountBean.amount += 1
        val findPostData = mPostReadCountBean.postCountList.firstOrNull {
            it.postId == postId
        }
        if (findPostData == null) {
            val postCountModel = PostReadCountModel.PostCountModel()
            postCountModel.postId = postId
            postCountModel.count = 1
            mPostReadCountBean.postCountList.add(postCountModel)
        } else {
            findPostData.count += 1
        }
        // Amount counts every read, not distinct posts, so the hundredth read triggers the flush.
        if (mPostReadCountBean.amount > 99) {
            sendPostReadCount()
        }
    }

    fun sendPostReadCount() {
        LogcatUtils.e("sendPostReadCount")
        if (mPostReadCountBean.postCountList.size > 0) {
            val newPostList = ArrayList<PostReadCountModel.PostCountModel>()
            newPostList.addAll(mPostReadCountBean.postCountList)
            mPostReadCountBean.postCountList.clear()
            mPostReadCountBean.amount = 0
            EventMethodHelper.postBlogReadCountData(newPostList)
        }
        tickTimer?.cancel()
    }

    fun setAppBackground(intoBackground: Boolean) {

        if (intoBackground) {
            sendPostReadCount()
        }
    }

}
