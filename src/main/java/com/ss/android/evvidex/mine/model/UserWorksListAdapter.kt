/*
 * Binds a grid of a user's works, both video and post items, into a RecyclerView through
 * BaseMultiItemQuickAdapter, with every row using one shared layout. Each full bind goes through
 * convert into the inner view holder. The holder first looks up its views, then fills in the cover
 * image, type badge, title, like, comment and view counts, top mark, award or choiceness tag and
 * private lock from the item's video card or post card. The adapter owns state that every holder
 * reads: the gradient placeholder table, the rounded placeholder drawable, the corner radius and
 * the showTop switch. A partial refresh with the comment payload rebinds only the comment count,
 * and a recycled holder has its image cleared.
 */
package com.ss.android.evvidex.mine.model

import android.graphics.drawable.Drawable
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.data.entity.CommentListEntry
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.NumberUtils
import java.util.Random
import platform.android.extension.getVisible
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class UserWorksListAdapter(val mPageLifecycle: PageLifecycle, pageName: String, data: MutableList<MultipleUserWorksItem>?) : BaseMultiItemQuickAdapter<MultipleUserWorksItem, UserWorksListAdapter.UserWorkViewHolder>(data) {
    /**
     * Maps keys 0 to 3 to gradient drawables. Placeholders pick a random key in 0 until size(), so
     * the keys must stay consecutive from 0 for every pick to hit an entry.
     */
    private var colorList: SparseIntArray
    private var mRoundedDrawable: Drawable
    private val mRoundCornerRadius: Int
    /**
     * Read by updateTopMark at each bind, so a change only shows on rows bound after it unless the
     * adapter is notified.
     */
    var showTop = true

    init {
        // All view types map to one layout, so a single holder class serves every row and convert
        // branches on itemViewType instead.
        addItemType(MultipleUserWorksItem.TYPE_POST_FILM, R.layout.user_works_item)
        addItemType(MultipleUserWorksItem.TYPE_POST_PHOTO, R.layout.user_works_item)
        addItemType(MultipleUserWorksItem.TYPE_POST_TEXT, R.layout.user_works_item)
        addItemType(MultipleUserWorksItem.TYPE_VIDEO, R.layout.user_works_item)
        // 4: film video item
        addItemType(4, R.layout.user_works_item)
        colorList = SparseIntArray()
        colorList.append(0, R.drawable.shape_gradient_linear_blue_round)
        colorList.append(1, R.drawable.shape_gradient_linear_purple_round)
        colorList.append(2, R.drawable.shape_gradient_linear_orange_round)
        colorList.append(3, R.drawable.shape_gradient_linear_red_round)

        // Loaded once from application resources and passed to the rounded image loader by every
        // holder.
        mRoundedDrawable = EvviDexApplication.instance().resources.getDrawable(R.drawable.shape_sezhi3_round)
        mRoundCornerRadius = EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.user_works_round_corner)
    }

    /**
     * Clears the cover image through ImageLoaderUtils when the row is recycled, before it is
     * reused for another item.
     */
    override fun onViewRecycled(holder: UserWorkViewHolder) {
        super.onViewRecycled(holder)
        val imageView = holder.getView<ImageView>(R.id.user_works_image_view)
        if (imageView != null) {
            ImageLoaderUtils.clearView(mPageLifecycle, holder.itemView.context, imageView)
        }
    }

    /**
     * A null holder is skipped, while a null item is still passed on to the holder's convert.
     */
    override fun convert(helper: UserWorkViewHolder?, item: MultipleUserWorksItem?) {
        helper?.convert(item)
    }

    override fun onBindViewHolder(holder: UserWorkViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only an Int first payload takes the partial path; an empty list or any other payload
        // falls through to a full bind via super.
        if (payloads.isNotEmpty() && payloads[0] is Int) {
            // Adapter positions include header rows, so the header count is subtracted. For
            // example, with one header, position 3 maps to data index 2; indexes out of range are
            // ignored.
            val pos = position - headerLayoutCount
            if (pos in 0 until data.size) {
                val item = data[pos]
                // An Int payload other than PAYLOAD_COMMENT does nothing at all, not even a full
                // bind.
                if (payloads[0] == PAYLOAD_COMMENT) {
                    when {
                        // The post card is checked first, so an item carrying both cards only
                        // refreshes the post's comment count.
                        item.postCard != null -> holder.updateComment(item.postCard, null)
                        item.videoCard != null -> holder.updateComment(null, item.videoCard)
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Keeps view references that initView reloads on every convert; the three count containers are
     * looked up lazily once per holder and then kept.
     */
    inner class UserWorkViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private var worksTypeImageView: ImageView? = null
        private var worksImageView: ImageView? = null
        private var tvTopMark: TextView? = null
        private var flTagContainer: View? = null
        private var tvAward: View? = null
        private var tvChoiceness: View? = null
        private var bottomView: View? = null
        private var tvLikeCount: TextView? = null
        /**
         * Used without null checks by updateTextViewCount and convert, so the layout has to
         * contain this id.
         */
        private val mLikeContainer by lazy {
            itemView.findViewById<View>(R.id.user_works_ll_like_container)
        }
        private var tvCommentCount: TextView? = null
        private val mCommentContainer by lazy {
            itemView.findViewById<View>(R.id.user_works_ll_comment_container)
        }
        private var tvViewCount: TextView? = null
        private val mViewContainer by lazy {
            itemView.findViewById<View>(R.id.user_works_ll_view_container)
        }
        private var titleLayout: View? = null
        private var tvTitle: TextView? = null
        //视频审核中icon
        private var mUnderReviewIv: ImageView? = null
        private var mPrivateLockView: View? = null

        /**
         * Runs at the start of each convert, so the fields always point into this holder's own
         * itemView.
         */
        private fun initView() {
            worksTypeImageView = this.getView<ImageView>(R.id.user_works_type_image)
            worksImageView = getView<ImageView>(R.id.user_works_image_view)
            tvTopMark = getView<TextView>(R.id.user_works_top_mark)
            flTagContainer = getView(R.id.fl_user_tag_container)
            tvAward = getView(R.id.user_work_award)
            tvChoiceness = getView(R.id.iv_user_work_choiceness_tag)
            bottomView = getView(R.id.bottom_view)
            tvLikeCount = getView<TextView>(R.id.tv_like_count)

            tvCommentCount = getView<TextView>(R.id.tv_comment_count)
            tvViewCount = getView<TextView>(R.id.tv_view_count)
            titleLayout = getView(R.id.layout_title)
            tvTitle = getView<TextView>(R.id.tv_post_title)
            mUnderReviewIv = getView(R.id.iv_video_under_review)
            mPrivateLockView = getView(R.id.user_works_iv_private_lock)
        }

        fun convert(item: MultipleUserWorksItem?) {
            initView()
            val itemViewType = this.itemViewType
            // Video and type 4 rows read the video card. Every other type only resets the review
            // state here and is bound by the post part below.
            if (itemViewType == MultipleUserWorksItem.TYPE_VIDEO || itemViewType == 4) {
                // A null item, or a feed card with no video card, ends the bind here.
                item ?: return
                val videoCard = item.feedCard?.videoCard ?: return
                // The detailed cover is used only when its url is non-empty and its width isn't 0.
                // Otherwise the plain cover string is used, and displayImage falls back to a
                // random gradient if that is empty too.
                if (videoCard.coverDetail?.url?.isNotEmpty() == true && videoCard.coverDetail?.width != 0) {
                    displayImage(videoCard.coverDetail?.url, true)
                } else {
                    displayImage(videoCard.cover, true)
                }

                if (itemViewType == 4) {
                    worksTypeImageView?.setImageResource(R.drawable.ic_film_sign_small)
                } else {
                    worksTypeImageView?.setImageResource(R.drawable.ic_video_shadow_small)
                }
                worksTypeImageView?.visibility = View.VISIBLE

                resetUnderReview()
                updateTitleTv(itemViewType, videoCard.title)
                updateTextViewCount(mLikeContainer, tvLikeCount, videoCard.favorites)
                updateComment(null, videoCard)
                updateTextViewCount(mViewContainer, tvViewCount, videoCard.views)
                // Own works hide the view container even when the count is positive, overriding
                // updateTextViewCount.
                if (videoCard.isSelf) {
                    mViewContainer.setVisible(false)
                }
                updateTopMark(videoCard.isWorkTop)
                // Award and choiceness are exclusive: an award hides choiceness, and otherwise
                // choiceness follows isExcellent.
                if (videoCard.isVideoAward()) {
                    tvAward?.let {
                        it.setVisible(true)
                    }
                    tvChoiceness?.let {
                        it.setVisible(false)
                    }
                } else {
                    tvAward?.let {
                        it.setVisible(false)
                    }
                    tvChoiceness?.let {
                        it.setVisible(videoCard.isExcellent)
                    }
                }
                // The listener is attached only when the tag ended up visible. A tap opens the
                // circle tag page and does nothing when circleTag is null.
                tvChoiceness?.let {
                    if (it.getVisible()) {
                        it.setOnClickListener(View.OnClickListener {
                            videoCard.circleTag?.let { tag ->
                                BridgeUtil.jumpByUrl(mPageLifecycle, "evvidex://?type=tag&id=" + tag.tagId + "&tab=1")
                            }
                        })
                    }
                }

                // The tag container shows when at least one of the two tags is visible.
                flTagContainer?.setVisible(
                        (tvAward != null && tvAward!!.getVisible())
                                || (tvChoiceness != null && tvChoiceness!!.getVisible()))
                mPrivateLockView?.setVisible(
                        videoCard.isSelf)
            } else {
                resetUnderReview()
            }

            // Any row whose feed card has no post card stops here. Rows that have one go on to the
            // post binding, which sets the same shared views again.
            val postCard = item?.feedCard?.postCard ?: return
            var hasPhoto = false
            // hasPhoto records whether a real image was shown, and getBackgroundRes uses it to
            // choose the title bar shadow.
            if (itemViewType == MultipleUserWorksItem.TYPE_POST_TEXT) {
                hasPhoto = updateTextPostItemView(postCard)
                worksTypeImageView?.setImageResource(R.drawable.ic_post_small)
            } else if (itemViewType == MultipleUserWorksItem.TYPE_POST_FILM) {
                hasPhoto = updateItemView(postCard)
                worksTypeImageView?.setImageResource(R.drawable.ic_film_sign_small)
            } else {
                hasPhoto = updateItemView(postCard)
                // Live photos get a 14dp square badge, for example 42px at density 3. The size is
                // written into the badge's existing layout params in place.
                if (postCard.type == "live-photo") {
                    worksTypeImageView?.setImageResource(R.drawable.icon_live_photo)
                    val size = dpToPx(14f).toInt()
                    worksTypeImageView?.layoutParams?.width = size
                    worksTypeImageView?.layoutParams?.height = size
                } else {
                    worksTypeImageView?.setImageResource(R.drawable.ic_post_images_shadow_small)
                }
            }
            updateTitleTv(itemViewType, postCard.title, hasPhoto)
            updateTextViewCount(mLikeContainer, tvLikeCount, postCard.favorites)
            updateComment(postCard, null)
            updateTextViewCount(mViewContainer, tvViewCount, postCard.views)
            // On post cards isSelf is an Int, where 1 means the user's own work, while the video
            // card uses a Boolean.
            if (postCard.isSelf == 1) {
                mViewContainer.setVisible(false)
            }
            // A null isWorkTop counts as not pinned.
            updateTopMark(postCard.isWorkTop ?: false)
            if (postCard.isPostAward) {
                tvAward?.let {
                    it.setVisible(true)
                }
                tvChoiceness?.let {
                    it.setVisible(false)
                }
            } else {
                tvAward?.let {
                    it.setVisible(false)
                }
                val isVisible = postCard.isExcellent
                tvChoiceness?.let {
                    it.setVisible(isVisible)
                }
                if (isVisible) {
                    tvChoiceness?.let {
                        it.setOnClickListener(View.OnClickListener {
                            postCard.circleTag?.let { tag ->
                                BridgeUtil.jumpByUrl(mPageLifecycle, "evvidex://?type=tag&id=" + tag.tagId + "&tab=1")
                            }
                        })
                    }
                }
            }
            // The lock shows only for the user's own film posts.
            mPrivateLockView?.setVisible(postCard.isSelf == 1 && postCard.isFilm)
        }

        /**
         * 更新评论数，如果评论数未初始化，则不更新
         */
        fun updateComment(post: PostCard?, video: VideoCard?) {
            // Returns with no change when neither card gives an entry or when no comment list is
            // stored for that entry; otherwise shows the list's total count.
            val entry = CommentListEntry.from(post, video) ?: return
            val list = CommentList.query(entry) ?: return
            updateTextViewCount(mCommentContainer, tvCommentCount, list.totalCommentCount)
        }

        /**
         * Hides the under-review icon and shows the bottom bar and title, so each bind starts from
         * these visibilities.
         */
        private fun resetUnderReview() {
            mUnderReviewIv?.visibility = View.GONE
            bottomView?.visibility = View.VISIBLE
            titleLayout?.visibility = View.VISIBLE
        }

        private fun updateTextPostItemView(postCard: PostCard): Boolean {
            var hasPhoto = false
            // A non-empty title_image url is shown cropped. A null or empty url gets a random
            // gradient set directly as a resource, not through the image loader as
            // displayRandomImage does.
            if (postCard.title_image?.url?.isEmpty() == false) {
                displayImage(postCard.title_image.url, true)
                hasPhoto = true
            } else {
                val random = Random().nextInt(colorList.size())
                worksImageView?.setImageResource(colorList.get(random))
            }
            return hasPhoto
        }

        private fun updateTitleTv(viewType: Int?, title: String? = null, hasPhoto: Boolean = true) {
            // Photo posts, type 4 and empty titles hide the title bar. Both paths still set the
            // bottom shadow.
            if (viewType == MultipleUserWorksItem.TYPE_POST_PHOTO || viewType == 4 || title.isNullOrEmpty()) {
                titleLayout?.visibility = View.GONE
                bottomView?.setBackgroundResource(getBackgroundRes(viewType, hasPhoto))
                return
            }
            titleLayout?.visibility = View.VISIBLE
            tvTitle?.text = title
            tvTitle?.maxLines = 2
            bottomView?.setBackgroundResource(getBackgroundRes(viewType, hasPhoto))
        }

        /**
         * 获取底部阴影条
         */
        @DrawableRes
        private fun getBackgroundRes(viewType: Int?, hasPhoto: Boolean = true): Int {
            // Returning 0 makes setBackgroundResource remove the bottom bar's background, so rows
            // without a real image get no shadow.
            if (!hasPhoto) return 0
            // Video, type 4 and text posts get the full shadow; photo and film posts get the 50
            // variant.
            return if (viewType == MultipleUserWorksItem.TYPE_VIDEO || viewType == 4 || viewType == MultipleUserWorksItem.TYPE_POST_TEXT) {
                R.drawable.bg_user_pager_shadow
            } else {
                R.drawable.bg_user_pager_shadow_50
            }
        }

        private fun updateItemView(postCard: PostCard): Boolean {
            val images = postCard.images
            if (images != null && images.isNotEmpty()) {
                val imageEntity = images[0]
                // Only the first image is shown, with its square url as the main load and its
                // thumb url as the thumbnail.
                val url = Post.getSquareImageUrl(worksImageView?.context, imageEntity.user_id, imageEntity.img_id)
                displayImage(url, false, Post.getThumbImageUrl(worksImageView?.context, imageEntity.user_id, imageEntity.img_id))

                return true
            } else {
                // With no images, a random gradient is shown and false is returned, so the caller
                // drops the shadow.
                displayRandomImage()
            }
            return false
        }

        private fun updateTextViewCount(container: View, textView: TextView?, count: Int) {
            // A missing text view leaves the container untouched.
            if (textView == null) {
                return
            }
            // A zero or negative count hides both the container and the text. A positive count is
            // formatted by NumberUtils.parseToString.
            if (count > 0) {
                container.visibility = View.VISIBLE
                textView.visibility = View.VISIBLE
                textView.text = NumberUtils.parseToString(count)
            } else {
                container.visibility = View.GONE
                textView.visibility = View.GONE
                textView.text = ""
            }
        }

        private fun displayImage(imageUrl: String?, needCrop: Boolean = false, thumbNailUrl: String? = null) {
            // A null or empty url falls back to a random gradient; otherwise the image loads with
            // the shared corner radius and rounded placeholder.
            if (imageUrl.isNullOrEmpty()) {
                displayRandomImage()
            } else {
                ImageLoaderUtils.displayRoundedImage(
                        mPageLifecycle, imageUrl, thumbNailUrl, worksImageView,
                        mRoundCornerRadius, mRoundedDrawable, needCrop)
            }
        }

        private fun displayRandomImage() {
            // Picks a key uniformly on each call, so the same item may get a different color on
            // every rebind.
            val random = Random().nextInt(colorList.size())
            ImageLoaderUtils.displayImage(colorList.get(random), worksImageView)
        }

        private fun updateTopMark(isTop: Boolean) {
            // The pinned mark shows only when the item is pinned and the adapter's showTop is on.
            if (isTop && showTop) {
                tvTopMark?.visibility = View.VISIBLE
            } else {
                tvTopMark?.visibility = View.GONE
            }
        }

        private fun dpToPx(dp: Float): Float {
            val resources = EvviDexApplication.instance().resources
            val metrics = resources.displayMetrics
            // For example, 14dp at density 2.75 gives 38.5, which the caller's toInt truncates to
            // 38.
            return dp * metrics.density
        }
    }

    /**
     * Compared in onBindViewHolder. Pass it as the payload of notifyItemChanged(position,
     * PAYLOAD_COMMENT) to refresh only the comment count.
     */
    companion object {
        // 局部刷新：更新评论数
        const val PAYLOAD_COMMENT = 0
    }
}
