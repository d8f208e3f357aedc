/*
 * View holder that shows a VideoCoverModel's bitmap in the cover_img view of its layout; make
 * builds the item view through makeView and pairs it with a PageLifecycle.
 */
package com.ss.android.evvidex.publish.model

import android.view.View
import android.widget.ImageView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder

import platform.http.PageLifecycle

@LayoutResource(R.layout.layout_video_cover_item)
class VideoCoverHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseViewHolder<VideoCoverModel>(itemView) {


    /**
     * This field is lateinit, so init must run before updateWithItem, or reading it throws.
     */
    private lateinit var coverImage: ImageView

    override fun init() {
        coverImage = itemView.findViewById(R.id.cover_img)
    }

    override fun updateWithItem(item: VideoCoverModel) {
        item.coverBit?.let {
            coverImage.setImageBitmap(it)
        }
    }

    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): VideoCoverHolder {
            val itemView = makeView(VideoCoverHolder::class.java)
            return VideoCoverHolder(pageLifecycle,itemView)
        }
    }

}
