/*
 * Single-row tag view that disables tags by prefix match: a tag is disabled when it starts with
 * any entry of disableTags. For example, "Contest2024" is disabled by the entry "Contest".
 */
package com.ss.android.evvidex.publish

import android.content.Context
import android.util.AttributeSet

/**
 * @ClassName : PublishChooseVideoContestView
 */
class PublishChooseVideoContestView : CreateBlogTwoLineTagView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun checkDisabledTag(tag: String, disableTags: List<String>): Boolean {
        // Returns true at the first matching prefix; an empty list disables nothing.
        disableTags.forEach {
            if (tag.startsWith(it)) {
                return true
            }
        }
        return false
    }
}
