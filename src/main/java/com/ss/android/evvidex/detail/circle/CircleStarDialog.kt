/*
 * Shows a dialog listing topics from the arguments in a RecyclerView, so the user can pick one to
 * star. The adapter tracks the selection. Confirm either shows a toast when nothing is selected,
 * or reports the chosen TagModel to the listener and closes the dialog. The listener is kept only
 * when the received dialog listener implements OnConfirmStarWorkListener.
 */
package com.ss.android.evvidex.detail.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.OverlayCloseIconDialogFragment
import platform.android.util.ToastUtils

@PageName("dialog_circle_star")
class CircleStarDialog : OverlayCloseIconDialogFragment() {

    interface OnConfirmStarWorkListener: BaseDialogFragment.BaseDialogListener {
        fun onConfirmStarWork(tagModel: TagModel)
    }

    private var mListener: OnConfirmStarWorkListener? = null

    /**
     * Any other listener type leaves mListener null, so a confirmed choice is dropped but the
     * dialog still closes.
     */
    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        if (listener is OnConfirmStarWorkListener) {
            mListener = listener
        }
    }

    /**
     * With attachToRoot set to true, inflate returns the container, so the lookups below search
     * the container's whole hierarchy.
     */
    override fun addContentView(inflater: LayoutInflater, container: ViewGroup?) {
        val rootView = inflater.inflate(R.layout.dialog_top_topic_select, container, true)
        rootView.apply {
            findViewById<TextView?>(R.id.dialog_top_topic_tv_title)?.setText(R.string.select_to_star_circle)

            findViewById<TextView?>(R.id.dialog_top_topic_tv_hint)?.setText(R.string.cancel_star_please_go_circle_detail_page)

            val rvList = findViewById<RecyclerView>(R.id.dialog_top_topic_rv_list)
            rvList.isVerticalScrollBarEnabled = false
            rvList.layoutManager = LinearLayoutManager(activity)

            // A missing or mistyped list gives null to the adapter. A missing id, or missing
            // arguments, both give -1.
            val topicList = arguments?.get(KEY_TOPIC_LIST) as? List<TagModel>
            val toStarId = arguments?.getInt(KEY_TO_STAR_ID, -1) ?: -1
            val adapter = StarCircleDialogTagAdapter(topicList, toStarId)
            rvList.adapter = adapter

            // Integer division runs first: a width of 1000 gives 1000 / 3 = 333, then 333 * 2 =
            // 666 pixels.
            findViewById<TextView>(R.id.dialog_top_topic_tv_hint)
                .minWidth = this@CircleStarDialog.resources.displayMetrics.widthPixels / 3 * 2

            findViewById<View>(R.id.dialog_top_topic_tv_cancel).setOnClickListener {
                dismissAllowingStateLoss()
            }
            // With no selection, the dialog stays open after the toast, so the user can still pick
            // a topic.
            findViewById<View>(R.id.dialog_top_topic_tv_confirm).setOnClickListener {
                val selectedTag = adapter.getSelectedTag()
                if (selectedTag == null) {
                    ToastUtils.show(R.string.please_pick_topic_to_star)
                } else {
                    mListener?.onConfirmStarWork(selectedTag)
                    dismissAllowingStateLoss()
                }
            }

        }
    }

    companion object {
        private const val KEY_TOPIC_LIST = "topic_list"
        private const val KEY_TO_STAR_ID = "to_star_id"
        /**
         * Both values travel in the arguments so the dialog can read them when it builds its
         * content. toStarId defaults to -1 when not given.
         */
        @JvmStatic
        fun newInstance(topics: ArrayList<TagModel>, toStarId: Int = -1): CircleStarDialog {
            return CircleStarDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_TOPIC_LIST, topics)
                    putInt(KEY_TO_STAR_ID, toStarId)
                }
            }
        }
    }
}
