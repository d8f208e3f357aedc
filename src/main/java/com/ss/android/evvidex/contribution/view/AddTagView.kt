/*
 * Shows a wrapping row of tappable text tags followed by an optional "add more" entry.
 * updateTagView rebuilds the row from a list: it replaces the stored tags, inflates one view per
 * non-empty string, and then appends the entry configured through setAddMoreContent, so that
 * setter must run first for the entry to appear. Tapping a tag removes it from the list and the
 * row, then reports its text through mTagDeleteAction.
 */
package com.ss.android.evvidex.contribution.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.view.WordWrapView
import platform.android.extension.bind
import platform.util.action.Action0
import platform.util.action.Action1

class AddTagView : LinearLayout {

    private val mWordView: WordWrapView by bind(R.id.add_tag_word_view)

    /**
     * Holds the tags last passed to updateTagView, and deleteTag removes a tag only when its text
     * is found here.
     */
    private val mCurrentSelectedTags = ArrayList<String>()

    var mTagDeleteAction: Action1<String>? = null

    private var mAddMoreContent = ""

    private var mAddMoreTagAction : Action0? = null

    constructor(context: Context) : super(context) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialView()
    }

    private fun initialView() {
        LayoutInflater.from(context).inflate(R.layout.layout_add_tag_view, this, true)
    }

    fun updateTagView(tag: List<String>) {
        mCurrentSelectedTags.clear()
        mCurrentSelectedTags.addAll(tag)
        mWordView.removeAllViews()
        mCurrentSelectedTags.forEach {
            addTagView(it)
        }
        setAddMoreView(mAddMoreContent,mAddMoreTagAction)
    }

    /**
     * An empty string is ignored, which keeps any earlier content and action. Nothing is drawn
     * until the next updateTagView.
     */
    fun setAddMoreContent(addMoreContent: String = "",moreTagClickAction:Action0?) {
        if (addMoreContent.isNotEmpty()){
            mAddMoreContent = addMoreContent
            mAddMoreTagAction = moreTagClickAction
        }
    }

    /**
     * Only the view is added; the list is not updated, so deleteTag removes this view only if the
     * same text is also in mCurrentSelectedTags.
     */
    fun addTagView(tag: String) {
        if (tag.isEmpty())
            return
        val tagV = LayoutInflater.from(context).inflate(
            R.layout.contribution_tag_selected,
            null
        ) as TextView
        tagV.text = tag
        // The text doubles as the view tag, so deleteTag can find the view with findViewWithTag
        // when no view is passed.
        tagV.tag = tag
        LogUtil.e("paddingTop: ${tagV.paddingLeft}")
        tagV.setOnClickListener {
            deleteTag(tag, tagV)
            mTagDeleteAction?.action(tag)
        }
        mWordView.addView(tagV)
    }

    /**
     * Called from updateTagView it lands after every tag, but tags appended later through
     * addTagView go after it.
     */
    private fun setAddMoreView(content: String, moreTagClickAction: Action0?) {
        if (content.isEmpty())
            return
        val contentV = LayoutInflater.from(context).inflate(
            R.layout.layout_contribution_add_tag,
            null
        ) as TextView
        contentV.text = content
        contentV.setOnClickListener {
            moreTagClickAction?.action()
        }
        mWordView.addView(contentV)
    }

    fun deleteTag(
        tag: String,
        viewToRemove: View? = null
    ) {
        // The lookup is by text, so with duplicates only the first list entry is removed. The
        // removed view is the one passed in, or else the first view whose tag equals the text.
        val idx = mCurrentSelectedTags.indexOf(tag)
        if (idx >= 0) {
            mCurrentSelectedTags.removeAt(idx)
            if (viewToRemove != null)
                mWordView.removeView(viewToRemove)
            else {
                val viewToRe = mWordView.findViewWithTag<View>(tag)
                if (viewToRe != null) {
                    mWordView.removeView(viewToRe)
                }
            }
        }
    }
}
