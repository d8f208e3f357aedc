/*
 * Supplies one NewUserTaskItemView per new-user task item to a paged view, with the page count
 * taken from the list and pageName passed into each new view.
 */
package com.ss.android.evvidex.mine.model

import android.content.Context
import android.view.View

import com.ss.android.evvidex.common.base.adapter.BasePagerAdapter
import com.ss.android.evvidex.mine.view.NewUserTaskItemView

class NewUserTaskPagerAdapter(
    private val context: Context,
    private val data: List<UserTemplateNewUserTaskItem>,
    private val pageName: String
) : BasePagerAdapter() {
    override fun getCount(): Int {
        return data.size
    }

    override fun getView(convertView: View?, position: Int): View {
        // A convertView of another type, or null, casts to null, so a fresh view is built and
        // filled for this position.
        val convertView = convertView as? NewUserTaskItemView
        return convertView ?: createNewItemView(position)
    }

    private fun createNewItemView(position: Int): NewUserTaskItemView {
        val itemView = NewUserTaskItemView(context)
        itemView.update(data[position], pageName)
        return itemView
    }
}
