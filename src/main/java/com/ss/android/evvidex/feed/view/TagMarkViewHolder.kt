/*
 * Holds the image, name and checkbox of one tag row and fills them from a TagMarkModel each time
 * the row is bound. Because the checked state is set on every call, a recycled row shows its new
 * model's value rather than the value left by the row it held before.
 */
package com.ss.android.evvidex.feed.view

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.TagMarkModel
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.http.PageLifecycle

class TagMarkViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val ivTagImageView:ImageView by bind(itemView, R.id.iv_tag_image)
    private val tvTagName:TextView by bind(itemView, R.id.tv_tag_name)
    private val vbTagCheck:CheckBox by bind(itemView, R.id.cb_check_view)

    fun updateWithItem(item: TagMarkModel, pageLifecycle: PageLifecycle) {
        tvTagName.text = item.tagName
        vbTagCheck.setChecked(item.checked)
        // The image load is given pageLifecycle so that it is tied to the hosting page.
        ImageLoaderUtils.displayImage(pageLifecycle, item.url, ivTagImageView);
    }

}
