/*
 * Lays out a post's tags as tappable chips in a collapsible tag view, picking an event, topic or
 * common layout for each tag. onTagsUpdated first drops any event tag whose sub-event tag is also
 * present, then orders events, topics and common tags before passing the list on to the base
 * class. The overrides addTagView and addMoreView build each chip and the expand control. Each
 * chip's tap logs a click and opens an event, contribution task or tag page through lifecycle, and
 * does nothing while lifecycle is null or yields no page refer.
 */
package com.ss.android.evvidex.detail.view.pic

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.contributiontask.controller.ContributionTaskDetailActivity
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.publish.circle.CollapseTagView

import kotlin.Pair

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

import rx.functions.Action1

class NewPicDetailTagView : CollapseTagView<TagEntity> {

    override var layoutMoreToRight = false
    /**
     * Must be set before taps can navigate; every tag click handler returns early when it or its
     * page refer is null.
     */
    var lifecycle: PageLifecycle? = null
    private val eventTagResId = R.layout.layout_new_pic_detail_event_tag
    private val circleTagResId = R.layout.layout_new_pic_detail_circle_tag
    private val commonTagResId = R.layout.layout_new_pic_detail_common_tag
    private val moreResId = R.layout.layout_new_pic_detail_tag_more
    override val collapseLineCount = 2

    init {
        setPadding(8.getDp().toInt(), 16.getDp().toInt(), 16.getDp().toInt(), 16.getDp().toInt())
    }

    constructor(context: Context) : this(context, null, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * Tag and chip pairs in the order chips were added; cleared at the start of each
     * onTagsUpdated.
     */
    val tagViews by lazy { ArrayList<Pair<TagEntity, TextView>>() }

    override fun addTagView(tag: TagEntity) {
        // Null or blank names get no chip and no tagViews entry.
        if(tag.tag_name.isNullOrBlank()) {
            return
        }
        val newTv = createTag(tag)
        newTv?.let {
            addView(it)
            tagViews.add(Pair(tag, it))
        }
    }

    private fun createTag(tag: TagEntity): TextView {
        // Events are tested before topics, matching orderTags, so a tag that is both gets the
        // event layout and sorts with events.
        return if (isEvent(tag)) {
            createEventTag(tag)
        } else if (tag.isTopic()) {
            createCircleTag(tag)
        } else {
            createCommonTag(tag)
        }
    }

    private fun createEventTag(tag: TagEntity): TextView {
        // Inflated without attaching, so addTagView is where the chip joins this view.
        val eventTagTv = LayoutInflater.from(context).inflate(eventTagResId, this, false) as TextView
        eventTagTv.text = tag.tag_name
        (eventTagTv as View).noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                val referInfo = lifecycle?.toPageRefer() ?: return
                // Contribution tags open the task detail by tag_id and, unlike other event tags,
                // log no click.
                if (tag.eventType == "contribution") {
                    val tagId = tag.tag_id
                    lifecycle?.startActivity(ContributionTaskDetailActivity.makeIntent(tagId, referInfo.pageName))
                } else {
                    val eventId = if (isEventCategory(tag)) tag.parent_event_id else tag.tag_id
                    // a sub-event tag opens its parent event's page, any other event tag its own page
                    ButtonClickLogHelper.clickNewBlogDetailTag("click_competition", referInfo.pageName)
                    val intent = EventPageActivity.makeIntent(referInfo.pageName, eventId, tag.tag_name)
                    intent.setClass(EvviDexApplication.instance(), EventPageActivity::class.java)
                    lifecycle?.startActivity(intent)
                }
            }
        })
        return eventTagTv
    }

    private fun createCircleTag(tag: TagEntity): TextView {
        val circleTagTv = LayoutInflater.from(context).inflate(circleTagResId, this, false) as TextView
        circleTagTv.text = tag.tag_name
        (circleTagTv as View).noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                val referInfo = lifecycle?.toPageRefer() ?: return
                ButtonClickLogHelper.clickNewBlogDetailTag("click_topic", referInfo.pageName)
                onCommonTagClick(tag)
            }
        })
        return circleTagTv
    }

    private fun createCommonTag(tag: TagEntity): TextView {
        val commonTagTv = LayoutInflater.from(context).inflate(commonTagResId, this, false) as TextView
        commonTagTv.text = tag.tag_name
        (commonTagTv as View).noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                val referInfo = lifecycle?.toPageRefer() ?: return
                ButtonClickLogHelper.clickNewBlogDetailTag("click_tag", referInfo.pageName)
                onCommonTagClick(tag)
            }
        })
        return commonTagTv
    }

    /**
     * Shared by topic and common chips: both open the tag page with tag_id and tag_name, after
     * their own click log.
     */
    private fun onCommonTagClick(t: TagEntity) {
        val referInfo = lifecycle?.toPageRefer() ?: return
        val intent = TagPageActivity.makeIntent(referInfo.pageName, t.tag_id, t.tag_name)
        intent.setClass(EvviDexApplication.instance(), TagPageActivity::class.java)
        lifecycle?.startActivity(intent)
    }

    override fun addMoreView() {
        moreView = LayoutInflater.from(context).inflate(moreResId, this, false)
        moreView!!.noDoubleClick(object : Action1<Void> {
            override fun call(t: Void?) {
                expand()
            }
        })
        this.addView(moreView)
    }

    // Drops tags that are the parent event of a sub-event tag also present
    private fun filterTags(tags: ArrayList<TagEntity>) {
        // Example: tags A (tag_id 5), B (parent_event_id 5) and C; B is a sub-event, A matches its
        // parent id and is removed, leaving B and C. A parent shared by two sub-events is listed
        // twice for removal.
        val eventCategoryTags = ArrayList<TagEntity>()
        val eventTagsToRemove = ArrayList<TagEntity>()
        tags.forEach {
            if (isEventCategory(it)) {
                eventCategoryTags.add(it)
            }
        }
        tags.forEach {
            val tag = it
            eventCategoryTags.forEach {
                if (it.parent_event_id == tag.tag_id) {
                    eventTagsToRemove.add(tag)
                }
            }
        }
        eventTagsToRemove.forEach {
            // Removes the first element equal to each entry, editing the caller's list in place.
            tags.remove(it)
        }
    }

    private fun orderTags(tags: ArrayList<TagEntity>) {
        val eventTags = ArrayList<TagEntity>()
        val circleTags = ArrayList<TagEntity>()
        val commonTags = ArrayList<TagEntity>()
        // Each group keeps its input order, e.g. [common X, topic Y, event Z, topic W] becomes [Z,
        // Y, W, X].
        tags.forEach {
            if (isEvent(it)) {
                eventTags.add(it)
            } else if(it.isTopic()) {
                circleTags.add(it)
            } else {
                commonTags.add(it)
            }
        }
        tags.clear()
        tags.addAll(eventTags)
        tags.addAll(circleTags)
        tags.addAll(commonTags)
    }

    private fun isEvent(t: TagEntity): Boolean {
        return t.isEventTag() || isEventCategory(t)
    }

    private fun isEventCategory(t: TagEntity): Boolean {
        // A tag counts as a sub-event when parent_event_id is non-blank and not "0"; "0" is
        // treated as no parent.
        return !t.parent_event_id.isNullOrBlank() && "0" != t.parent_event_id
    }

    override fun onTagsUpdated(tags: ArrayList<TagEntity>) {
        // tags is the caller's list and is filtered and reordered in place; filtering runs first
        // so removed parents never reach orderTags or the base class.
        tagViews.clear()
        filterTags(tags)
        orderTags(tags)
        super.onTagsUpdated(tags)
    }
}
