/*
 * A feed card holder that shows the first PostCard of its list either as a picture card (cover
 * image plus image count) or as a text card (title over a title image or a random tinted
 * background). updateWithItem picks the branch by the card's type, sizes the container from the
 * card's showWidth/showHeight, fills the like, comment and (on one page) view counts, and shows
 * the bottom bar only when at least one count is visible. The view references cached in init are
 * shared by every later bind, so init must run before updateWithItem.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import java.util.Random
import platform.android.extension.findViewByIdCompat
import platform.android.extension.getVisible
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1

/**
 * @label: 卡片单张图显示VIew
 */
@LayoutResource(R.layout.widget_post_item_single_image)
class BlogSingleImageViewHolder(val pageLifecycle: PageLifecycle, pageName: String, itemView: View) : BaseViewHolder<List<PostCard>>(itemView) {

    private lateinit var vContiner: View
    private lateinit var bgImageView: ImageView
    lateinit private var musicAlbumImageView: ImageView
    private lateinit var coverView: View
    private lateinit var tvPicCount: TextView
    lateinit private var bottomView: View
    lateinit private var tvLikeCount: TextView
    lateinit private var tvCommentCount: TextView
    lateinit private var tvViewCount: TextView
    lateinit private var titleLayout: View
    lateinit private var tvTitle: TextView

    /**
     * Maps indexes 0 to 2 to color resource IDs used as text-card backgrounds when a card has no
     * title image.
     */
    lateinit private var colorList: SparseArray<Int>

    var mPageName: String = pageName
    /**
     * Invoked with the bound card when the container is tapped; while null, taps do nothing.
     */
    var postClickAction: Action1<PostCard>? = null
    /**
     * The application instance, used only to format the image URL string resource.
     */
    var mContext: Context? = null

    override fun init() {
        colorList = SparseArray()
        colorList.append(0, R.color.post_text_bg_1)
        colorList.append(1, R.color.post_text_bg_2)
        colorList.append(2, R.color.post_text_bg_3)
        mContext = EvviDexApplication.instance()
        vContiner = itemView.findViewById(R.id.continer_view)
        bgImageView = itemView.findViewByIdCompat(R.id.iv_bg_imagview) as ImageView
        musicAlbumImageView = itemView.findViewByIdCompat(R.id.pic_music) as ImageView
        coverView = itemView.findViewById(R.id.layout_cover_view)
        tvPicCount = itemView.findViewByIdCompat(R.id.pic_count) as TextView
        bottomView = itemView.findViewById(R.id.bottom_view)
        tvLikeCount = itemView.findViewByIdCompat(R.id.tv_like_count) as TextView
        tvCommentCount = itemView.findViewByIdCompat(R.id.tv_comment_count) as TextView
        tvViewCount = itemView.findViewByIdCompat(R.id.tv_views_count) as TextView
        titleLayout = itemView.findViewById(R.id.layout_title)
        tvTitle = itemView.findViewByIdCompat(R.id.tv_post_title) as TextView
    }

    /**
     * Only the first element is shown, so an empty list throws here. Visibility is set before
     * calling each helper because the helpers may override it, as the text helper does when the
     * title is empty.
     */
    override fun updateWithItem(itemData: List<PostCard>) {
        var postCard = itemData[0]
        if (postCard.type != "text") {
            tvPicCount.visibility = View.VISIBLE
            this.updateItemView(postCard,vContiner,bgImageView,coverView,tvPicCount)
            titleLayout.visibility = View.GONE
        // 文字卡片
        } else {
            titleLayout.visibility = View.VISIBLE

            this.updateTextPostItemView(postCard,vContiner,bgImageView,coverView,titleLayout,tvTitle)

            tvPicCount.visibility = View.GONE
        }

        updateTextViewCount(tvLikeCount, postCard.favorites)
        updateTextViewCount(tvCommentCount, postCard.comments)
        // The view count is only filled on this page; elsewhere tvViewCount keeps whatever
        // visibility and text it already had.
        if (mPageName == "tab_me_pic") {
            updateTextViewCount(tvViewCount, postCard.views)
        }
        BlogDoubleImageViewHolder.updateMusicAlbumVisibility(musicAlbumImageView, postCard)

        // The bottom bar is hidden only when all three counts are hidden, e.g. a card with 0
        // likes, 0 comments and no shown views.
        bottomView.setVisible(tvLikeCount.getVisible() || tvViewCount.getVisible() || tvCommentCount.getVisible())

    }



    /**
     * 更新文字卡片
     */
    private fun updateTextPostItemView(postCard: PostCard, continerView: View, bgImageView: ImageView, coverView: View, titleLayout: View, titleView: TextView) {

        // Sizes are rounded up to whole pixels, so 120.3 becomes 121, and applied as LinearLayout
        // params on the container.
        val showWidth = Math.ceil(postCard.showWidth.toDouble()).toInt()
        val showHeight = Math.ceil(postCard.showHeight.toDouble()).toInt()
        val layoutParam = LinearLayout.LayoutParams(showWidth, showHeight)
        continerView.layoutParams = layoutParam

        if (!postCard.title_image?.url.isNullOrEmpty()) {
            ImageLoaderUtils.displayImage(pageLifecycle, postCard.title_image?.url, bgImageView, ColorDrawable())
        } else {
            // nextInt(3) gives 0, 1 or 2, which % 2 + 1 turns into 1, 2 or 1, so post_text_bg_2 is
            // picked twice as often as post_text_bg_3.
            val tag = Random().nextInt(3) % 2 + 1
            coverView.setBackgroundResource(colorList.get(tag)!!)
        }

        // Hides the title block that updateWithItem just made visible, so empty-titled text cards
        // show only the background.
        if (postCard.title.isNullOrEmpty()) {
            titleLayout.visibility = View.GONE
        }

        titleView.text = postCard.title
        // The title is set even when empty and is capped at three lines.
        titleView.maxLines = 3
        continerView.setOnClickListener {
            postClickAction?.action(postCard)
        }
    }


    /**
     * 刷新图片卡片
     */
    private  fun updateItemView(postCard: PostCard, continerView: View, bgImageView: ImageView, coverView: View, imageCount: TextView) {

        var showWidth = Math.ceil(postCard.showWidth.toDouble()).toInt()
        var showHeight = Math.ceil(postCard.showHeight.toDouble()).toInt()

        val layoutParam = LinearLayout.LayoutParams(showWidth, showHeight)
        continerView.layoutParams = layoutParam

        if (postCard.images != null) {
            val imageSize = postCard.images.size


            // 显示图片
            if (imageSize > 0) {
                val imageEntity = postCard.images[0] as ImageEntity
                // The resource string is formatted with the image's user_id, the size code "l" and
                // img_id, then prefixed with the image server base URL.
                val imageUrl = mContext?.getString(R.string.image_url, imageEntity.user_id, "l", imageEntity.img_id)
                ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + imageUrl, bgImageView, showWidth, showHeight)

                // The count badge appears only for multi-image cards, e.g. three images show "3";
                // a single image hides it.
                if (imageSize > 1) {
                    imageCount.visibility = View.VISIBLE
                    imageCount.text = imageSize.toString()
                } else {
                    imageCount.visibility = View.GONE
                }

            }


        } else {
            // With no image list, any pending or shown image is cleared so a recycled holder does
            // not keep the previous card's picture.
            ImageLoaderUtils.clearView(pageLifecycle, bgImageView.context, bgImageView)
            bgImageView.setImageDrawable(null)
            imageCount.visibility = View.GONE
        }
        continerView.setOnClickListener{
            postClickAction?.action(postCard)
        }
    }

    private fun updateTextViewCount(tv: TextView?, count: Int) {
        if (tv == null) {
            return
        }
        // Zero or negative counts hide the view and blank its text rather than showing "0".
        if (count > 0) {
            tv.visibility = View.VISIBLE
            tv.text = count.toString()
        } else {
            tv.visibility = View.GONE
            tv.text = ""
        }
    }

    companion object {

        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String): BlogSingleImageViewHolder {
            // Builds the holder around the view that makeView creates for this class.
            return BlogSingleImageViewHolder(pageLifecycle, pageName, makeView(BlogSingleImageViewHolder::class.java))
        }

    }
}
