/*
 * Shows one post card in a search list: an optional cover image, the author's avatar and name, a
 * highlighted title and excerpt, and a read count. Callers build it with make(), which gets the
 * item view through BaseViewHolder.makeView. init() then finds the child views, and updateWithItem
 * fills them for each card. Taps on the author name or avatar go to userClickAction with the bound
 * card.
 */
package com.ss.android.evvidex.find.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AvatarImageView

import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * make() passes this class to BaseViewHolder.makeView to build the item view.
 */
@LayoutResource(R.layout.widget_search_course_item)
class SearchCourseViewHolder(
        val pageLifecycle: PageLifecycle,
        itemView: View,
        val pageName: String) : BaseViewHolder<PostCard>(itemView) {
    private lateinit var ivCoverImage: ImageView
    private lateinit var mAvatarImage: AvatarImageView
    private lateinit var tvUserName: TextView
    private lateinit var tvTitile: TextView
    private lateinit var tvExcerpt: TextView
    private lateinit var llInfo: LinearLayout
    private lateinit var tvReadCount: TextView
    /**
     * Called with the current card when the author name or avatar is tapped; if it is null, the
     * tap does nothing.
     */
    var userClickAction: Action1<PostCard>? = null
    /**
     * Each cast throws ClassCastException if the layout's view has another type, and a missing
     * view makes the cast fail too.
     */
    override fun init() {
        ivCoverImage = itemView.findViewByIdCompat(R.id.iv_course_image) as ImageView
        mAvatarImage = itemView.findViewByIdCompat(R.id.avatar_small) as AvatarImageView
        tvUserName = itemView.findViewByIdCompat(R.id.tv_author_name) as TextView
        tvTitile = itemView.findViewByIdCompat(R.id.tv_course_title) as TextView
        tvExcerpt = itemView.findViewByIdCompat(R.id.tv_course_excerpt) as TextView
        llInfo = itemView.findViewByIdCompat(R.id.ll_course_info) as LinearLayout
        tvReadCount = itemView.findViewByIdCompat(R.id.tv_course_read_count) as TextView
    }

    override fun updateWithItem(postCard: PostCard) {
        // Both branches set the height, because rows are reused and a height left from an earlier
        // card would stay. Assigning layoutParams back makes the view lay itself out again.
        val layoutParams = llInfo.layoutParams
        if (postCard.title_image?.url != null) {
            ivCoverImage.visibility = View.VISIBLE
            ImageLoaderUtils.displayImage(pageLifecycle, postCard.title_image?.url, ivCoverImage)
            // With a cover, the info column is fixed at 120dp, turned into pixels for the screen
            // density.
            layoutParams.height = DataTools.dip2px(itemView.context, 120f)
            llInfo.layoutParams = layoutParams
        } else {
            ivCoverImage.visibility = View.GONE
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            llInfo.layoutParams = layoutParams
        }
        // A card with no site leaves the avatar and name as the last bound card set them.
        postCard.site?.run {
            mAvatarImage.updateItem(this@SearchCourseViewHolder.pageLifecycle, icon, verifications, verification_list)
            tvUserName.text = name
        }
        tvTitile.text = Utils.getHighlightText(postCard.title, postCard.titleHlp, null)
        tvExcerpt.text = Utils.getHighlightText(postCard.excerpt, postCard.excerptHlp, null)
        // For example, views 58 shows "阅读数 58".
        tvReadCount.text = "阅读数 " + postCard.views
        // Listeners are set again on each bind, so a tap always reports the card now shown.
        tvUserName.noDoubleClick(rx.functions.Action1<Void> { userClickAction?.action(postCard) })
        mAvatarImage.noDoubleClick(rx.functions.Action1<Void> { userClickAction?.action(postCard) })
    }

    companion object {
        /**
         * Lets Java callers write SearchCourseViewHolder.make(...).
         */
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String): SearchCourseViewHolder {
            val view = BaseViewHolder.makeView(SearchCourseViewHolder::class.java)
            return SearchCourseViewHolder(pageLifecycle, view, pageName)
        }
    }
}
