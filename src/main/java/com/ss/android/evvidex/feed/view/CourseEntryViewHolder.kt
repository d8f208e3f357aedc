/*
 * View holder that shows a CourseGroup in a CourseItemView and has the cover image cleared when
 * the RecyclerView recycles the row. make builds the view in code at full width and content
 * height. When no parent is given, it falls back to the injected Application context.
 */
package com.ss.android.evvidex.feed.view

import android.app.Application
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener

import platform.http.PageLifecycle
import platform.nanoinject.NanoInject

@LayoutResource(R.layout.item_user_paid_course)
class CourseEntryViewHolder(itemView: View, private val pageLifecycle: PageLifecycle) : BaseViewHolder<CourseGroup>(itemView), OnViewRecycledListener {

    /**
     * Nothing to set up here; all binding happens in updateWithItem.
     */
    override fun init() {
    }

    /**
     * Binding only happens when itemView is a CourseItemView, as make builds it; otherwise the item
     * is ignored.
     */
    override fun updateWithItem(item: CourseGroup) {
        (itemView as? CourseItemView)?.updateView(pageLifecycle, item)
    }

    companion object {
        @JvmStatic
        fun make(parent: ViewGroup?, pageLifecycle: PageLifecycle) = CourseItemView(parent?.context ?: NanoInject.instance().get(Application::class.java)).let {
            // Set explicitly because the view is created in code rather than inflated into a
            // parent, so it has no layout params yet.
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            CourseEntryViewHolder(it, pageLifecycle)
        }
    }

    /**
     * Passes the cover image of the recycled row to ImageLoaderUtils to be cleared.
     */
    override fun onViewRecycled() {
        (itemView as? CourseItemView)?.clearView()
    }
}
