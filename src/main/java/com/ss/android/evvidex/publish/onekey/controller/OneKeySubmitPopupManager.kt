/*
 * Fetches a list of popups for a logged-in user and shows them as dialogs one at a time, then runs
 * one completion callback. tryShow starts the request, and a successful result fills popupQueue
 * before calling showNext. Each dialog reports back through onPopupConsumed, which drops the head
 * and either shows the next popup or finishes. All state lives in this singleton, and isFetching
 * and isShowing keep runs from overlapping.
 */
package com.ss.android.evvidex.publish.onekey.controller

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.publish.onekey.model.OneKeySubmitHttpAgent
import com.ss.android.evvidex.publish.onekey.model.OneKeySubmitPopupModel
import com.ss.android.evvidex.publish.onekey.model.OneKeySubmitPopupResult
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import java.lang.ref.WeakReference
import java.util.ArrayDeque

/**
 * 拉取一键发稿图文弹窗列表并按序展示的管理器。
 *
 * 拉取到列表后按序展示，关闭当前后自动展示下一个，全部完成后执行 onDone。
 */
object OneKeySubmitPopupManager : OneKeySubmitDialogFragment.Callback {

    private const val DIALOG_TAG = "one_key_submit_dialog"

    /**
     * The weak reference keeps this singleton from holding the activity alive; showNext checks
     * whether it is gone.
     */
    private var hostRef: WeakReference<FragmentActivity>? = null
    private var onDoneCallback: (() -> Unit)? = null
    private val popupQueue = ArrayDeque<OneKeySubmitPopupModel>()
    private var isFetching = false

    /**
     * 尝试拉取并展示一键发稿弹窗。
     *
     * 如果用户未登录、正在拉取或正在展示，会直接回调 [onDone]；接口拉取失败时也会回调 [onDone]。
     *
     * @param activity 当前 Activity，用于拉取数据与弹窗 show。
     * @param onDone   全部弹窗处理完成后的回调（无弹窗时也会立即回调）。
     */
    @JvmStatic
    fun tryShow(activity: FragmentActivity, onDone: (() -> Unit)? = null) {
        // A rejected call gets its own onDone at once and does not replace the callback of the run
        // in progress.
        if (!AccountManager.isLogin || isFetching || isShowing) {
            onDone?.invoke()
            return
        }
        hostRef = WeakReference(activity)
        onDoneCallback = onDone
        isFetching = true

        OneKeySubmitHttpAgent.getPopupList(object : JsonResponseHandler<OneKeySubmitPopupResult>() {
            override fun lifecycle(): PageLifecycle? = activity as? PageLifecycle

            override fun success(data: OneKeySubmitPopupResult) {
                isFetching = false
                // Clearing first drops any popups left over from an earlier run that ended early.
                popupQueue.clear()
                val models = data.resolvedData()
                // A null result, a false have flag or an empty list all end the run without
                // showing anything.
                if (models == null || !models.have || models.popups.isEmpty()) {
                    invokeOnDone()
                    return
                }
                popupQueue.addAll(models.popups)
                showNext()
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                isFetching = false
                invokeOnDone()
            }
        })
    }

    override fun onPopupConsumed(submitId: Long) {
        isShowing = false
        if (popupQueue.isNotEmpty()) {
            // showNext only peeks, so the head is the popup just dismissed; with three queued,
            // this leaves two and the next is shown.
            popupQueue.removeFirst()
        }
        if (popupQueue.isEmpty()) {
            invokeOnDone()
        } else {
            showNext()
        }
    }

    private fun invokeOnDone() {
        val cb = onDoneCallback
        // The callback is cleared before it runs, so each stored callback fires at most once.
        onDoneCallback = null
        cb?.invoke()
    }

    private fun showNext() {
        val activity = hostRef?.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            invokeOnDone()
            return
        }
        val fm: FragmentManager = activity.supportFragmentManager
        // Showing a fragment after state is saved would throw, so the run ends instead.
        if (fm.isStateSaved) {
            invokeOnDone()
            return
        }
        if (isShowing) return

        val model = popupQueue.firstOrNull() ?: return
        isShowing = true
        val dialog = OneKeySubmitDialogFragment.newInstance(model)
        // The manager itself is the callback, so dismissing the dialog leads back to
        // onPopupConsumed.
        dialog.callback = this
        dialog.show(activity.supportFragmentManager, DIALOG_TAG)
    }

    private var isShowing = false
}
