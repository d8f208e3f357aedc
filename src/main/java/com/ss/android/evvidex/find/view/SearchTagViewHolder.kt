/*
 * Binds a SearchTagModel to a search-result row showing the tag name and post count. init finds
 * the text views and prepares a prize icon once. updateWithItem runs on each bind and needs init
 * to have run first, since the lateinit fields are set only there. Event tags get a theme colour,
 * the icon and an event post-count string; other tags get a different colour, no icon and the
 * plain string.
 */
package com.ss.android.evvidex.find.view

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.SearchTagModel

import platform.android.extension.findViewByIdCompat

@LayoutResource(R.layout.widget_search_tag_item)
class SearchTagViewHolder(itemView: View, val pageName: String) : BaseViewHolder<SearchTagModel>(itemView) {

    companion object {
        @JvmStatic
        fun make(pageName: String): SearchTagViewHolder {
            val view = makeView(SearchTagViewHolder::class.java)
            return SearchTagViewHolder(view, pageName)
        }
    }

    private lateinit var mPostCountView: TextView
    private lateinit var mTagNameView: TextView
    private lateinit var mDrawable: Drawable

    override fun init() {
        mPostCountView = itemView.findViewByIdCompat(R.id.post_count) as TextView
        mTagNameView = itemView.findViewByIdCompat(R.id.tag_name) as TextView

        mDrawable = itemView.context.resources.getDrawable(R.drawable.ic_prize)
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here to its
        // minimum size; otherwise the icon would not show.
        mDrawable.setBounds(0, 0, mDrawable.minimumWidth, mDrawable.minimumHeight)
    }

    override fun updateWithItem(tagModel: SearchTagModel) {
        mTagNameView.text = tagModel.tagName

        if (tagModel.isEvent()) {
            mTagNameView.setTextColor(itemView.context.resources.getColor(R.color.theme_2))
            mTagNameView.setCompoundDrawables(mDrawable, null, null, null)
            mPostCountView.text = itemView.context.resources.getString(R.string.search_event_post_count, tagModel.postCount.toString())
        } else {
            mTagNameView.setTextColor(itemView.context.resources.getColor(R.color.sezhi_7))
            // The icon is cleared because a holder rebound after an event tag would otherwise keep
            // it.
            mTagNameView.setCompoundDrawables(null, null, null, null)
            mPostCountView.text = itemView.context.getString(R.string.search_tag_post_count, tagModel.postCount.toString())
        }
    }

}
