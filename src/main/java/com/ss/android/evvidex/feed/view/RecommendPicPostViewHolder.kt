/*
 * Binds one FeedCard's post into a feed row that shows images, the author, a recommendation
 * reason, liked users and action buttons. init looks up the child views once and gives the
 * liked-users list a horizontal layout. updateWithItem fills those views on every bind and wires
 * each tap to a nullable callback field, which the owner may assign at any time because it is read
 * only when the tap happens. init must run before updateWithItem, or the lateinit view fields
 * throw. Favoriting is split in two: the checkbox listener writes is_favorite and hands this
 * holder to favoriteCheckBoxClickAction, and the owner then calls setFavoriteBtnState or
 * updatePostFavoritesState to sync the checkbox, the liked-users list and the count.
 */
package com.ss.android.evvidex.feed.view

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bytedance.common.utility.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.common.view.RecycleViewDivider

import platform.android.util.ToastUtils
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@LayoutResource(R.layout.item_feed_list_post_image)
class RecommendPicPostViewHolder(itemView: View) : BaseViewHolder<FeedCard>(itemView) {
    /**
     * Passed as the second argument to userClickAction when a user in the liked-users row is
     * tapped, while an avatar tap passes an empty string, so the receiver can tell the two sources
     * apart.
     */
    private val LOG_POSTION_LIKE_LIST = "like_user"
    /**
     * Pixel width used for the recommendation reason row, set in init to 142 dp; at a density of 3
     * that is 426 px.
     */
    var mOtherWidth = 0f

    private lateinit var mContainerView: LinearLayout
    private lateinit var mItemBottom: LinearLayout
    private lateinit var mPostTime: TextView
    private lateinit var mBtnDislike: ImageView
    private lateinit var cbBtnUserFollow: CheckBox
    private lateinit var mReasonLayout: LinearLayout
    private lateinit var mUserName: TextView
    private lateinit var mExcerpt: TextView
    private lateinit var mCommentCount: TextView
    private lateinit var mFavoriteCount: TextView
    private lateinit var mSmallAvatar: AvatarImageView
    private lateinit var mFavoritesCheckBox: CheckBox
    private lateinit var mBtnComment: ImageView
    private lateinit var mBtnMore: ImageView
    private lateinit var mBtnShare: ImageView
    private lateinit var ivHotCommentArrow: ImageView
    private lateinit var tvHotComment: TextView
    private lateinit var mMarkLayout: View
    private lateinit var mSitesRecyclerView: RecyclerView
    private lateinit var mBtnReward: ImageView
    private lateinit var mImageCountLayout: View
    private lateinit var mImageCount: TextView

    /**
     * Each callback is null until the owner sets it, and a tap while it is null does nothing.
     */
    var reasonClickAction: Action1<ReferenceEntity>? = null
    var tagClickAction: Action1<TagEntity>? = null
    var imageClickAction: Action2<PostCard, String>? = null
    var userClickAction: Action2<String, String>? = null
    var favoriteCheckBoxClickAction: Action1<RecommendPicPostViewHolder>? = null
    var favoriteCountClickAction: Action1<String>? = null
    var commentBtnClickAction: Action2<PostCard, Boolean>? = null
    var shareClickAction: Action1<PostCard>? = null
    var rewardClickAction: Action1<PostCard>? = null
    var moreClickAction: Action1<PostCard>? = null
    var disLikeClickAction: Action2<View, PostCard>? = null
    var historyMarkClickAction: Action0? = null
    var userFollowClickAction: Action2<SiteEntity, CheckBox>? = null

    override fun init() {
        // dip2Px of 1 dp gives the pixels per dp, so the product below scales 142 dp to device
        // pixels.
        val screenDensity = UIUtils.dip2Px(itemView.context, 1f)
        mOtherWidth = 142 * screenDensity
        mMarkLayout = itemView.findViewById(R.id.mark_layout)
        mSmallAvatar = itemView.findViewById<AvatarImageView>(R.id.avatar_small)
        mUserName = itemView.findViewById<TextView>(R.id.user_name)
        mPostTime = itemView.findViewById<TextView>(R.id.post_time)
        mReasonLayout = itemView.findViewById<LinearLayout>(R.id.reason_layout)
        mBtnDislike = itemView.findViewById<ImageView>(R.id.btn_dislike)
        cbBtnUserFollow = itemView.findViewById<CheckBox>(R.id.btn_user_follow)
        mContainerView = itemView.findViewById<LinearLayout>(R.id.container)
        mImageCountLayout = itemView.findViewById(R.id.post_image_count)
        mImageCount = itemView.findViewById(R.id.pic_count_text)

        mItemBottom = itemView.findViewById<LinearLayout>(R.id.item_bottom)
        // These views are looked up inside the bottom bar, while the more button below is looked
        // up from the whole item view.
        mExcerpt = mItemBottom.findViewById<TextView>(R.id.excerpt)
        mBtnComment = mItemBottom.findViewById<ImageView>(R.id.btn_comment)
        mFavoritesCheckBox = mItemBottom.findViewById<CheckBox>(R.id.btn_favorite)
        mBtnShare = mItemBottom.findViewById<ImageView>(R.id.btn_share)
        mBtnReward = mItemBottom.findViewById<ImageView>(R.id.btn_reward)
        mBtnMore = itemView.findViewById<ImageView>(R.id.btn_more)
        mCommentCount = mItemBottom.findViewById<TextView>(R.id.comment_count)
        mFavoriteCount = mItemBottom.findViewById<TextView>(R.id.favorite_count)
        mSitesRecyclerView = mItemBottom.findViewById<RecyclerView>(R.id.sites_recyclerview)
        val mannagerTwo = LinearLayoutManager(EvviDexApplication.instance())
        mannagerTwo.setOrientation(LinearLayoutManager.HORIZONTAL)
        mSitesRecyclerView.setLayoutManager(mannagerTwo)
        // The divider is added here rather than in updateWithItem because the holder is reused;
        // adding it on every bind would stack one decoration per bind.
        mSitesRecyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(), LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_sezhi1_4dp))
        ivHotCommentArrow = mItemBottom.findViewById(R.id.comment_arrow)
        tvHotComment = mItemBottom.findViewById(R.id.hot_comment)
    }

    override fun updateWithItem(feedCard: FeedCard) {
        val postCard = feedCard.postCard
        if (feedCard.is_marked) {
            mMarkLayout.visibility = View.VISIBLE
            // The listener is cleared in the other branch so a recycled row that is no longer
            // marked does not keep firing the mark callback.
            mMarkLayout.setOnClickListener { v -> historyMarkClickAction?.action() }
        } else {
            mMarkLayout.visibility = View.GONE
            mMarkLayout.setOnClickListener(null)
        }

        // A null site or a null is_following both count as not following, so the follow button is
        // shown with its unfollowed text; once the user is following, the button is hidden.
        cbBtnUserFollow.isChecked = (postCard.site?.is_following ?: false)
        if (cbBtnUserFollow.isChecked) {
            cbBtnUserFollow.text = "已关注"
            cbBtnUserFollow.visibility = View.GONE
        } else {
            cbBtnUserFollow.text = "关注"
            cbBtnUserFollow.visibility = View.VISIBLE
        }
        cbBtnUserFollow.setOnClickListener {
            // postCard.site is read at click time, so nothing happens when the post has no site.
            // The checkbox itself is passed along so the caller can change its state.
            postCard.site?.let {
                userFollowClickAction?.action(it, cbBtnUserFollow)
            }
        }

        val site = postCard.site
        if (site != null) {
            mSmallAvatar.updateItem(site.icon, site.verifications, site.verification_list)
            mSmallAvatar.setOnClickListener { v -> userClickAction?.action(site.site_id, "") }
            mUserName.text = site.name
        } else {
            // Clearing the listener keeps a reused row from opening the site of the post it showed
            // before.
            mSmallAvatar.setOnClickListener(null)
            mUserName.text = ""
        }

        if (!TextUtils.isEmpty(postCard.created_at)) {
            mPostTime.visibility = View.VISIBLE
            mPostTime.text = DateTimeUtils.formatPretty(DateTimeUtils.parse(postCard.created_at))
        } else {
            mPostTime.visibility = View.GONE
        }


        mReasonLayout.removeAllViews()
        if (postCard.recomType != null) {
            // The width is mOtherWidth plus the measured width of the current post time text; for
            // example, 426 px plus 120 px gives 546 px.
            val reasonWidth = mOtherWidth + getStrWidth(mPostTime, mPostTime.text.toString())
            AppData.inst().setBlogRecomReason(mReasonLayout, postCard.recomType, reasonWidth, reasonClickAction)
        }


        // Both containers are emptied first because the holder is reused and layouts are appended.
        // Only the first two rows of mItemList are drawn: the first with false and the second with
        // true.
        mContainerView.removeAllViews()
        val itemSize = postCard.mItemList.size
        if (itemSize >= 1) {
            val list1 = postCard.mItemList[0]
            AppData.inst().addImageLayout(list1, mContainerView, false) { s -> imageClickAction?.action(postCard, s) }
            if (itemSize >= 2) {
                val list2 = postCard.mItemList[1]
                AppData.inst().addImageLayout(list2, mContainerView, true) { s -> imageClickAction?.action(postCard, s) }
                // The badge shows the total image count, not the remainder, and only when the
                // images exceed what the two drawn rows hold. For example, rows of 3 and 3 with 9
                // images show a badge for 9.
                if (postCard.images.size > list1.size + list2.size) {
                    mImageCountLayout.visibility = View.VISIBLE
                    val string = itemView.resources.getString(R.string.pic_count_tip)
                    val text = String.format(string, postCard.images.size)
                    mImageCount.text = text
                } else {
                    mImageCountLayout.visibility = View.GONE
                }
            } else {
                mImageCountLayout.visibility = View.GONE
            }
        }


        mFavoritesCheckBox.isChecked = postCard.is_favorite

        mFavoritesCheckBox.setOnClickListener(View.OnClickListener { v ->
            if (AccountManager.instance().isLogin && TextUtils.equals(AccountManager.instance().userId, postCard.author_id)) {
                ToastUtils.show("把喜欢的机会留给别人吧~")
                mFavoritesCheckBox.isChecked = !mFavoritesCheckBox.isChecked
                return@OnClickListener
            }
            // The new state goes into the model before the owner is notified, so the owner can
            // read it from item and then call updatePostFavoritesState.
            postCard.is_favorite = mFavoritesCheckBox.isChecked
            favoriteCheckBoxClickAction?.action(this@RecommendPicPostViewHolder)
        })

        // The comment button passes the current login state, while the comment count and the hot
        // comment always pass false.
        mBtnComment.setOnClickListener { v -> commentBtnClickAction?.action(postCard, AccountManager.isLogin) }
        mBtnShare.setOnClickListener { v -> shareClickAction?.action(postCard) }
        mBtnMore.setOnClickListener { v -> moreClickAction?.action(postCard) }

        // Title and excerpt share one view: both empty hides it; both present gives, for example,
        // title "A" and excerpt "b" as 「A」b; with only one present, the title is wrapped in corner
        // brackets and the excerpt is shown plain.
        if (TextUtils.isEmpty(postCard.excerpt) && TextUtils.isEmpty(postCard.title)) {
            mExcerpt.visibility = View.GONE
        } else if (!TextUtils.isEmpty(postCard.excerpt) && !TextUtils.isEmpty(postCard.title)) {
            mExcerpt.visibility = View.VISIBLE
            mExcerpt.text = "「" + postCard.title + "」" + postCard.excerpt
        } else {
            mExcerpt.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(postCard.title)) {
                mExcerpt.text = "「" + postCard.title + "」"
            } else {
                mExcerpt.text = postCard.excerpt
            }
        }

        //sites
        if (postCard.users != null) {
            val listSize = postCard.users.size
            if (listSize > 0) {
                mSitesRecyclerView.visibility = View.VISIBLE
                // The click handler looks up postCard.users by position at the moment of the tap,
                // so it follows any later change to that list.
                AppData.inst().getFeedHeaderViewList(itemView.context, postCard.users, mSitesRecyclerView) { _, position ->
                    userClickAction?.action(postCard.users[position].site_id, LOG_POSTION_LIKE_LIST)
                }
            } else {
                mSitesRecyclerView.visibility = View.GONE
            }
        } else {
            mSitesRecyclerView.visibility = View.GONE
        }

        if (postCard.favorites > 0) {
            mFavoriteCount.visibility = View.VISIBLE
            mFavoriteCount.text = String.format(itemView.resources.getString(R.string.feed_favorite_count), postCard.favorites)
            mFavoriteCount.setOnClickListener { favoriteCountClickAction?.action(postCard.post_id) }
        } else {
            mFavoriteCount.visibility = View.GONE
            mCommentCount.setCompoundDrawables(null, null, null, null)
        }
        if (postCard.comments > 0) {
            mCommentCount.visibility = View.VISIBLE
            mCommentCount.text = String.format(itemView.resources.getString(R.string.feed_comment_count), postCard.comments)
            mCommentCount.setOnClickListener { commentBtnClickAction?.action(postCard, false) }
        } else {
            mCommentCount.visibility = View.GONE
        }

        // The dislike button is passed along with the post so the caller has a view to work with.
        mBtnDislike.visibility = View.VISIBLE
        mBtnDislike.setOnClickListener {
            disLikeClickAction?.action(mBtnDislike, postCard)
        }
        // Only the first comment is shown, as author name, a full-width colon, then the content; a
        // tap opens comments the same way the comment count does.
        if (postCard.comment_list != null && postCard.comment_list.size > 0) {
            ivHotCommentArrow.visibility = View.VISIBLE
            tvHotComment.visibility = View.VISIBLE
            val model = postCard.comment_list[0]
            tvHotComment.text = "${model?.author?.name}：${model.content}"
            tvHotComment.setOnClickListener {
                commentBtnClickAction?.action(postCard, false)
            }
        } else {
            ivHotCommentArrow.visibility = View.GONE
            tvHotComment.visibility = View.GONE
        }

        // Stores the bind time in milliseconds on the post model.
        postCard.statTime = System.currentTimeMillis()
    }

    /**
     * Changes only the checkbox; the model and the counts are left as they are.
     */
    fun setFavoriteBtnState(isChecked: Boolean) {
        mFavoritesCheckBox.isChecked = isChecked
    }

    /**
     * Takes the checkbox as the current state. When unchecked, it removes the current user's first
     * entry from the liked users; when checked, it inserts a new entry for that user at the front
     * without looking for an existing one. It then redraws the count and the list.
     */
    fun updatePostFavoritesState() {
        val feedCard = item
        // Returns without touching is_favorite when there is no bound post or its users list is
        // null.
        if (feedCard?.postCard == null) {
            return
        }

        val postCard = feedCard.postCard
        if (postCard.users == null) {
            return
        }

        val userList = postCard.users

        if (!mFavoritesCheckBox.isChecked) {
            val size = userList.size
            // The loop breaks right after removeAt, so only the first match is removed and the
            // index never runs past the shrunken list.
            for (i in 0 until size) {
                if (TextUtils.equals(AccountManager.instance().userId, userList[i]?.site_id)) {
                    userList.removeAt(i)
                    break
                }
            }
        } else {
            val siteBase = SiteBase()
            siteBase.site_id = AccountManager.instance().userId
            siteBase.icon = AccountManager.instance().icon
            userList.add(0, siteBase)
        }

        // The count is drawn from postCard.favorites as stored; this method does not change that
        // number.
        if (postCard.favorites > 0) {
            mFavoriteCount.visibility = View.VISIBLE
            mFavoriteCount.text = EvviDexApplication.instance().getString(R.string.feed_favorite_count, postCard.favorites.toString())
        } else {
            mFavoriteCount.visibility = View.GONE
        }
        AppData.inst().getFeedHeaderViewList(itemView.context, userList, mSitesRecyclerView) { _, position ->
            userClickAction?.action(postCard.users[position].site_id, LOG_POSTION_LIKE_LIST)
        }
        // is_favorite is written last, after the list and the count have been redrawn.
        postCard.is_favorite = mFavoritesCheckBox.isChecked
    }

    /**
     * Returns the pixel width of str in the view's current paint, or 0 when the view is null or
     * the string is empty.
     */
    private fun getStrWidth(tv: TextView?, str: String?): Float {
        if (TextUtils.isEmpty(str) || tv == null) {
            return 0f
        }
        val textPaint = tv.paint
        return textPaint.measureText(str)
    }

    companion object {
        @JvmStatic
        fun make(): RecommendPicPostViewHolder {
            return BaseViewHolder.makeView(RecommendPicPostViewHolder::class.java).run {
                RecommendPicPostViewHolder(this)
            }
        }
    }
}
