/*
 * Binds a FeedCard's collection card into a feed row: a header with the tag's cover, name and the
 * card's info text, and a body with the collection cover, name and post count. Tapping either the
 * header or the cover builds an intent for BlogDetailCollectionActivity and starts it from the
 * activity behind the page lifecycle. The companion make either wraps a given view or builds one
 * for this holder class.
 */
package com.ss.android.evvidex.detail.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.BlogDetailCollectionActivity
import com.ss.android.evvidex.publish.circle.TCCollection

import kotlin.jvm.JvmStatic

import platform.http.PageLifecycle

import widget.RoundedImageView

@LayoutResource(R.layout.feed_post_collection_item)
class FeedCollectionViewHolder(
    val pageLifecycle: PageLifecycle,
    val pageRefer: PageRefer,
    itemView: View
) : BaseViewHolder<FeedCard>(itemView) {

    /**
     * Assigned only in init, while updateWithItem and the click handlers read these, so init has
     * to run first or a lateinit access throws.
     */
    private lateinit var clHeaderContainer: ConstraintLayout
    private lateinit var ivCircleImage: RoundedImageView
    private lateinit var tvCircleName: TextView
    private lateinit var tvCircleInfo: TextView

    private lateinit var ivCollectionCover: ImageView
    private lateinit var tvCollectionName: TextView
    private lateinit var tvCollectionWorkCount: TextView

    override fun init() {
        clHeaderContainer = itemView.findViewById(R.id.feed_collection_item_header_container)
        ivCircleImage = itemView.findViewById(R.id.iv_image)
        tvCircleName = itemView.findViewById(R.id.tv_name)
        tvCircleInfo = itemView.findViewById(R.id.tv_info)
        ivCollectionCover = itemView.findViewById(R.id.feed_collection_item_image_container)
        tvCollectionName = itemView.findViewById(R.id.feed_collection_item_tv_set_name)
        tvCollectionWorkCount = itemView.findViewById(R.id.feed_collection_item_tv_set_work_count)
    }


    override fun updateWithItem(item: FeedCard) {
        // A card without a collection card returns before any view or listener is touched, so
        // whatever an earlier bind set stays on screen.
        val collectionCard = item.collectionCard ?: return
        // When tag is null the header image, name and info keep their old values, but the header
        // still gets its click listener below.
        collectionCard.tag?.let { tag ->
            GlideApp.with(itemView.context).load(tag.cover)
                .centerCrop()
                .into(ivCircleImage)

            tvCircleName.text = tag.tagName
            tvCircleInfo.text = collectionCard.info
        }

        clHeaderContainer.setOnClickListener {
            gotoCollectionDetail(collectionCard)
        }

        tvCollectionName.text = collectionCard.name
        // The raw count is followed by a fixed label, e.g. postCount 12 shows as 12 plus the
        // label, with no capping.
        tvCollectionWorkCount.text = "${collectionCard.postCount}组作品"

        GlideApp.with(itemView.context).load(collectionCard.coverImageUrl)
            .centerCrop()
            .into(ivCollectionCover)

        ivCollectionCover.setOnClickListener {
            gotoCollectionDetail(collectionCard)
        }
    }


    /**
     * The page name falls back to an empty string when the lifecycle has no page refer, and if no
     * activity can be resolved the intent is built but nothing starts.
     */
    private fun gotoCollectionDetail(collectionCard: TCCollection) {
        val intent = BlogDetailCollectionActivity.makeIntent(
            pageLifecycle,
            pageLifecycle.toPageRefer()?.pageName ?: "",
            collectionCard.id,
            collectionCard.tagId
        )
        pageLifecycle.toActivity()?.startActivity(intent)
    }

    companion object {
        @JvmStatic
        fun make(
            pageLifecycle: PageLifecycle,
            pageRefer: PageRefer,
            pItemView: View? = null
        ): FeedCollectionViewHolder {
            // A supplied view is reused as is; otherwise BaseViewHolder.makeView builds one for
            // this holder class.
            val view = pItemView ?: BaseViewHolder.makeView(FeedCollectionViewHolder::class.java)
            return FeedCollectionViewHolder(pageLifecycle, pageRefer, view)
        }
    }
}
