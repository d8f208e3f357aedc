/*
 * Shows a triple-image row of post cards, each using a square image URL built from the stored site
 * id. `update` must store the id before calling `updateView`, so that `getImageUrl` uses it.
 */
package com.ss.android.evvidex.circle.viewholder

import android.content.Context
import android.util.AttributeSet
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.detail.contributiontask.view.TripleImageLayout

class CircleOwnerItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TripleImageLayout<PostCard>(context, attrs, defStyleAttr) {

    /**
     * Stays empty until the first update call with a non-null id.
     */
    private var siteId = ""

    fun update(
        siteId: String?,
        postCards: ArrayList<PostCard>?
    ) {
        // A null siteId ignores the whole call and leaves the old cards showing.
        if (siteId != null) {
            this.siteId = siteId
            updateView(postCards)
        }
    }

    override fun getImageUrl(item: PostCard): String {
        val images = item.images
        // A card with null or empty images yields "", otherwise only its first image is used.
        return if (images?.isNotEmpty() != true) {
            ""
        } else Post.getSquareImageUrl(context, siteId, images[0].img_id)
    }

}
