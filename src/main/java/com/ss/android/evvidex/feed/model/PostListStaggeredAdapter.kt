/*
 * Binds a two-column staggered feed of photo, text, video and banner cards, and handles taps on
 * the cards' child views. Each row's itemType selects a converter, and photo-layout rows are split
 * again by whether they carry a post or a video. Image sizing goes through loadImageView, which
 * fits pictures to one column width with the height clamped between a minimum and a maximum. A
 * like updates the tapped view at once, then the server reply either confirms it and posts a
 * LikePostEvent or rolls it back. String payloads let a rebind refresh only the like or share-mask
 * views.
 */
package com.ss.android.evvidex.feed.model

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.MemoryRecycleUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.glide.RoundedCornersTransformation
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.detail.contributiontask.controller.ContributionTaskDetailFragment
import com.ss.android.evvidex.detail.contributiontask.controller.ContributionTaskDetailWorkTabFragment
import com.ss.android.evvidex.detail.contributiontask.viewmodel.ContributionTaskDetailViewModel
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.feed.view.HomeSpaceHeaderView
import com.ss.android.evvidex.find.controller.SearchFragment
import com.ss.android.evvidex.find.controller.SearchImageListFragment
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.setting.controller.UserPagerActivity

import de.greenrobot.event.EventBus

import java.util.ArrayList
import java.util.Random

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action2
import platform.util.action.Action3

import rx.functions.Action0

/**
 * The adapter registers five item types but only four layouts, and it keeps per-page context
 * (pageLifecycle, pageName) that image loading, logging and navigation all read. inCircleWorkList
 * only decides which of the two film icons a photo post shows.
 */
class PostListStaggeredAdapter(
    val pageLifecycle: PageLifecycle,
    val pageName: String,
    dataList: ArrayList<MultiplePostStaggeredItem>,
    private val inCircleWorkList: Boolean = false
) : BaseMultiItemQuickAdapter<MultiplePostStaggeredItem, BaseViewHolder>(dataList) {

    /**
     * Called for taps on item_rl or tv_text_content, which are the card areas that are not the
     * image, avatar, like or share views. When it is null, such taps are still logged but do
     * nothing else.
     */
    open var onOtherAreaClicked: Action3<BaseQuickAdapter<Any, BaseViewHolder>, View, Int>? = null

    /**
     * Read by convertFromPhoto. Only when it is true can a non-empty post title replace the
     * content text on a card outside the search-image page.
     */
    open var showPostTitle: Boolean = false

    /**
     * This payload value and payloadShareMask below are the two strings that
     * bindActualPosViewWithPayLoads acts on. Any other string payload binds nothing, yet still
     * skips the full convert.
     */
    val PAYLOAD_LIKE = "like"
    val payloadShareMask = "shareMask"

    /**
     * Maps the keys 0 to 3 to gradient drawable resources. The keys are contiguous from 0, so
     * Random.nextInt(size()) in displayRandomImage always lands on a key that exists.
     */
    private var colorList: SparseIntArray
    /**
     *	图片展示宽度
     */
    private val mShowImageWidth: Float
    /**
     * Lower bound for a loaded image's height. A picture whose scaled height falls below it is
     * stretched to this height, and then takes the displayRoundedImage path.
     */
    private val mMinImageHeight: Float

    /**
     * Invoked from the photo image's long-click listener with the bound item and the pressed view.
     * The listener consumes the long press even when this is null.
     */
    open var picLongClickAction: Action2<MultiplePostStaggeredItem, View>? = null
    /**
     * Passed through to FeedLogHelper.tabRecommendClick on every recommendation log. It may stay
     * null.
     */
    open var homeTabModel: HomeTabModel? = null

    /**
     * Upper bound for a loaded image's height, set in init to twice the column width.
     */
    private val mMaxImageHeight: Float

    /**
     * Placeholder drawable for image loads. convert fetches it again before every bind, so each
     * load uses whatever this field holds when the load starts.
     */
    private var mRoundedDrawable: Drawable?

    private val mRoundCornerRadius: Int

    /**
     * Handles video share and video like actions. setOnItemChildClickListener sets its lifecycle
     * to the host fragment, so it has no lifecycle until that call is made.
     */
    var userFunc: TCUserFunctions = TCUserFunctions()

    /**
     * Every size below is computed once, from the application context and the screen width, when
     * the adapter is created. They are not recomputed on rotation or resize.
     */
    init {
        // Types 0 and 2 share the photo layout. Both fall into convert's final branch, and
        // convertPhotoViewHolder then tells post rows from video rows.
        addItemType(0, R.layout.item_blog_list_staggered_photo)
        addItemType(1, R.layout.item_blog_list_staggered_text)
        addItemType(2, R.layout.item_blog_list_staggered_photo)
        addItemType(3, R.layout.layout_home_staggered_common_video)
        addItemType(4, R.layout.item_blog_list_staggered_banner)

        colorList = SparseIntArray()
        colorList.append(0, R.drawable.shape_gradient_linear_blue_round)
        colorList.append(1, R.drawable.shape_gradient_linear_purple_round)
        colorList.append(2, R.drawable.shape_gradient_linear_orange_round)
        colorList.append(3, R.drawable.shape_gradient_linear_red_round)

        // The same placeholder is loaded again in convert. This first copy only matters if an
        // image loads before any row is bound.
        mRoundedDrawable = ContextCompat.getDrawable(EvviDexApplication.instance(), R.drawable.shape_sezhi3_round_4dp)
        mRoundCornerRadius = EvviDexApplication.instance().resources.getDimensionPixelSize(R.dimen.tag_item_round_corner)
        // Column width is half of the screen width minus 40dp of gutters. For example, with a
        // 1080-pixel screen and dip2Px returning 120 for 40dp, the width is (1080 - 120) / 2 =
        // 480.
        mShowImageWidth = (UiUtils.getScreenWidth(EvviDexApplication.instance()) - UiUtils.dip2Px(EvviDexApplication.instance(), 40f)) / 2
        // With the same example density, where dip2Px returns 300 for 100dp, the minimum height is
        // 300 pixels.
        mMinImageHeight = UiUtils.dip2Px(EvviDexApplication.instance(), 100f)
        // Caps tall images at a 1:2 width-to-height ratio. In the example, 480 * 2 = 960.
        mMaxImageHeight = mShowImageWidth * 2
    }

    /**
     * With an empty payload list the library's normal full bind runs. Otherwise this method works
     * on the data row directly and bypasses the base class.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // The adapter position includes header views, so the header count is removed to index
            // data. A header row gives a negative index and is skipped.
            val actualPos = position - this.headerLayoutCount
            if (data.isNotEmpty() && actualPos >= 0) {
                val actualItem = data[actualPos]
                // Falls back to a full convert only when no payload was a String, for example when
                // every payload was some other object type.
                if (!bindActualPosViewWithPayLoads(holder, actualItem, payloads)) {
                    convert(holder, actualItem)
                }
            }
        }
    }

    /**
     * Returns whether any payload was a String. This return value alone decides whether the caller
     * skips the full rebind.
     */
    private fun bindActualPosViewWithPayLoads(holder: BaseViewHolder, actualItem: MultiplePostStaggeredItem, payloads: MutableList<Any>): Boolean {
        var hit = false
        payloads.forEach {
            if (it is String) {
                hit = true
                when (it) {
                    // A post's like view reads is_favorite and favorites. A video row reads its
                    // liked and favorites fields instead, through updateLikeView.
                    PAYLOAD_LIKE -> {
                        val viewLike = holder.getView<LinearLayout?>(R.id.ll_like_layout)
                        if (viewLike != null) {
                            val postCard = actualItem.postCard
                            if (postCard != null) {
                                updatePostLikeView(viewLike, postCard.is_favorite, postCard.favorites)
                            } else {
                                actualItem.videoCard?.let {
                                    updateLikeView(viewLike, it.liked, it.favorites)
                                }
                            }
                        }
                    }
                    // Refreshes only the share-mask visibility, the share icons and the
                    // description text, without touching the images.
                    payloadShareMask -> {
                        updateShareGuideView(holder, actualItem)
                    }
                }
            }
        }
        return hit
    }

    /**
     * Dispatches on itemType. It then registers the child views whose clicks reach the listener
     * installed by setOnItemChildClickListener.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiplePostStaggeredItem?) {
        if (helper == null || item == null) {
            return
        }

        // Reloaded on every bind, before any converter runs, so all placeholders used during this
        // bind come from this fetch.
        mRoundedDrawable = ContextCompat.getDrawable(EvviDexApplication.instance(), R.drawable.shape_sezhi3_round_4dp)
        // item types as registered in init: 1 text, 3 common video, 4 banner, others photo
        if (item.itemType == 1) {
            convertTextViewHolder(helper, item)
        } else if (item.itemType == 3) {
            convertFromCommonVideo(helper, item)
        } else if (item.itemType == 4) {
            convertBannerViewHolder(helper, item)
        } else {
            convertPhotoViewHolder(helper, item)
        }

        // These ids are registered for every item type. Share-icon ids are added separately in
        // updateShareGuideView, which only photo-layout rows call.
        helper.addOnClickListener(R.id.atv_user_avatar)
        helper.addOnClickListener(R.id.tv_user_name)
        helper.addOnClickListener(R.id.ll_like_layout)
        helper.addOnClickListener(R.id.iv_image)
        helper.addOnClickListener(R.id.item_rl)
    }

    /**
     * Needs an Activity for the Glide request. If pageLifecycle cannot give one, the row keeps
     * whatever it showed before it was recycled.
     */
    private fun convertFromCommonVideo(vh: BaseViewHolder, item: MultiplePostStaggeredItem) {
        val videoCard = item.videoCard ?: return
        val activity = pageLifecycle.toActivity() ?: return

        val ivImage = vh.getView<ImageView>(R.id.iv_image)
        val tvTitle = vh.getView<TextView>(R.id.home_staggered_video_tv_content)
        val userName = vh.getView<TextView>(R.id.tv_user_name)
        val userAvatar = vh.getView<AvatarImageView>(R.id.atv_user_avatar)
        val tvDuration = vh.getView<TextView>(R.id.home_staggered_video_tv_duration)
        val tvFollow = vh.getView<View>(R.id.item_blog_list_follow_tip)

        var layoutParams = ivImage.layoutParams
        // The cover is forced to 16:9 at column width, with no min/max clamp. For example, 480 /
        // 16 * 9 = 270 pixels.
        layoutParams.height = ((mShowImageWidth / 16f) * 9).toInt()
        ivImage.layoutParams = layoutParams

        GlideApp.with(activity).load(videoCard.cover)
                .placeholder(mRoundedDrawable)
                .into(ivImage)
        if (videoCard.title.isNullOrBlank()) {
            tvTitle.setVisible(false)
        } else {
            tvTitle.setVisible(true)
            tvTitle.text = videoCard.title
        }
        // Duration is multiplied by 1000 before formatting, so a value of 90 is passed as 90000.
        tvDuration.text = DateTimeUtils.parseTimeDuration(videoCard.duration * 1000)
        videoCard.author?.let {
            userAvatar.updateItem(pageLifecycle, it.icon, it.verifications, it.verificationList)
            userName.text = it.name
            // The follow tip needs all three conditions: the viewer follows the author,
            // isAbFollowing is true, and the author is not the viewer.
            tvFollow?.setVisible(it.isFollowing && it.isAbFollowing && !it.isUserSelf)
        }

        val viewLike = vh.getView<View>(R.id.ll_like_layout)
        // Video rows use the post like renderer with the video's liked flag and count. Partial
        // like refreshes for videos use updateLikeView, which draws the same way.
        updatePostLikeView(viewLike, videoCard.liked, videoCard.favorites)
    }

    /**
     * Renders a video that landed on the photo layout. It reuses the photo card's views and swaps
     * the photo badges for a single film icon.
     */
    private fun convertFromBeatVideo(viewHolder: BaseViewHolder, item: MultiplePostStaggeredItem) {
        val videoCard = item.videoCard ?: return
        val ivImage = viewHolder.getView<ImageView>(R.id.iv_image)
        val atvAvatar = viewHolder.getView<AvatarImageView>(R.id.atv_user_avatar)
        val tvBeatTitle = viewHolder.getView<TextView>(R.id.tv_text_content)

        val coverDetail = videoCard.coverDetail
        val coverUrl = videoCard.coverDetail?.url
        // Uses the cover detail's own size and URL when that URL is non-empty. Otherwise it falls
        // back to the video's dimensions and its plain cover URL.
        if (coverDetail != null && coverUrl != null && coverUrl.isNotEmpty()) {
            loadImageView(ivImage, RoundedCornersTransformation.CornerType.ALL, coverDetail.width,
                    coverDetail.height, coverDetail.url!!)
        } else {
            loadImageView(ivImage, RoundedCornersTransformation.CornerType.ALL, videoCard.videoWidth.toInt(), videoCard.videoHeight.toInt(), videoCard.cover)
        }
        videoCard.author?.let {
            atvAvatar.updateItem(pageLifecycle, it.icon, it.verifications, it.verificationList)
            viewHolder.setText(R.id.tv_user_name, it.name)
        }
        // When the title is empty, a beat video with a non-empty music name shows that name
        // instead. Every other empty-title case hides the text view.
        if (videoCard.title.isEmpty()) {
            if (videoCard.isBeatVideo()) {
                if (videoCard.musicModel != null) {
                    if (videoCard.musicModel!!.musicName?.isNotEmpty() == true) {
                        tvBeatTitle.text = videoCard.musicModel!!.musicName
                        tvBeatTitle.setVisible(true)
                    } else {
                        tvBeatTitle.setVisible(false)
                    }
                } else {
                    tvBeatTitle.setVisible(false)
                }
            } else {
                tvBeatTitle.setVisible(false)
            }
        } else {
            tvBeatTitle.setVisible(true)
            tvBeatTitle.text = videoCard.title
        }
        // setVisible keeps the hidden views' space in the layout, while setGone ties the lock to
        // the video's isSelf flag.
        viewHolder.setVisible(R.id.iv_film_icon, false)
                .setVisible(R.id.iv_film_right_icon, true)
                .setVisible(R.id.tv_image_count, false)
                .setVisible(R.id.tag_post_photo_list_tv_top_small_tag, false)
                .setVisible(R.id.tv_contribution_task_nominate_icon, false)
                .setGone(R.id.tag_post_photo_list_iv_private_lock, videoCard.isSelf)
        val viewLike = viewHolder.getView<View>(R.id.ll_like_layout)
        updatePostLikeView(viewLike, videoCard.liked, videoCard.favorites)
    }

    /**
     * Share-guide views are updated first for every photo-layout row, whatever content the row
     * then renders.
     */
    private fun convertPhotoViewHolder(viewHolder: BaseViewHolder, item: MultiplePostStaggeredItem) {
        updateShareGuideView(viewHolder, item)
        // A post marked as text goes to the text renderer even though it is on the photo layout. A
        // row with neither a post nor a video only gets the share-guide update.
        if (item.postCard != null) {
            if (item.postCard!!.isPostText()) {
                convertTextViewHolder(viewHolder, item)
            } else {
                convertFromPhoto(viewHolder, item)
            }
        } else if (item.videoCard != null) {
            convertFromBeatVideo(viewHolder, item)
        }
    }

    private fun convertFromPhoto(viewHolder: BaseViewHolder, item: MultiplePostStaggeredItem) {
        val ivImage = viewHolder.getView<ImageView>(R.id.iv_image)
        // The transition name comes from the first image's id, so a shared-element transition can
        // match this view. With no images the name is null.
        ViewCompat.setTransitionName(ivImage, item.postCard?.images?.firstOrNull()?.img_id)
        if (item.postCard != null) {
            // Returning true consumes the long press, so no click event follows it.
            ivImage.setOnLongClickListener { view ->
                picLongClickAction?.action(item, view)
                true
            }
        }
        val llLive = viewHolder.getView<LinearLayout>(R.id.ll_live)

        val atvAvatar = viewHolder.getView<AvatarImageView>(R.id.atv_user_avatar)
        val tvNickName = viewHolder.getView<TextView>(R.id.tv_user_name)
        val tvContent = viewHolder.getView<TextView>(R.id.tv_text_content)
        val tvPostTitle = viewHolder.getView<TextView>(R.id.tv_text_title)
        val tvFollow = viewHolder.getView<View>(R.id.item_blog_list_follow_tip)
        // Every binding below needs a postCard, so a row without one keeps its previous text,
        // badges and image.
        item.postCard?.let {
            it.site?.let { siteBean ->
                tvFollow?.setVisible((siteBean.is_following && siteBean.isAbFollowing && !siteBean.isUserSelf))
                tvNickName.text = Utils.getHighlightText(siteBean.name, it.nameHlp, null)
                // On the search-image page, title and content are merged with highlights into one
                // text. The showPostTitle and visibility rules further down do not apply there.
                if (pageName == PageNameUtils.getName(SearchImageListFragment::class.java)) {
                    // The four cases are: both empty gives an empty string, only content or only
                    // title gives that part highlighted, and both present gives title, then " · ",
                    // then content.
                    val spt: CharSequence = if (TextUtils.isEmpty(it.content) && TextUtils.isEmpty(it.title)) {
                        ""
                    } else {
                        if (TextUtils.isEmpty(it.title)) {
                            Utils.getHighlightText(it.content, it.contentHlp, null)
                        } else {
                            if (TextUtils.isEmpty(it.content)) {
                                Utils.getHighlightText(it.title, it.titleHlp, null)
                            } else {
                                // The highlighted title, with the separator appended, is handed to
                                // the content call as its third argument, together with the
                                // content and its highlight positions.
                                val titleSpt = Utils.getHighlightText(it.title, it.titleHlp, null)
                                titleSpt.append(" · ")
                                Utils.getHighlightText(it.content, it.contentHlp, titleSpt)
                            }
                        }
                    }
                    tvContent.text = spt
                } else {
                    // Content is shown or hidden first. The title branch below may hide it again,
                    // so this order decides the final state.
                    if (it.content != "") {
                        tvContent.visibility = View.VISIBLE
                        tvContent.text = Utils.getHighlightText(it.content, it.contentHlp, null)
                    } else {
                        tvContent.visibility = View.GONE
                    }
                    if (!showPostTitle) {
                        tvPostTitle.setVisible(false)
                    } else {

                        if (it.title.isNullOrEmpty()) {
                            tvPostTitle.setVisible(false)
                        } else {
                            tvPostTitle.text = it.title
                            tvPostTitle.setVisible(true)
                            // A shown title takes the content's place on the card.
                            tvContent.setVisible(false)
                        }
                    }
                }
                atvAvatar.updateItem(pageLifecycle, siteBean.icon, siteBean.verifications, siteBean.verification_list)
            }
            // Film posts show the right-side icon in the circle work list and the left-side icon
            // elsewhere. The image count only appears for non-film posts with more than one image,
            // for example 3.
            viewHolder.setGone(R.id.iv_film_right_icon, inCircleWorkList && it.isFilm())
                    .setGone(R.id.iv_film_icon, !inCircleWorkList && it.isFilm())
                    .setGone(R.id.tv_image_count, !it.isFilm() && it.image_count > 1)
                    .setText(R.id.tv_image_count, it.image_count.toString())
                    .setText(R.id.tag_post_photo_list_tv_top_small_tag, viewHolder.itemView.context.resources.getString(R.string.not_yet_work_excellent))
                    .setGone(R.id.tag_post_photo_list_tv_top_small_tag, it.isExcellent)
                    .setGone(R.id.tv_contribution_task_nominate_icon, isPostNominatedTagVisible(it))

            val likeLayout = viewHolder.getView<View>(R.id.ll_like_layout)
            updatePostLikeView(likeLayout, it.is_favorite, it.favorites)
            updateItemImageView(it, ivImage, llLive)
        }
    }

    /**
     * True only inside the contribution task work tab, for a selected post, while that screen's
     * filterType is 0.
     */
    private fun isPostNominatedTagVisible(postCard: PostCard): Boolean {
        if (pageLifecycle !is ContributionTaskDetailWorkTabFragment) {
            return false
        }

        val activity: Activity? = pageLifecycle.activity
        if (activity != null) {

            // The ViewModel is fetched with the activity as its owner, so this adapter reads the
            // same instance as the other fragments of that activity.
            val contributionTaskDetailViewModel = ViewModelProvider(activity as ViewModelStoreOwner, ViewModelProvider.AndroidViewModelFactory(EvviDexApplication.instance() as Application)).get(ContributionTaskDetailViewModel::class.java)
            return postCard.isSelected && contributionTaskDetailViewModel.filterType == 0
        }
        return false
    }

    /**
     * Also used for text posts that arrive on the photo layout, so the title_image handling here
     * runs for both layouts.
     */
    private fun convertTextViewHolder(viewHolder: BaseViewHolder, item: MultiplePostStaggeredItem) {
        val ivImage = viewHolder.getView<ImageView>(R.id.iv_image)
        val llLive = viewHolder.getView<LinearLayout>(R.id.ll_live)
        val llTitleLayout = viewHolder.getView<LinearLayout>(R.id.ll_title_layout)
        val tvTitle = viewHolder.getView<TextView>(R.id.tv_title)
        val atvAvatar = viewHolder.getView<AvatarImageView>(R.id.atv_user_avatar)
        val tvQuotationMark = viewHolder.getView<ImageView>(R.id.iv_quotation_mark)
        val tvUserName = viewHolder.getView<TextView>(R.id.tv_user_name)

        item.postCard?.let {
            if (TextUtils.isEmpty(it.title)) {
                llTitleLayout.visibility = View.GONE
            } else {
                llTitleLayout.visibility = View.VISIBLE
                // Only text posts move the title block. Other posts keep the layout's own
                // constraints.
                if (it.isPostText()) {
                    val llTitleLayoutParams = llTitleLayout.layoutParams as ConstraintLayout.LayoutParams
                    // With a title image, the title is pinned to the image's bottom edge. Without
                    // one, it sits between the parent's top and rl_info. Setting a constraint to
                    // -1 clears it.
                    if (it.title_image != null && !it.title_image?.url.isNullOrEmpty()) {
                        llTitleLayoutParams.bottomToTop = -1
                        llTitleLayoutParams.bottomToBottom = R.id.iv_image
                        llTitleLayoutParams.topToTop = -1
                    } else {
                        llTitleLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        llTitleLayoutParams.bottomToTop = R.id.rl_info
                        llTitleLayoutParams.bottomToBottom = -1
                    }
                    llTitleLayout.layoutParams = llTitleLayoutParams
                }
                tvTitle.text = it.title
            }

            it.site?.let { siteBean ->
                tvUserName.text = siteBean.name
                atvAvatar.updateItem(pageLifecycle, siteBean.icon, siteBean.verifications, siteBean.verification_list)
            }
            val likeLayout = viewHolder.getView<View>(R.id.ll_like_layout)
            updatePostLikeView(likeLayout, it.is_favorite, it.favorites)
            updateItemImageView(it, ivImage, llLive)
            updateItemTextColor(it, tvTitle, tvQuotationMark)
        }

    }

    /**
     * Banner rows show the site's avatar and name, the banner's typeText, and a browse-all label.
     */
    private fun convertBannerViewHolder(viewHolder: BaseViewHolder, item: MultiplePostStaggeredItem) {
        val ivImage = viewHolder.getView<ImageView>(R.id.iv_image)
        val atvAvatar = viewHolder.getView<AvatarImageView>(R.id.atv_user_avatar)
        val tvUserName = viewHolder.getView<TextView>(R.id.tv_user_name)
        val tvBrowseAll = viewHolder.getView<TextView>(R.id.banner_browse_all)
        val tvText = viewHolder.getView<TextView>(R.id.tv_text_content)

        item.bannerCard?.apply {
            site?.let {
                tvUserName.text = it.name
                atvAvatar.updateItem(pageLifecycle, it.icon, it.verifications, it.verificationList)
            }

            val resources = EvviDexApplication.instance().resources
            tvText.text = typeText
            // When barText is null, the default browse-all string resource is used.
            tvBrowseAll.text = barText ?: resources.getString(R.string.feed_banner_browse_all)
            // Picks the banner overload of updateItemImageView, which loads src at a fixed 168x230
            // aspect.
            updateItemImageView(this, ivImage)
        }
    }

    /**
     * Only draws the given state. A count of 0 or less shows empty text instead of a number.
     */
    private fun updatePostLikeView(likeLayout: View, isFav: Boolean, favCounts: Int) {
        val ivLike = likeLayout.findViewById<ImageView>(R.id.iv_like)
        val tvLikeCount = likeLayout.findViewById<TextView>(R.id.tv_like_count)
        ivLike.setImageResource(if (isFav) R.drawable.feed_like_red else R.drawable.feed_like_gray)
        tvLikeCount.text = if (favCounts > 0) favCounts.toString() else ""
    }

    /**
     * Chooses among three image sources. A non-text post with images uses its first image. A text
     * post uses its title image when that image has a URL and is hidden otherwise. Anything else
     * gets a random gradient block.
     */
    private fun updateItemImageView(postCard: PostCard, imageView: ImageView, llLive: LinearLayout) {
        if (!postCard.isPostText() && postCard.images != null && postCard.images!!.isNotEmpty()) {
            val detail = postCard.images!![0]
            loadImageView(imageView, RoundedCornersTransformation.CornerType.ALL, detail.width, detail.height,
                    PostCard.getOptImageUrl(imageView.context, detail))
        } else if (postCard.isPostText()) {
            // A title image that exists but has a null or empty URL hides the view, just as a
            // missing title image does.
            if (postCard.title_image != null && postCard.title_image!!.url.isNullOrEmpty()) {
                imageView.visibility = View.GONE
            } else {
                if (postCard.title_image != null) {
                    imageView.visibility = View.VISIBLE
                    loadImageView(imageView, RoundedCornersTransformation.CornerType.ALL, postCard.title_image!!.width,
                            postCard.title_image!!.height, postCard.title_image!!.url!!)
                } else {
                    imageView.visibility = View.GONE
                }
            }
        } else {
            displayRandomImage(imageView)
        }
        // The live badge depends only on the post type string, not on which image source was used.
        llLive.visibility = if ("live-photo" == postCard.type) View.VISIBLE else View.GONE
    }

    private fun updateItemImageView(bannerCard: BannerCard, imageView: ImageView) {
        if (bannerCard.src.isNullOrEmpty()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            // The fixed 168x230 ratio gives 230 * 480 / 168 ≈ 657 pixels at the example width,
            // which lies inside the clamp range.
            loadImageView(imageView, RoundedCornersTransformation.CornerType.ALL, 168, 230, bannerCard.src!!)
        }
    }

    /**
     * Only text posts change color. Title text and quotation icon switch between two fixed styles,
     * depending on whether a usable title image sits behind them.
     */
    private fun updateItemTextColor(postCard: PostCard, tvTitle: TextView, ivQuotation: ImageView) {
        if (postCard.isPostText()) {
            // The test matches updateItemImageView: a title image counts only when its URL is
            // non-empty.
            if (postCard.title_image == null || postCard.title_image!!.url.isNullOrEmpty()) {
                tvTitle.setTextColor(Color.parseColor("#222222"))
                ivQuotation.setImageResource(R.drawable.ic_quotation_mark_black)
            } else {
                tvTitle.setTextColor(Color.parseColor("#FFFFFF"))
                ivQuotation.setImageResource(R.drawable.ic_quotation_mark_user_work)
            }
        }
    }

    /**
     * Changes the post itself before any server reply, so later rebinds show the new state. Called
     * from the like tap and from updatePostLikeState's failure rollback.
     */
    internal fun updatePostLikeData(likeLayout: View, postCard: PostCard, isLike: Boolean) {
        val ivLike = likeLayout.findViewById<ImageView>(R.id.iv_like)
        val tvLikeCount = likeLayout.findViewById<TextView>(R.id.tv_like_count)
        postCard.is_favorite = isLike
        // The count changes by one. For example, liking a post at 5 makes it 6, and a rollback
        // brings it back to 5. Reaching 0 shows empty text.
        postCard.favorites = if (isLike) postCard.favorites + 1 else postCard.favorites - 1
        tvLikeCount.text = if (postCard.favorites > 0) postCard.favorites.toString() else ""
        ivLike.setImageResource(if (postCard.is_favorite) R.drawable.feed_like_red else R.drawable.feed_like_gray)
    }

    /**
     * Draws the same way as updatePostLikeView. Video rows use it for partial refreshes and after
     * updateVideoLike replies.
     */
    internal fun updateLikeView(likeLayout: View, likeState: Boolean, favCounts: Int) {
        val ivLike = likeLayout.findViewById<ImageView>(R.id.iv_like)
        val tvLikeCount = likeLayout.findViewById<TextView>(R.id.tv_like_count)

        ivLike.setImageResource(if (likeState) R.drawable.feed_like_red else R.drawable.feed_like_gray)
        tvLikeCount.text = if (favCounts > 0) favCounts.toString() else ""
    }

    // 是否显示分享引导页
    private fun updateShareGuideView(holder: BaseViewHolder, item: MultiplePostStaggeredItem) {
        holder.setVisible(R.id.tag_post_photo_list_ll_share_mask, item.showShareGuide)
        // video share mask
        val noShareToWeChat = item.videoCard == null || !item.videoCard!!.isSelf
        val shareToDouYin = item.videoCard != null && item.showDouyinShare
        holder.setGone(R.id.tag_post_photo_list_iv_share_weixin, noShareToWeChat)
                .setGone(R.id.tag_post_photo_list_iv_share_pyq, noShareToWeChat)
                .setGone(R.id.tag_post_photo_list_iv_share_douyin, shareToDouYin)
                .setText(R.id.tag_post_photo_list_tv_share_desc,
                        if (shareToDouYin) EvviDexApplication.instance().getString(R.string.share_to_douyin_get_more_attention) else EvviDexApplication.instance().getString(R.string.good_picture_must_share))
                .addOnClickListener(R.id.tag_post_photo_list_iv_share_douyin)
                .addOnClickListener(R.id.tag_post_photo_list_iv_share_weixin)
                .addOnClickListener(R.id.tag_post_photo_list_iv_share_pyq)
    }

    /**
     * Every post, beat-video and banner image goes through here. Width is always the column width.
     * Height keeps the source aspect when both sizes are positive, and falls back to a square
     * otherwise.
     */
    private fun loadImageView(
        imageView: ImageView, cornerType: RoundedCornersTransformation.CornerType,
        resourceWidth: Int, resourceHeight: Int, url: String?
    ) {
        // Example at width 480: a 1000x1500 image scales to 720 and stays. A 1000x3000 image
        // scales to 1440 and is cut to 960. A 1000x500 image scales to 240 and is raised to 300.
        var height = (if (resourceWidth > 0 && resourceHeight > 0) resourceHeight * mShowImageWidth / resourceWidth else mShowImageWidth).toInt()
        if (height < mMinImageHeight) {
            height = mMinImageHeight.toInt()
        } else if (height > mMaxImageHeight.toInt()) {
            height = mMaxImageHeight.toInt()
        }
        val layoutParams = ConstraintLayout.LayoutParams(
            mShowImageWidth.toInt(),
            height
        )
        imageView.layoutParams = layoutParams
        // Clamped images go through displayRoundedImage with the uniform corner radius. They
        // return before the crop-transformation path and before any reload action is registered.
        if (height == mMinImageHeight.toInt() || height == mMaxImageHeight.toInt()) {
            ImageLoaderUtils.displayRoundedImage(
                pageLifecycle, url, null, imageView,
                mRoundCornerRadius, mRoundedDrawable, true
            )
            return
        }
        val transformation = RoundedCornersTransformation(
            mRoundCornerRadius,
            0, cornerType
        )

        // When memory is tight, a reload action is stored on the view that repeats this exact call
        // with the same size and URL.
        if (MemoryRecycleUtils.needRecycleActiveMemory()) {
            MemoryRecycleUtils.setImageReloadAction(imageView, object : Action0 {
                override fun call() {
                    loadImageView(imageView, cornerType, resourceWidth, resourceHeight, url)
                }
            })
        }

        // Each call in the chain is null-safe, so a view without a context, or a null request
        // builder, loads nothing.
        imageView.context?.let {
            ImageLoaderUtils.genGlideRequests(pageLifecycle, it, imageView)
        }?.load(url)?.transform(transformation)?.placeholder(mRoundedDrawable)
                ?.transition(DrawableTransitionOptions.withCrossFade())?.into(imageView)
    }

    /**
     * Clears the old image first, then fills a square block of column-width height with one of the
     * four gradients. A new random gradient is chosen on every bind, so the color can change when
     * a row is rebound.
     */
    private fun displayRandomImage(imageView: ImageView) {
        imageView.setImageDrawable(null)
        val random = Random().nextInt(colorList.size())
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            mShowImageWidth.toInt()
        )
        imageView.layoutParams = layoutParams
        imageView.setImageResource(colorList.get(random))
    }

    /**
     * 用户点赞动作，更新服务器点赞后，发送赞通知
     */
    internal fun updatePostLikeState(
        fragment: BaseFragment, likeView: View, isLike: Boolean,
        postId: String, postCard: PostCard
    ) {
        // Runs after updatePostLikeData has already changed the view. The reply either keeps that
        // optimistic state or undoes it.
        DetailHttpAgent.updatePostLikeState(postId, isLike, { success, resp ->
            if (!success) {
                // A failed request flips the like back and reverses the count change.
                updatePostLikeData(likeView, postCard, !isLike)
            } else if (resp != null) {
                // On success the server's count replaces the local estimate in the model. The view
                // is not redrawn here.
                postCard.favorites = resp.favoriteCount
                // The points toast appears only for a like, only when the reply awards points, and
                // only while the fragment is still attached to an activity.
                if (resp.point > 0 && isLike && fragment.activity != null) {
                    ToastUtils.showCenter(
                        fragment.activity!!
                            .getString(
                                R.string.text_like_success_tip_first,
                                resp.point.toString()
                            )
                    )
                }
                // Other screens learn of the change through this event, which carries the server
                // count and the post. post_id must not be null at this point.
                EventBus.getDefault().post(
                    LikePostEvent(postCard.post_id!!,
                        AccountManager.getSiteBase(), isLike, resp.favoriteCount, postCard)
                )
            }
        }, fragment, pageName)
    }

    /**
     * Adds a single header at index 0. A second call is a no-op while a view with
     * default_header_view is already in the header layout.
     */
    fun addSpaceHeaderView(inHome: Boolean) {
        if (headerLayout?.findViewById<RelativeLayout>(R.id.default_header_view) != null) {
            return
        }

        // In the header, the content part is hidden and only the divider is shown.
        val headerView = HomeSpaceHeaderView(EvviDexAppContext.context).apply {
            findViewById<View>(R.id.default_header_view_content)?.visibility = View.GONE
            findViewById<View>(R.id.default_divide_view)?.visibility = View.VISIBLE
        }
        addHeaderView(headerView, 0)
    }

    /**
     * Replaces a six-character placeholder at the start of the text with the drawable, at its
     * intrinsic size and aligned to the bottom, followed by s.
     */
    private fun generateSpannable(holder: BaseViewHolder, s: String, resourceId: Int): SpannableString {
        val builder = SpannableStringBuilder()
        builder.append("[temp]").append(s)
        val spanBuilder = SpannableString(builder.toString())
        val drawable = holder.itemView.resources.getDrawable(resourceId)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
        spanBuilder.setSpan(imageSpan, 0, "[temp]".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spanBuilder
    }

    /**
     * Clears pending image loads on the main image and on the avatar, so a recycled holder does
     * not receive a late image meant for another row.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // Without a request builder for this context, nothing is cleared.
        val requests = ImageLoaderUtils.genGlideRequests(pageLifecycle, holder.itemView.context) ?: return
        holder.getView<ImageView>(R.id.iv_image)?.let {
            ImageLoaderUtils.clearView(requests, pageLifecycle, it)
        }
        holder.getView<AvatarImageView>(R.id.atv_user_avatar)?.ivAvatar?.let {
            ImageLoaderUtils.clearView(requests, pageLifecycle, it)
        }
    }

    /**
     * Logs the tapped item's post or video, with this page's name and homeTabModel, under the
     * given action type.
     */
    fun logRecommendByType(item: MultiplePostStaggeredItem?, type: String) {
        FeedLogHelper.tabRecommendClick(
                pageName, type, item?.postCard, item?.videoCard, homeTabModel
        )
    }

    /**
     * Logs only on the search-image page. It also returns without logging when the page has no
     * refer.
     */
    fun logSearchResultAction(docId: String?, actionType: String, rank: Int, searchAttachedInfo: String?) {
        if (pageName == PageNameUtils.getName(SearchImageListFragment::class.java)) {
            val pageRefer = pageLifecycle.toPageRefer() ?: return
            SearchLogHelper.searchResultAction(docId, pageName, pageRefer.pageRefer, actionType, rank, searchAttachedInfo)
        }
    }

    /**
     * Marks the parent SearchFragment before this fragment leaves for another screen. Any other
     * parent, or no parent, is left untouched.
     */
    internal fun skipParentStayPage(fragment: BaseFragment) {
        if (fragment.parentFragment == null) return
        if (fragment.parentFragment is SearchFragment) {
            (fragment.parentFragment as SearchFragment).mNeedSkipParentStayPage = true
        }
    }
    /**
     * Returns the parent SearchFragment's enter-from value, or an empty string when there is no
     * search parent or no log helper.
     */
    internal fun getLastPage(fragment: BaseFragment): String {
        if (fragment.parentFragment == null) return ""
        if (fragment.parentFragment is SearchFragment) {
            return (fragment.parentFragment as SearchFragment).searchFragmentLogHelper?.cEnterFrom ?: ""
        }
        return ""
    }

    /**
     * Installs the adapter's own child-click handler, bound to the host fragment. Calling it again
     * replaces the earlier handler and resets userFunc's lifecycle.
     */
    fun setOnItemChildClickListener(fragment: BaseFragment) {
        userFunc.lifecycle = fragment
        setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                view ?: return

                // Ignores taps when the item cannot be read as a feed item, or when the fragment
                // has no activity.
                val item = adapter?.getItem(position) as? MultiplePostStaggeredItem ?: return
                val compatActivity = fragment.activity ?: return
                when (view.id) {
                    /**
                     * user go to his home page
                     */
                    R.id.atv_user_avatar, R.id.tv_user_name -> {
                        // Post, video and banner rows each open the author's user page. Only post
                        // and video rows write search logs, and all three then log an "author"
                        // recommendation.
                        val pageRefer = this@PostListStaggeredAdapter.pageLifecycle.toPageRefer()?.pageRefer ?: ""
                        if (item.postCard != null) {
                            val postCard = item.postCard!!
                            SearchLogHelper.tabSearchClick(
                                currentPage = this@PostListStaggeredAdapter.pageName,
                                enterFrom = pageRefer,
                                userId = AccountManager.userId,
                                type = "author",
                                contentType = "picture",
                                authorId = postCard.author_id,
                                postId = postCard.post_id,
                                testName = postCard.title
                            )
                            logSearchResultAction(postCard.post_id, "user", postCard.searchRank, postCard.searchAttachedInfo)
                            // Only the post branch marks the search parent before navigating.
                            skipParentStayPage(fragment)

                            compatActivity.startActivity(UserPagerActivity.makeIntent(compatActivity, postCard.author_id, pageName, ""))
                            compatActivity.overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop)
                            if (fragment is ContributionTaskDetailFragment) FeedLogHelper.tabActivityClickAtContributionTaskDetail("user", fragment.pageName, fragment.pageRefer, "picture", fragment.getPageId(), if (AccountManager.instance().isLogin) AccountManager.userId else "", postCard.isSelected)
                        } else if (item.videoCard != null) {
                            item.videoCard?.let {
                                if (it.author != null) {
                                    SearchLogHelper.tabSearchClick(
                                            currentPage = this@PostListStaggeredAdapter.pageName,
                                            enterFrom = pageRefer,
                                            userId = AccountManager.userId,
                                            type = "author",
                                            contentType = "picture",
                                            authorId = it.authorId,
                                            videoId = it.vid,
                                            testName = it.title
                                    )
                                    logSearchResultAction(it.vid, "user", it.searchRank, it.searchAttachedInfo)
                                    // Video rows open the page by the author's siteId. They are
                                    // skipped entirely when the video has no author.
                                    compatActivity.startActivity(UserPagerActivity.makeIntent(
                                            compatActivity, it.author!!.siteId.toString(), pageName, ""
                                    )
                                    )
                                    compatActivity.overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop)
                                }
                            }
                        } else if (item.bannerCard != null) {
                            item.bannerCard?.let {
                                // A banner without a site opens the user page for id 0.
                                compatActivity.startActivity(UserPagerActivity.makeIntent(
                                        compatActivity, (it.site?.siteId ?: 0).toString(), pageName, ""
                                )
                                )
                                compatActivity.overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop)
                            }
                        }
                        logRecommendByType(item, "author")
                    }

                    /**
                     * user go to work detail page
                     */
                    R.id.iv_image, R.id.tag_post_photo_list_ll_share_mask -> {
                        // The image and the share mask both behave like a tap on the whole item,
                        // through the item click listener.
                        this@PostListStaggeredAdapter.onItemClickListener.onItemClick(adapter, view, position)
                        logRecommendByType(item, "detail")
                    }

                    // These areas go to onOtherAreaClicked rather than the item click listener,
                    // but are logged the same way as an image tap.
                    R.id.item_rl, R.id.tv_text_content -> {
                        this@PostListStaggeredAdapter.onOtherAreaClicked?.action(adapter, view, position)
                        logRecommendByType(item, "detail")
                    }
                    R.id.banner_browse_all -> {
                        this@PostListStaggeredAdapter.onItemClickListener.onItemClick(adapter, view, position)
                    }

                    // The short-video share only runs for video rows, but a "share" log is written
                    // for any row.
                    R.id.tag_post_photo_list_iv_share_douyin -> {
                        if (item.videoCard != null) {
                            userFunc.shareVideoToDouyin(item.videoCard!!)
                        }
                        logRecommendByType(item, "share")
                    }

                    R.id.tag_post_photo_list_iv_share_weixin -> {
                        if (item.videoCard != null) {
                            userFunc.shareVideoByCommonType("weixinfriend", item.videoCard!!)
                        } else if (item.postCard != null) {
                            // With no page refer this returns from the whole handler, so the share
                            // log below is skipped.
                            val refer = pageLifecycle.toPageRefer() ?: return
                            ShareUtils.shareBlog(compatActivity as Activity, refer, item.postCard!!, "weixinfriend")
                        }
                        logRecommendByType(item, "share")
                    }

                    R.id.tag_post_photo_list_iv_share_pyq -> {
                        if (item.videoCard != null) {
                            userFunc.shareVideoByCommonType("weixin", item.videoCard!!)
                        } else if (item.postCard != null) {
                            val refer = pageLifecycle.toPageRefer() ?: return
                            ShareUtils.shareBlog(compatActivity as Activity, refer, item.postCard!!, "weixin")
                        }
                        logRecommendByType(item, "share")
                    }
                    // Posts and videos follow different like paths. Posts update locally and then
                    // call the server from here, while videos leave the request to userFunc and
                    // redraw in its callback.
                    R.id.ll_like_layout -> {
                        if (item.postCard != null) {
                            item.postCard?.let {
                                // The new state is the opposite of the current one. Only a like,
                                // never an unlike, is logged as a recommendation and search
                                // action.
                                val isLike = !it.is_favorite
                                if (isLike) {
                                    logRecommendByType(item, "like")
                                    logSearchResultAction(it.post_id, "like", it.searchRank, it.searchAttachedInfo)
                                }
                                // A logged-out user is sent to login and the post's like state
                                // stays unchanged.
                                if (!AccountManager.instance().isLogin) {
                                    skipParentStayPage(fragment)
                                    IntentUtils.startLoginStartActivity(compatActivity, pageName, pageName, it.post_id)
                                    compatActivity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                                } else {
                                    // Optimistic update first, then the server call. A failed call
                                    // undoes this same change.
                                    updatePostLikeData(view, it, isLike)
                                    updatePostLikeState(fragment, view, isLike, it.post_id, it)

                                    // The like log reads it.is_favorite after the optimistic
                                    // update, so it records the new state. On the search-image
                                    // page, the referring page comes from the parent
                                    // SearchFragment.
                                    if (fragment is SearchImageListFragment) {
                                        LogFacade.interactiveLike(it, getLastPage(fragment), pageName, it.is_favorite, "icon")
                                    } else {
                                        LogFacade.interactiveLike(it, fragment.pageRefer, pageName, it.is_favorite, "icon")
                                    }
                                    FeedLogHelper.circleRecommendEvent(it, "like", pageName)
                                }
                            }
                        } else if (item.videoCard != null) {
                            item.videoCard?.let { videoCard ->
                                userFunc.updateVideoLike(pageLifecycle, videoCard, "icon", fragment.pageRefer, pageName) { liked, likesCount ->
                                    if (liked) {
                                        logRecommendByType(item, "like")
                                        logSearchResultAction(videoCard.vid, "like", videoCard.searchRank, videoCard.searchAttachedInfo)
                                    }
                                    // The callback's values are written into the video model, so
                                    // later rebinds and payload refreshes show them.
                                    videoCard.liked = liked
                                    videoCard.favorites = likesCount
                                    updateLikeView(view, liked, likesCount)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

}
