/*
 * Shows a bottom sheet where the user picks one of five report reasons for a post and sends it.
 * makeFragment packs the post id, type and refer-refer value into the arguments, and onCreate
 * reads them back into fields. onViewCreated binds each reason button to postReportPost with an
 * index from 0 to 4. That index selects both the reason string sent through DialogHttpAgent and
 * the label LogFacade logs after a successful response. onStart pins the window to the bottom and
 * slides the root view up, and onDismiss starts the reverse slide before finishing the dismissal.
 */
package com.ss.android.evvidex.common.dialog.controller

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.dialog.model.DialogHttpAgent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils

import platform.android.extension.findViewByIdCompat
import platform.android.util.ToastUtils
import platform.http.responsehandler.SimpleJsonResponseHandler

@PageName("dialog_report")
class ReportDialogFragment : BaseDialogFragment() {
    /**
     * Assigned in onCreateView; tryShowAnim force-unwraps it, so the animation may only run once
     * the view has been inflated.
     */
    var mRootView: View? = null
    var mPostId: String? = null
    var mPostType: String? = null
    /**
     * Defaults to empty so the report log never receives null for this value.
     */
    var mReferRefer: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPostId = arguments?.getString("post_id")
        // Unlike the neighbouring reads, this one requires arguments to be present, which
        // makeFragment guarantees.
        mPostType = arguments!!.getString("type")
        // A missing key yields the "" default, and the elvis covers null arguments, so the field
        // always ends up non-null.
        mReferRefer = arguments?.getString(KEY_REFER_REFER, "") ?: ""
        if (mPostId != null){

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootView = inflater.inflate(R.layout.pop_repot_post_layout, container, false)
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRootView?.findViewByIdCompat(R.id.cancel_btn)?.setOnClickListener { dismiss() }
        // The indices are positions in both report_choices arrays, so each array needs at least
        // five entries in button order; for example, btn_report_type_3 sends reportChoices[2].
        mRootView?.findViewByIdCompat(R.id.btn_report_type_1)?.setOnClickListener { postReportPost(0) }
        mRootView?.findViewByIdCompat(R.id.btn_report_type_2)?.setOnClickListener { postReportPost(1) }
        mRootView?.findViewByIdCompat(R.id.btn_report_type_3)?.setOnClickListener { postReportPost(2) }
        mRootView?.findViewByIdCompat(R.id.btn_report_type_4)?.setOnClickListener { postReportPost(3) }
        mRootView?.findViewByIdCompat(R.id.btn_report_type_other)?.setOnClickListener { postReportPost(4) }
    }


    /**
     * Both labels come from the application resources at click time, and an index beyond either
     * array throws before any request is sent.
     */
    fun postReportPost(reportType: Int) {
        val res = EvviDexApplication.instance().resources
        val reportChoices = res.getStringArray(R.array.report_choices)
        val reportChoicesLogV3 = res.getStringArray(R.array.report_choices_logv3)
        // Only success is overridden: it dismisses, shows a toast and logs; failures fall to
        // SimpleJsonResponseHandler's own behaviour.
        val callback = object : SimpleJsonResponseHandler() {
            override fun success() {
                dismiss()
                ToastUtils.show("举报成功")
                LogFacade.report(pageRefer, mReferRefer, mPostType, reportChoicesLogV3[reportType], mPostId)
            }
        }

        // mPostId is passed as read from the arguments and may be null if post_id was never set.
        DialogHttpAgent.postReportPost(mPostId, reportChoices[reportType], callback)
    }

    override fun onStart() {
        super.onStart()
        // Zero decor padding, MATCH_PARENT width and bottom gravity make the sheet span the full
        // width at the screen's bottom edge; the transparent background removes the default dialog
        // frame.
        val window = dialog!!.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Called from onStart, so the slide-in replays each time the dialog becomes visible again.
        tryShowAnim(true, null)
    }

    /**
     * The Y translation is a fraction of the view's own height. Showing moves from 1f, one full
     * height below, to 0f in 300 ms, and hiding moves from 0f to 1f.
     */
    private fun tryShowAnim(isShowAnim: Boolean, listener: Animation.AnimationListener?): Boolean {
        val animationSet = AnimationSet(true)
        val transAnim = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, if (isShowAnim) 1f else 0f, Animation.RELATIVE_TO_SELF, if (isShowAnim) 0f else 1f)
        transAnim.duration = 300
        transAnim.interpolator = DecelerateInterpolator()

        animationSet.addAnimation(transAnim)

        val alphaAnim = AlphaAnimation(if (isShowAnim) 0f else 1f, 1f)
        alphaAnim.interpolator = DecelerateInterpolator(3f)
        alphaAnim.duration = 300

        animationSet.addAnimation(alphaAnim)
        mRootView!!.startAnimation(animationSet)
        return true
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Starts the slide-out and then calls super.dismiss, logging any throwable instead of letting
     * it propagate.
     */
    override fun onDismiss(dialog: DialogInterface) {
        tryShowAnim(false, null)
        try {
            super.dismiss()
        } catch (tr: Throwable) {
            LogcatUtils.logException(tr);
        }
    }

    companion object {
        const val KEY_REFER_REFER = "key_refer_refer"

        /**
         * Stores the post id, referer, type and refer-refer under the keys that onCreate reads.
         */
        fun makeFragment(postId: String, referer: String,referRefer: String, type: String): ReportDialogFragment {
            val fragment = ReportDialogFragment()
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putString("post_id", postId)
            bundle.putString("type", type)
            bundle.putString(KEY_REFER_REFER, referRefer)
            fragment.arguments = bundle
            return fragment
        }
    }


}
