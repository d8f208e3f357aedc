/*
 * Shows a rating prompt and records which option the user picked. newInstance stores the current
 * page name and a cancelable flag in the arguments. onCreateView reads the page name and logs an
 * appearance, and onViewCreated wires four controls. The praise and complain buttons write
 * score_done as 0, start rating or feedback, dismiss and post scoreOrFeedback. The close and later
 * controls go through close(), which writes 1 and posts cancelScore. onCreateDialog removes the
 * title and background and applies a scale window animation.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScoreUtil
import com.ss.android.evvidex.feed.model.FeedHttpAgent

import kotlin.jvm.JvmStatic

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult

@PageName("dialog_score")
class ScoreDialogFragment : BaseDialogFragment() {
    /**
     * lateinit because it is only set in onCreateView; reading it earlier throws.
     */
    private lateinit var mRootView: View
    var mPageName:String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mRootView = inflater.inflate(R.layout.dialog_score_layout, container, false)
        // A missing cur_page becomes an empty page name, but the arguments themselves must exist.
        mPageName = arguments!!.getString("cur_page")?:""
        LogFacade.scoreAppearance(mPageName)
        return mRootView
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        rootView.findViewByIdCompat(R.id.close_img)?.setOnClickListener {
            close()
            LogFacade.clickScore(mPageName,"close")
        }
        rootView.findViewByIdCompat(R.id.cancel)?.setOnClickListener {
            close()
            LogFacade.clickScore(mPageName,"later")
        }
        rootView.findViewByIdCompat(R.id.good_score_rb)?.setOnClickListener {
            // Writes 0 here and on the complain path, while close() writes 1, so the stored value
            // separates answering from dismissing.
            AppSettingManager.modify("score_done", 0)
            context?.let {
                ScoreUtil.score(it)
            }
            // Uses dismissAllowingStateLoss so dismissing after the host has saved its state does
            // not throw.
            dismissAllowingStateLoss()
            LogFacade.clickScore(mPageName,"praise")
            postScoreOrFeedback()
        }

        rootView?.findViewByIdCompat(R.id.bad_score_rb)?.setOnClickListener {
            AppSettingManager.modify("score_done", 0)
            // activity may be null here and is passed through as is.
            IntentUtils.startFeedbackWebPageActivity(activity, null)
            dismissAllowingStateLoss()
            LogFacade.clickScore(mPageName,"complain")
            postScoreOrFeedback()
        }
    }

    /**
     * Shared by the close icon and the later button, which differ only in the label they log.
     */
    private fun close() {
        AppSettingManager.modify("score_done", 1)
        dismissAllowingStateLoss()
        postCancelScore()
    }

    /**
     * The title feature is requested here because requestFeature must run before the dialog's
     * content is set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mDialog: Dialog = super.onCreateDialog(savedInstanceState)
        val window = mDialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)

        val attributes = window?.attributes
        attributes?.windowAnimations = R.style.dialog_scale_anim
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        window?.setAttributes(attributes)
        return mDialog
    }

    /**
     * 取消评分统计
     */

    private fun postCancelScore() {
        // Hands the fragment to the HTTP layer as the request's lifecycle owner; success is
        // ignored and failure is marked handled.
        FeedHttpAgent.cancelScore(object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? = this@ScoreDialogFragment

            override fun success() {}

            override fun failed(result: FailedResult) {
                result.setIsHandled(true)
            }
        });
    }

    /**
     * 提交评分或吐槽
     */

    private fun postScoreOrFeedback() {
        // Configured like postCancelScore, so neither outcome of the submission produces further
        // handling here.
        FeedHttpAgent.scoreOrFeedback(object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? = this@ScoreDialogFragment

            override fun success() {}

            override fun failed(result: FailedResult) {
                result.setIsHandled(true)
            }
        })
    }

    companion object {
        /**
         * JvmStatic lets Java callers use ScoreDialogFragment.newInstance directly.
         */
        @JvmStatic
        fun newInstance(curPage: String): ScoreDialogFragment {
            val fragment = ScoreDialogFragment()
            val bundle = Bundle()
            bundle.putString("cur_page", curPage)
            // Stores the flag as false under this key name, spelled exactly as it appears.
            bundle.putBoolean("EXTRA_DIALOG_CANELABLE_KEY", false)
            fragment.arguments = bundle
            return fragment
        }
    }
}
