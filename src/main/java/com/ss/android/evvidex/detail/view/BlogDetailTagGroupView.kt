/*
 * Lays out a post's tags as a wrapping flow that can be collapsed to a limited number of rows, and
 * builds a clickable text view for each named tag. Incoming tags are filtered and regrouped
 * (events, then topics, then the rest) before the base class receives them. addTagView inflates
 * one layout per kind and wires clicks that open an event, contribution-task or tag page through
 * lifecycle. calculateHeight walks the children in order, storing one rectangle per child in
 * mLayoutRects and mLayoutChildren while it decides wraps, shrinking and whether the more view
 * shows. expand raises the row limit and asks for a fresh layout.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.contributiontask.controller.ContributionTaskDetailActivity
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.publish.circle.CollapseTagView

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle

open class BlogDetailTagGroupView : CollapseTagView<TagEntity> {

    /**
     * Source of the page referrer and the launcher for detail pages; while it is null, or yields
     * no referrer, tag clicks do nothing.
     */
    var lifecycle: PageLifecycle? = null

    /**
     * Rows allowed while collapsed, counted from 1: a tag may wrap only while currentRow is below
     * this, and at the limit it is shrunk instead. It starts at one row, and each expand adds
     * three.
     */
    protected var mCollapseLimitCount = 1

    open val eventTagResId = R.layout.layout_blog_detail_tag_event
    open val circleTagResId = R.layout.layout_blog_detail_tag_topic
    open val commonTagResId = R.layout.layout_blog_detail_tag_common
    /**
     * Because this is true, the more view is positioned by fillMoreToRightLayoutRect in each of
     * its branches, not by fillLayoutRect.
     */
    override val layoutMoreToRight = true
    open val moreResId = R.layout.layout_blog_detail_tag_more

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Rows are numbered from 1, and the first tag sets currentRow to 1. Children are visited in
     * child order, so hasTagFull only reflects children placed before the one being handled. A
     * child that gets no placement still adds an empty Rect, keeping mLayoutRects index-aligned
     * with mLayoutChildren.
     */
    override fun calculateHeight(totalWidth: Int): Int {
        mLayoutRects.clear()
        mLayoutChildren.clear()
        // With no tag children the view takes zero height and both layout lists stay empty.
        if (!childTagExisted())
            return 0
        var currentLeft = paddingLeft
        var currentTop = paddingTop
        var currentRow = 0
        val textSize = childCount
        // Holds the measured height of the child most recently visited, and the returned height is
        // based on it.
        var childMeasureHeight: Int = 0
        var hasTagFull = false
        for (j in 0 until textSize) {
            val mLayoutRect = Rect()
            val child = getChildAt(j)
            childMeasureHeight = child.measuredHeight
            if (child == moreView) { // 最后一个
                moreViewShowing = false
                // The more view stays hidden when the view is expanded, or when no earlier tag was
                // dropped and alwaysShowMore is off.
                if (!mCollapsed || !hasTagFull && !alwaysShowMore) {
                    // 没有折叠
                } else {
                    moreViewShowing = true
                    if (currentLeft + child.measuredWidth + paddingRight > totalWidth) {
                        // At or past the collapsed row limit, the more view cannot start a new
                        // row, so recallLayoutChildren supplies a left edge on the current row.
                        if (currentRow >= mCollapseLimitCount) {
                            // 已经到折叠的range了
                            val recallLeft = recallLayoutChildren(child, totalWidth, currentLeft)
                            if (layoutMoreToRight)
                                fillMoreToRightLayoutRect(child, mLayoutRect, recallLeft, currentTop, totalWidth)
                            else
                                fillLayoutRect(child, mLayoutRect, recallLeft, currentTop)
                            currentLeft = recallLeft + child.measuredWidth + paddingHorizontal
                            hasTagFull = true
                        } else {
                            // Below the row limit, the more view wraps to the start of a new row.
                            currentRow++
                            currentLeft = paddingLeft
                            currentTop += child.measuredHeight + paddingVertical
                            if (layoutMoreToRight)
                                fillMoreToRightLayoutRect(child, mLayoutRect, currentLeft, currentTop, totalWidth)
                            else
                                // 最后一个换下一行之后，更多Flow到最左上
                                fillLayoutRect(child, mLayoutRect, currentLeft, currentTop)
                            currentLeft = currentLeft + child.measuredWidth + paddingHorizontal
                        }
                    } else {
                        if (layoutMoreToRight)
                            fillMoreToRightLayoutRect(child, mLayoutRect, currentLeft, currentTop, totalWidth)
                        else
                            fillLayoutRect(child, mLayoutRect, currentLeft, currentTop)
                        currentLeft = currentLeft + child.measuredWidth + paddingHorizontal
                    }
                }
                // Visibility follows the decision above, so a hidden more view still gets an empty
                // rectangle in the lists.
                child.setVisible(moreViewShowing)
            } else if (child == mCollapseView) {
                // The collapse control is placed only when the view is expanded and more rows are
                // in use than the collapsed limit. Otherwise it gets an empty rectangle.
                if (!mCollapsed && currentRow > mCollapseLimitCount) {
                    if (currentLeft + child.measuredWidth + paddingRight > totalWidth) {
                        currentLeft = paddingLeft
                        currentTop += child.measuredHeight + paddingVertical
                        currentRow++
                    }
                    fillLayoutRect(child, mLayoutRect, currentLeft, currentTop)
                    currentLeft = currentLeft + child.measuredWidth + paddingHorizontal
                }
            }else if (!hasTagFull) {
                if (currentRow <= 0) {
                    currentLeft = paddingLeft
                    currentTop = paddingTop
                    currentRow++
                }
                // 取最后一个非空的 compound drawable
                val rightDrawable = (child as TextView).compoundDrawables.findLast {
                    it != null
                }

                val drawableWidth = if (rightDrawable == null) 0 else rightDrawable.intrinsicWidth
                Log.d("BlogTagView", "drawable width: ${drawableWidth}")
                val draPadding = if (drawableWidth == 0) 0 else UiUtils.dip2Px(context, 2f).toInt()
                // The text cap is 96dp without a drawable and 92dp with one. The minimum is 36dp
                // without and 32dp with, plus drawable and padding when checked.
                val tagMaxWidth = if (drawableWidth > 0) UiUtils.dip2Px(context, 92f).toInt(); else UiUtils.dip2Px(context, 96f).toInt();
                val tagMinWidth = if (drawableWidth > 0) UiUtils.dip2Px(context, 32f).toInt(); else UiUtils.dip2Px(context, 36f).toInt();
                child.maxWidth = tagMaxWidth + drawableWidth + draPadding

                child.measure(ViewGroup.LayoutParams.WRAP_CONTENT, childMeasureHeight)
                val expectRight = currentLeft + child.measuredWidth

                // The more view's width is reserved only on the last row allowed while collapsed,
                // because that is the row it shares with the tags.
                val shownMoreView: View? = if(mCollapsed && currentRow == mCollapseLimitCount) moreView else null
                val moreViewWidth = shownMoreView?.measuredWidth ?: 0
                Log.d("BlogTagView", "more view width: ${moreViewWidth}")
                // The tag overflows if it passes the right padding, or, while collapsed, if it
                // would overlap the space kept for the more view.
                if (expectRight + paddingRight > totalWidth || (mCollapsed && expectRight + paddingRight > totalWidth - moreViewWidth)) {
                    // Wrapping is allowed while below the row limit or whenever the view is
                    // expanded.
                    if (currentRow < mCollapseLimitCount || !mCollapsed) {
                        currentRow++
                        currentLeft = paddingLeft
                        currentTop += child.measuredHeight + paddingVertical
                        fillLayoutRect(child, mLayoutRect, currentLeft, currentTop)
                        currentLeft = currentLeft + child.measuredWidth + paddingHorizontal
                    } else {
                        // 缩短
                        val shortenWidth = totalWidth - currentLeft - moreViewWidth - paddingRight;
                        val needMinWidth = tagMinWidth + draPadding + drawableWidth
                        Log.d("BlogTagView", "new width: ${shortenWidth}, min width: $needMinWidth")

                        // A shortened tag does not set hasTagFull, so the next tag still tries the
                        // space left after it.
                        if (shortenWidth >= needMinWidth) {
                            // 达到防止缩得太狠的条件
                            child.maxWidth = shortenWidth
                            child.measure(ViewGroup.LayoutParams.WRAP_CONTENT, childMeasureHeight)

                            mLayoutRect.left = currentLeft
                            mLayoutRect.right = currentLeft + shortenWidth
                            mLayoutRect.top = currentTop
                            mLayoutRect.bottom = currentTop + child.measuredHeight

                            currentLeft = currentLeft + shortenWidth + paddingHorizontal
                        } else {
                            // Too little room remains for even a minimum-width tag. This tag and
                            // all later ones are dropped, which lets the more view show.
                            hasTagFull = true
                        }

                    }
                } else {
                    fillLayoutRect(child, mLayoutRect, currentLeft, currentTop)
                    currentLeft = currentLeft + child.measuredWidth + paddingHorizontal
                }
            }
            mLayoutRects.add(mLayoutRect)
            mLayoutChildren.add(child)
        }
        // The height is the top of the last row plus the measured height of the last child
        // visited, plus bottom padding.
        return currentTop + childMeasureHeight + paddingBottom
    }

    /**
     * The list is changed in place, first by filtering and then by ordering, before the base class
     * sees it.
     */
    override fun onTagsUpdated(tags: ArrayList<TagEntity>) {
        filterTags(tags)
        orderTags(tags)
        super.onTagsUpdated(tags)
    }

    override fun addTagView(tag: TagEntity) {
        // Tags with a null or blank name never get a view.
        if (tag.tag_name.isNullOrBlank()) return
        when {
            isEvent(tag) -> {
                addView(
                        LayoutInflater
                                .from(context)
                                .inflate(eventTagResId, this, false)
                                .let {
                                    (it as TextView).let {
                                        it.text = tag.tag_name
                                        it
                                    }
                                }
                                .also { view ->
                                    view.noDoubleClick {
                                        lifecycle?.toPageRefer()
                                                ?.let { refer ->
                                                    if (tag.eventType == "contribution") {
                                                        // Contribution events open the task page keyed by
                                                        // tag_id and send no click log.
                                                        val tagId = tag.tag_id
                                                        lifecycle?.startActivity(ContributionTaskDetailActivity.makeIntent(tagId, refer.pageName))
                                                    } else {
                                                        // A category tag opens the event page of its parent
                                                        // event. Any other event tag opens the page for its
                                                        // own id.
                                                        val eventId = if (isEventCategory(tag)) tag.parent_event_id else tag.tag_id
                                                        ButtonClickLogHelper.clickNewBlogDetailTag("click_competition", refer.pageName)
                                                        lifecycle?.startActivity(EventPageActivity
                                                                .makeIntent(refer.pageName, eventId, tag.tag_name).apply {
                                                                    setClass(EvviDexApplication.instance(), EventPageActivity::class.java)
                                                                })
                                                    }
                                                }
                                    }
                                })
            }
            // Topic and plain tags differ only in layout and log key. Both open the tag page
            // through onCommonTagClick.
            tag.isTopic() -> {
                addView(LayoutInflater.from(context).inflate(circleTagResId, this, false)
                        .let {
                            (it as TextView).let {
                                it.text = tag.tag_name
                                it
                            }
                        }
                        .also { view ->
                            view.noDoubleClick {
                                lifecycle?.toPageRefer()
                                        ?.let { refer ->
                                            ButtonClickLogHelper.clickNewBlogDetailTag("click_topic", refer.pageName)
                                            onCommonTagClick(tag)
                                        }
                            }
                        })
            }
            else -> {
                addView(LayoutInflater.from(context).inflate(commonTagResId, this, false)
                        .let {
                            (it as TextView).let {
                                it.text = tag.tag_name
                                it
                            }
                        }
                        .also { view ->
                            view.noDoubleClick {
                                lifecycle?.toPageRefer()
                                        ?.let { refer ->
                                            ButtonClickLogHelper.clickNewBlogDetailTag("click_tag", refer.pageName)
                                            onCommonTagClick(tag)
                                        }
                            }
                        })
            }
        }
    }

    /**
     * The more view is kept in moreView so calculateHeight can recognise it among the children.
     * Tapping it calls expand.
     */
    override fun addMoreView() {
        moreView = LayoutInflater.from(context).inflate(moreResId, this, false)
        moreView!!.noDoubleClick {
            expand()
        }
        addView(moreView)
    }

    /**
     * Each tap on the more view allows three more rows. requestLayout makes calculateHeight run
     * again under the new limit.
     */
    override fun expand() {
        mCollapseLimitCount += 3
        requestLayout()
        invalidate()
    }

    /**
     * 1. 过滤掉和事件专区父节点同ID的tag
     */
    private fun filterTags(tags: ArrayList<TagEntity>) {
        // Every event category in the list is collected first, so any tag whose tag_id equals one
        // of their parent_event_id values can be removed. The parent event then does not appear
        // next to its category.
        val categoryList = arrayListOf<TagEntity>()
        val filterList = arrayListOf<TagEntity>()
        tags.forEach {
            if (isEventCategory(it)) {
                categoryList.add(it)
            }
        }
        tags.forEach { tag ->
            categoryList.forEach { tc ->
                if (tc.parent_event_id == tag.tag_id) {
                    filterList.add(tag)
                }
            }
        }
        // If several categories share a parent, that parent is queued more than once, and each
        // remove call takes out one matching occurrence.
        filterList.forEach {
            tags.remove(it)
        }
    }

    /**
     * 对标签进行排序
     * 1. 事件放在第一位
     * 2. 话题放在第二位
     * 3. 标签放在第三位
     */
    private fun orderTags(tags: ArrayList<TagEntity>) {
        // This is a stable grouping, so tags keep their original order within each group.
        val eventList = ArrayList<TagEntity>()
        val topicList = ArrayList<TagEntity>()
        val otherList = ArrayList<TagEntity>()
        tags.forEach {
            when {
                // The event check comes before the topic check, matching addTagView, so a tag that
                // is both an event and a topic is treated as an event in both places.
                isEvent(it) -> {
                    eventList.add(it)
                }
                it.isTopic() -> {
                    topicList.add(it)
                }
                else -> {
                    otherList.add(it)
                }
            }
        }
        tags.clear()
        tags.addAll(eventList)
        tags.addAll(topicList)
        tags.addAll(otherList)
    }

    /**
     * The tag page is opened with tag_id and tag_name under the current page's name.
     */
    private fun onCommonTagClick(t: TagEntity) {
        lifecycle?.toPageRefer()?.let { refer ->
            lifecycle?.startActivity(TagPageActivity
                    .makeIntent(refer.pageName, t.tag_id, t.tag_name)
                    .apply {
                        setClass(EvviDexApplication.instance(), TagPageActivity::class.java)
                    })
        }
    }

    /**
     * An event is either a tag marked as an event or a tag that belongs to a parent event.
     */
    private fun isEvent(t: TagEntity) = t.isEventTag() || isEventCategory(t)

    /**
     * A category needs a parent_event_id that is not blank and not "0".
     */
    private fun isEventCategory(t: TagEntity) = !t.parent_event_id.isNullOrBlank() && t.parent_event_id != "0"

}
