/*
 * Lays out course-search suggestion items as single-line text tags. Each item with a non-blank
 * name gets its own inflated label. Setting `collapseLineCount` to `Int.MAX_VALUE` means the line
 * limit is never reached in practice. Tapping a label parses its `linkUrl` and opens it through
 * `BridgeUtil`, using the activity and page refer taken from `lifecycle`. `lifecycle` is read at
 * tap time, so it can be set after tags are added, but taps do nothing while it is null.
 */
package com.ss.android.evvidex.course.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.course.model.CourseSearchFindItem
import com.ss.android.evvidex.publish.circle.CollapseTagView

import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

class CourseSearchFindView : CollapseTagView<CourseSearchFindItem> {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var lifecycle: PageLifecycle? = null

    override val collapseLineCount: Int get() = Int.MAX_VALUE

    override fun addTagView(tag: CourseSearchFindItem) {
        super.addTagView(tag)
        // Blank names still go through `super.addTagView` but get no label.
        if (!tag.name.isNullOrBlank()) {
            val tagView = mInflater?.inflate(R.layout.lable_3_layout, this, false) as? TextView
            tagView?.apply {
                maxLines = 1
                text = tag.name
                noDoubleClick {
                    (lifecycle ?: return@noDoubleClick).toActivity()?.let { activity ->
                        val refer = (lifecycle ?: return@noDoubleClick).toPageRefer() ?: return@noDoubleClick
                        if (tag.linkUrl.isNullOrBlank()){
                            return@noDoubleClick
                        }
                        // Errors from parsing or opening are caught and printed, so a bad link
                        // does not crash the tap.
                        try {
                            val webViewData = BridgeUtil.parseWebViewUrl(tag.linkUrl)
                            if (webViewData != null) {
                                BridgeUtil.openPageFromType(activity, null, webViewData, refer.pageName)
                            }
                        }catch (e: Throwable){
                            e.printStackTrace()
                        }
                    }
                }
                // `TextView` has no `addView`, so this call goes to the enclosing tag layout. A
                // label is added only when inflation and the cast both succeed.
                addView(tagView)
            }

        }

    }
}
