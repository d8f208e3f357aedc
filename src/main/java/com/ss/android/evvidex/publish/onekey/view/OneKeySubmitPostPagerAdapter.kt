/*
 * Splits a flat list of posts into pages of up to eight and shows each page as a four-column grid
 * backed by its own OneKeySubmitPostAdapter. submitItems supplies the data and notifies the pager.
 * Because getItemPosition returns POSITION_NONE, the pager then drops and recreates every page.
 * The page's RecyclerView is itself the key object, so isViewFromObject compares by identity.
 */
package com.ss.android.evvidex.publish.onekey.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter

import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.onekey.model.OneKeySubmitPostModel

class OneKeySubmitPostPagerAdapter : PagerAdapter() {

    companion object {
        /**
         * Eight items in four columns make two full rows per page.
         */
        const val PAGE_SIZE = 8
        private const val SPAN_COUNT = 4
    }

    private var pages: List<List<OneKeySubmitPostModel>> = emptyList()

    fun submitItems(items: List<OneKeySubmitPostModel>) {
        // chunked keeps order and leaves the last page short: 19 items give pages of 8, 8 and 3,
        // and an empty list gives zero pages.
        pages = items.chunked(PAGE_SIZE)
        notifyDataSetChanged()
    }

    fun pageCount(): Int = pages.size

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The root of the page layout must be a RecyclerView, or this cast throws.
        val recyclerView = LayoutInflater.from(container.context)
            .inflate(R.layout.item_one_key_submit_post_page, container, false) as RecyclerView
        recyclerView.layoutManager = GridLayoutManager(container.context, SPAN_COUNT)
        recyclerView.adapter = OneKeySubmitPostAdapter().apply {
            this.items = pages[position]
        }
        // Keeps the inner grid out of nested scrolling with the pager's parents.
        recyclerView.isNestedScrollingEnabled = false
        container.addView(recyclerView)
        return recyclerView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // Pages are always rebuilt when the data set changes
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
