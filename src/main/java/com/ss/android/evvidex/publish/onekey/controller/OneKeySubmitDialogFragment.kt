package com.ss.android.evvidex.publish.onekey.controller

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.publish.onekey.model.OneKeySubmitConfirmResult
import com.ss.android.evvidex.publish.onekey.model.OneKeySubmitHttpAgent
import com.ss.android.evvidex.publish.onekey.model.OneKeySubmitNoticeResult
import com.ss.android.evvidex.publish.onekey.model.OneKeySubmitPopupModel
import com.ss.android.evvidex.publish.onekey.view.OneKeySubmitPostPagerAdapter
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

/**
 * One one-key submission offer: its title, text and the works it would submit, paged eight at a
 * time. Confirm submits them; the notice opens the rules. However the dialog closes, the callback
 * hears that this offer is done.
 */
class OneKeySubmitDialogFragment : BaseDialogFragment() {

    interface Callback {
        fun onPopupConsumed(submitId: Long)
    }

    var callback: Callback? = null
    private var model = OneKeySubmitPopupModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getSerializable(KEY_MODEL) as? OneKeySubmitPopupModel)?.let { model = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_one_key_submit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.one_key_submit_tv_title).text = model.title
        view.findViewById<TextView>(R.id.one_key_submit_tv_subtitle).text = model.subtitle
        view.findViewById<TextView>(R.id.one_key_submit_tv_content).text = model.content
        val pageView = view.findViewById<TextView>(R.id.one_key_submit_tv_page)
        val pagerAdapter = OneKeySubmitPostPagerAdapter().apply { submitItems(model.posts) }
        val pager = view.findViewById<ViewPager>(R.id.one_key_submit_vp_posts)
        pager.adapter = pagerAdapter
        fun showPage(position: Int) {
            pageView.visibility = if (pagerAdapter.pageCount() > 1) View.VISIBLE else View.GONE
            pageView.text = "${position + 1}/${pagerAdapter.pageCount()}"
        }
        showPage(0)
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showPage(position)
        })
        view.findViewById<View>(R.id.one_key_submit_iv_close).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<View>(R.id.one_key_submit_tv_notice).setOnClickListener { showNotice() }
        view.findViewById<View>(R.id.one_key_submit_tv_confirm).setOnClickListener { confirm() }
    }

    private fun showNotice() {
        OneKeySubmitHttpAgent.getNotice(model.submitId, object : JsonResponseHandler<OneKeySubmitNoticeResult>() {
            override fun lifecycle(): PageLifecycle? = this@OneKeySubmitDialogFragment

            override fun success(data: OneKeySubmitNoticeResult) {
                val notice = data.resolvedData() ?: return
                if (isAdded) {
                    OneKeySubmitNoticeDialogFragment.newInstance(model.title, notice.noticeContent)
                            .show(childFragmentManager, NOTICE_TAG)
                }
            }
        })
    }

    private fun confirm() {
        OneKeySubmitHttpAgent.confirm(model.submitId, object : JsonResponseHandler<OneKeySubmitConfirmResult>() {
            override fun lifecycle(): PageLifecycle? = this@OneKeySubmitDialogFragment

            override fun success(data: OneKeySubmitConfirmResult) {
                ToastUtils.show(R.string.operation_successful)
                dismissAllowingStateLoss()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callback?.onPopupConsumed(model.submitId)
    }

    companion object {
        private const val KEY_MODEL = "one_key_submit_model"
        private const val NOTICE_TAG = "one_key_submit_notice"

        @JvmStatic
        fun newInstance(model: OneKeySubmitPopupModel): OneKeySubmitDialogFragment =
                OneKeySubmitDialogFragment().apply {
                    arguments = Bundle().apply { putSerializable(KEY_MODEL, model) }
                }
    }
}
