/*
 * Binds one feed row that shows two post cards side by side. Each half gets a container sized from
 * the card's showWidth and showHeight, its first image loaded through ImageLoaderUtils, an
 * image-count badge, like/comment/view counters and a music marker. A holder is built through
 * make, and init looks up every child view; init must run before updateWithItem, which reads those
 * lateinit fields. updateWithItem runs the same steps for index 0 and index 1, so the list needs
 * at least two cards, and taps on either container go to postClickAction with that card.
 */
package com.ss.android.evvidex.feed.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import platform.android.extension.visible
import platform.http.PageLifecycle
import platform.util.action.Action1

@LayoutResource(R.layout.widget_post_item_double_image)
class BlogDoubleImageViewHolder(val pageLifecycle: PageLifecycle, pageName: String, itemView: View)
    : BaseViewHolder<List<PostCard>>(itemView) {

    /**
     * Set once from the constructor; only the value "tab_me_pic" changes how the view counters are
     * handled in updateWithItem.
     */
    private var mPageName: String = ""
    /**
     * Optional; while it is null, taps on a card container do nothing.
     */
    var postClickAction: Action1<PostCard>? = null
    /**
     * Filled in init with the application instance and used only to read the screen width when
     * binding.
     */
    var mContext: Context? = null
    private lateinit var vContiner_1: View
    private lateinit var bgImageView_1: ImageView
    private lateinit var musicAlbumImageView_1: ImageView

    //<!--图集胶片-->
    private lateinit var coverView_1: View
    private lateinit var tvPicCount_1: TextView

    //<!--底部点赞收藏评论-->
    private lateinit var bottomView_1: View
    private lateinit var tvLikeCount_1: TextView
    private lateinit var tvCommentCount_1: TextView
    private lateinit var tvViewCount_1: TextView

    //2
    private lateinit var vContiner_2: View
    private lateinit var bgImageView_2: ImageView
    private lateinit var musicAlbumImageView_2: ImageView

    //<!--图集胶片-->
    private lateinit var coverView_2: View
    private lateinit var tvPicCount_2: TextView

    //<!--底部点赞收藏评论-->
    private lateinit var bottomView_2: View
    private lateinit var tvLikeCount_2: TextView
    private lateinit var tvCommentCount_2: TextView
    private lateinit var tvViewCount_2: TextView

    init {
        mPageName = pageName
    }

    companion object {

        //<editor-fold desc="static">
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle, pageName: String): BlogDoubleImageViewHolder {
            // The view comes from BaseViewHolder.makeView for this class and is passed with the
            // page values to the constructor.
            val view = BaseViewHolder.makeView(BlogDoubleImageViewHolder::class.java)
            return BlogDoubleImageViewHolder(pageLifecycle, pageName, view)
        }

        @JvmStatic
        fun updateMusicAlbumVisibility(imageView: ImageView, postCard: PostCard) {
            if (postCard.musicModel != null) {
                imageView.visibility = View.VISIBLE
            } else {
                imageView.visibility = View.GONE
            }
        }

        //</editor-fold>
    }

    override fun init() {
        // Every lookup below must finish before updateWithItem runs, or the lateinit fields throw
        // when first read.
        mContext = EvviDexApplication.instance()
        // 1
        vContiner_1 = itemView.findViewById(R.id.continer_view_1)
        bgImageView_1 = itemView.findViewById(R.id.iv_bg_imagview_1)
        musicAlbumImageView_1 = itemView.findViewById(R.id.pic_music_1)
        //<!--图集胶片-->
        coverView_1 = itemView.findViewById(R.id.layout_cover_view_1)
        tvPicCount_1 = itemView.findViewById(R.id.pic_count_1)
        //<!--底部点赞收藏评论-->
        bottomView_1 = itemView.findViewById(R.id.bottom_view_1)
        tvLikeCount_1 = itemView.findViewById(R.id.tv_like_count_1)
        tvCommentCount_1 = itemView.findViewById(R.id.tv_comment_count_1)
        tvViewCount_1 = itemView.findViewById(R.id.tv_views_count_1)

        // 2
        vContiner_2 = itemView.findViewById(R.id.continer_view_2)
        bgImageView_2 = itemView.findViewById(R.id.iv_bg_imagview_2)
        musicAlbumImageView_2 = itemView.findViewById(R.id.pic_music_2)
        //<!--图集胶片-->
        coverView_2 = itemView.findViewById(R.id.layout_cover_view_2)
        tvPicCount_2 = itemView.findViewById(R.id.pic_count_2)
        //<!--底部点赞收藏评论-->
        bottomView_2 = itemView.findViewById(R.id.bottom_view_2)
        tvLikeCount_2 = itemView.findViewById(R.id.tv_like_count_2)
        tvCommentCount_2 = itemView.findViewById(R.id.tv_comment_count_2)
        tvViewCount_2 = itemView.findViewById(R.id.tv_views_count_2)
    }

    override fun updateWithItem(itemData: List<PostCard>) {
        //1
        val screenWidth = mContext?.resources?.displayMetrics?.widthPixels ?: 0
        var postData = itemData[0]
        updateItemView(postData, vContiner_1, bgImageView_1,
                coverView_1, tvPicCount_1)
        updateTextViewCount(tvLikeCount_1, postData.favorites)
        updateTextViewCount(tvCommentCount_1, postData.comments)
        // Outside the tab_me_pic page the view counter is not set here, so it keeps its earlier
        // visibility and text. On that page, a card with both likes and comments shows views only
        // when wider than a third of the screen: with 1080 pixels the limit is 360, so showWidth
        // 400 shows views and 300 hides them.
        if (mPageName == "tab_me_pic") {
            if (postData.favorites > 0 && postData.comments > 0) {
                if (postData.showWidth > screenWidth / 3) {
                    updateTextViewCount(tvViewCount_1, postData.views)
                } else {
                    tvViewCount_1.visible = false
                }
            } else {
                updateTextViewCount(tvViewCount_1, postData.views)
            }
        }

        updateMusicAlbumVisibility(musicAlbumImageView_1, postData)
        // The footer hides only when all three counters are hidden, for example zero likes, zero
        // comments and a hidden view counter.
        val visible = tvLikeCount_1.visible || tvCommentCount_1.visible || tvViewCount_1.visible
        bottomView_1.visible = visible

        //2
        postData = itemData[1]
        updateItemView(postData, vContiner_2, bgImageView_2,
                coverView_2, tvPicCount_2)
        updateTextViewCount(tvLikeCount_2, postData.favorites)
        updateTextViewCount(tvCommentCount_2, postData.comments)
        if (mPageName == "tab_me_pic") {
            if (postData.favorites > 0 && postData.comments > 0) {
                if (postData.showWidth > screenWidth / 3) {
                    updateTextViewCount(tvViewCount_2, postData.views)
                } else {
                    tvViewCount_2.visible = false
                }
            } else {
                updateTextViewCount(tvViewCount_2, postData.views)
            }
        }

        updateMusicAlbumVisibility(musicAlbumImageView_2, postData)
        bottomView_2.visible = tvLikeCount_2.visible || tvCommentCount_2.visible || tvViewCount_2.visible
    }


    /**
     * @param postCard          cell的数据
     * @param containerView     cell的容器
     * @param bgImageView       背景图
     * @param coverView         图片的阴影
     * @param imageCount        图片的总数
     */
    fun updateItemView(postCard: PostCard, containerView: View, bgImageView: ImageView, coverView: View, imageCount: TextView) {
        /*
          瀑布流图不规整，需要进行处理。
          按 PostCard 的 showWidth/showHeight 向上取整设置容器尺寸
         */
        val imgWidth = postCard.showWidth
        val imgHeight = postCard.showHeight
        // ceil rounds a fractional size up, so 359.2 becomes 360 and the container is never
        // smaller than the reported size.
        val cWidth = Math.ceil(imgWidth.toDouble()).toInt()
        val cHeight = Math.ceil(imgHeight.toDouble()).toInt()
        // Container size is applied before the null-images check, so a card whose images were
        // deleted still keeps its slot size.
        val layoutParams = LinearLayout.LayoutParams(cWidth, cHeight)
        containerView.layoutParams = layoutParams

        // 这里得进行判空处理，因为有些图片会被删除掉
        val imagesList = postCard.images
        if (imagesList != null && imagesList.size > 0) {
            // Only the first image is shown as the cover, with its URL built from that entity's
            // user_id and img_id.
            val imageEntity = imagesList[0] as ImageEntity
            val imageUrl = PostCard.getLargeImageUrl(containerView.context, imageEntity.user_id, imageEntity.img_id)
            // The rounded container size is also passed to the loader as the target size.
            ImageLoaderUtils.displayImage(pageLifecycle, imageUrl, bgImageView, cWidth, cHeight)
            //图集标记处理
            if (imagesList.size > 1) {
                imageCount.visibility = View.VISIBLE
                imageCount.text = imagesList.size.toString()
            } else {
                imageCount.visibility = View.GONE
            }
        } else {
            // Clearing the loader request and the drawable keeps a reused holder from showing the
            // previous card's image.
            ImageLoaderUtils.clearView(pageLifecycle, bgImageView.context, bgImageView)
            bgImageView.setImageDrawable(null)
            imageCount.visibility = View.GONE
        }
        // Each bind sets a new listener that captures this postCard, so a reused container reports
        // the card it currently shows.
        containerView.setOnClickListener {
            postClickAction?.action(postCard)
        }
    }


    /**
     * A zero or negative count hides the view and blanks its text, while a positive count shows
     * plain digits, so 1200 shows "1200".
     */
    fun updateTextViewCount(view: TextView, count: Int) {
        if (count > 0) {
            view.visibility = View.VISIBLE
            view.text = count.toString()
        } else {
            view.visibility = View.GONE
            view.text = ""
        }
    }

}
