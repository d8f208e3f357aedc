/*
 * Shows a list of tags in a dialog and reports the one the user checks. parseArgs reads the tag
 * list back out of the arguments into tags, and addContentView then builds a
 * TopCircleDialogTagAdapter over that list, so tags has to be filled before the view is built or
 * the list comes up empty. The check marks live on the TagEntity objects themselves, and confirm
 * asks the adapter for the checked one.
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
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.util.OverlayCloseIconDialogFragment
import platform.android.util.ToastUtils

/**
 * Lists the tags and hands the picked one to whenConfirm. Confirm does not dismiss the dialog
 * itself; only cancel does. The tags are kept in the arguments. A dialog that the fragment manager
 * makes again has no whenConfirm, so it can only be closed.
 */
class CircleTopTopicDialog() : OverlayCloseIconDialogFragment() {

    var tags: List<TagEntity> = emptyList()
    var whenConfirm: ((tagEntity: TagEntity) -> Unit)? = null

    constructor(tags: List<TagEntity>, whenConfirm: (tagEntity: TagEntity) -> Unit) : this() {
        this.whenConfirm = whenConfirm
        // The tags are copied into an ArrayList because putSerializable needs a Serializable
        // value, which the List interface does not promise.
        arguments = Bundle().apply { putSerializable(ARG_TAGS, ArrayList(tags)) }
    }

    @Suppress("UNCHECKED_CAST")
    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        // A missing key or a value of another type gives null from as?, so tags falls back to an
        // empty list.
        tags = args?.getSerializable(ARG_TAGS) as? List<TagEntity> ?: emptyList()
    }


    override fun addContentView(inflater: LayoutInflater, container: ViewGroup?) {
        val contentHolder = inflater.inflate(R.layout.dialog_top_topic_select, container, true)

        val rvList = contentHolder.findViewById<RecyclerView>(R.id.dialog_top_topic_rv_list)
        rvList.isVerticalScrollBarEnabled = false
        rvList.layoutManager = LinearLayoutManager(activity)
        val adapter = TopCircleDialogTagAdapter(tags)
        rvList.adapter = adapter

        val tvHint = contentHolder.findViewById<TextView>(R.id.dialog_top_topic_tv_hint)
        // This is integer math: a 1080-pixel-wide screen gives 1080 / 3 = 360, times 2 = 720
        // pixels.
        tvHint.minWidth = resources.displayMetrics.widthPixels.div(3).times(2)

        contentHolder.findViewById<View>(R.id.dialog_top_topic_tv_cancel).setOnClickListener {
            dismissAllowingStateLoss()
        }
        contentHolder.findViewById<View>(R.id.dialog_top_topic_tv_confirm).setOnClickListener {
            val selectedTagEntity = adapter.getSelectedTag()
            if(selectedTagEntity == null){
                ToastUtils.show(R.string.please_pick_tag_to_top)
            }else{
                whenConfirm?.invoke(selectedTagEntity)
            }
        }
    }

    companion object {
        private const val ARG_TAGS = "tags"
    }

}
