/*
 * Shows a video's event tags as tappable cells: each tag passed to addTagView gets its own
 * inflated cell, and a click on it logs the tap and opens EventPageActivity. The lifecycle and
 * video fields are read when a cell is clicked, not when it is added, so they can be set after the
 * tags.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.publish.circle.CollapseTagView

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

class VideoDetailEventGroupView : CollapseTagView<TagEntity> {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun addTagView(tag: TagEntity) {
        super.addTagView(tag)
        // Inflated without attaching so the cell can be filled in before addView adds it at the
        // end.
        val tagRootView = LayoutInflater.from(context).inflate(R.layout.layout_video_detail_event_group_cell, this, false)
        val tagView = tagRootView.findViewById<TextView>(R.id.video_event_group_cell_tv_name)
        tagView.text = tag.tag_name
        tagRootView.noDoubleClick {
            // With no lifecycle, or no page refer from it, a click does nothing.
            lifecycle?.let { lifecycle ->
                lifecycle.toPageRefer()?.let { refer ->
                    // 没有父活动时使用当前标签id
                    val event_id = if (tag.parent_event_id.isNullOrBlank() || tag.parent_event_id == "0") tag.tag_id else tag.parent_event_id
                    // Logging needs video, but the page opens either way.
                    video?.let {
                        ButtonClickLogHelper.clickVideoDetailEvent(refer.pageName, tag.tag_id, tag.tag_name, it.authorId, it.vid)
                    }
                    // With parent_event_id "0" and tag_id "12" this opens event "12"; a parent id
                    // of "7" opens "7" instead.
                    lifecycle.startActivity(EventPageActivity.makeIntent(refer.pageName, event_id, tag.tag_name))
                }
            }
        }
        addView(tagRootView)
    }

    override val collapseLineCount: Int get() {
        return Int.MAX_VALUE
    }

    var lifecycle: PageLifecycle? = null
    var video: VideoCard? = null
}
