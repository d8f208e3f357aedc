package com.ss.android.evvidex.detail.circle

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.util.OverlayCloseIconDialogFragment
import platform.android.util.ToastUtils

/**
 * Lists the tags and hands the picked one to whenConfirm. Confirm does not dismiss the dialog
 * itself; only cancel does.
 */
class CircleTopTopicDialog(
    val tags: List<TagEntity>,
    val whenConfirm: ((tagEntity: TagEntity) -> Unit)
) : OverlayCloseIconDialogFragment() {


    override fun addContentView(inflater: LayoutInflater, container: ViewGroup?) {
        // attachToRoot is true, so the layout goes straight into container instead of being
        // returned for a caller to add.
        val contentHolder = inflater.inflate(R.layout.dialog_top_topic_select, container, true)

        val rvList = contentHolder.findViewById<RecyclerView>(R.id.dialog_top_topic_rv_list)
        rvList.isVerticalScrollBarEnabled = false
        rvList.layoutManager = LinearLayoutManager(activity)
        val adapter = TopCircleDialogTagAdapter(tags)
        rvList.adapter = adapter

        val tvHint = contentHolder.findViewById<TextView>(R.id.dialog_top_topic_tv_hint)
        // Integer division runs first: a 1080 px wide screen gives 1080/3*2 = 720, and 1000 px
        // gives 333*2 = 666.
        tvHint.minWidth = resources.displayMetrics.widthPixels.div(3).times(2)

        contentHolder.findViewById<View>(R.id.dialog_top_topic_tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        contentHolder.findViewById<View>(R.id.dialog_top_topic_tv_confirm).setOnClickListener {
            val selectedTagEntity = adapter.getSelectedTag()
            // Null means no row has been tapped yet, so the user gets a toast and whenConfirm is
            // not called.
            if(selectedTagEntity == null){
                ToastUtils.show(R.string.please_pick_tag_to_top)
            }else{
                whenConfirm.invoke(selectedTagEntity)
            }
        }
    }

}
