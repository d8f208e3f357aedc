/*
 * Binds a FeedCard that carries a PostCard into one circle-post row of a feed. updateWithItem runs
 * a fixed sequence: Find-page styling, the circle source bar, the header, the description text,
 * the image container (filled by subclasses through updateImageContainer), the interactive bar and
 * the comment input. The nullable action fields are set from outside through their setters. The
 * click closures built during binding read those fields only when a click happens, so a setter
 * called after binding still takes effect. The IFeedInteract update methods write new state into
 * the bound PostCard and then refresh the matching view, and onViewRecycled hands the container's
 * children to the recycle bin.
 */
package com.ss.android.evvidex.feed.view

import android.content.res.Resources
import android.os.Build
import android.text.Spannable
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.CenteredImageSpan
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.feed.controller.CommentGuideBubbleDelegate
import com.ss.android.evvidex.feed.model.FeedAdapterHelper
import com.ss.android.evvidex.feed.view.feedheaderview.CircleFeedHeaderViewForSite
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.evvidex.main.view.viewholder.FeedCommentInputView
import com.ss.android.evvidex.main.view.viewholder.IFeedInteract
import com.ss.android.evvidex.main.view.viewholder.TCInteractiveBar
import com.ss.android.ui.tools.RecycleBin

import kotlin.math.max

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3
import platform.util.tuple.Tuple2

import widget.RoundedImageView

/**
 * The layout named here must contain every id looked up by init and by the bind delegates; a
 * lateinit view field throws if it is read before init has assigned it.
 */
@LayoutResource(R.layout.circle_post_feed_list_item)
abstract class BaseCirclePostFeedViewHolder(
    itemView: View,
    val pageLifecycle: PageLifecycle,
    val pageRefer: PageRefer,
    val recycleBin: RecycleBin<View>?
) : BaseViewHolder<FeedCard>(itemView),
    TCBubbleWrapper.BubbleOwner, OnViewRecycledListener, UpdateDescriptionListener,
    IFeedInteract {

    /**
     * Callbacks supplied from outside. Each stays null until its setter runs, and every call site
     * in this class uses ?., so an unset callback turns the matching click into a no-op.
     */
    private var userClickAction: Action2<PostCard, String>? = null
    private var followForPostClickAction: Action2<PostCard, CheckBox>? = null
    private var medalClickAction: Action1<String>? = null
    private var ownerPostExcellentClickAction: Action2<PostCard, BaseFeedItemHeaderView<PostCard>>? =
        null
    private var ownerPostRemoveClickAction: Action1<PostCard>? = null
    private var dakaChangeAction: Action3<Boolean, String, View>? = null
    private var postItemClickAction: Action1<PostCard>? = null
    private var commentBtnClickAction: Action2<PostCard, String>? = null
    private var shareClickAction: Action2<PostCard, String>? = null
    private var moreClickAction: Action1<PostCard>? = null
    private var likeClickAction: Action1<PostCard>? = null
    private var collectClickAction: Action1<PostCard>? = null
    private var tagClickAction: Action1<TagEntity>? = null
    private var circleAreaClickAction: Action2<PostCard, TagModel>? =
        null
    private var belongCircleTagListener: BaseFeedViewHolder.BelongCircleTagListener? = null
    /**
     * Assigned once in init and reused for every post this holder binds.
     */
    private lateinit var mCircleSourceLayout: LinearLayout
    protected lateinit var mFeedHeaderView: CircleFeedHeaderViewForSite
    protected lateinit var mContainerView: LinearLayout
    protected lateinit var mPostContentTv: TailCollapseTextView
    /**
     * Nullable because it is handed as-is to the bubble delegate in showBubble, which accepts a
     * missing container.
     */
    private var mBubbleContainer: FrameLayout? = null
    /**
     * One delegate per holder; showBubble re-points its entry view and container before every
     * show.
     */
    private val mCommentGuideBubbleDelegate = CommentGuideBubbleDelegate()
    protected lateinit var mReviewTitleView: TextView
    protected lateinit var mReviewContentView: TextView
    /**
     * When true, showStarTip returns false, so neither the [star] prefix nor its image span is
     * added.
     */
    var hideStarTip = false
    var textSet = false

    /**
     * Taken from the application instance, not from the item view's context, and used for
     * drawables and dimensions throughout.
     */
    protected val resources: Resources = EvviDexApplication.instance().resources
    protected val roundCorners: Int =
        resources.getDimensionPixelSize(R.dimen.topic_item_round_corner)

    protected val interactiveBar: TCInteractiveBar by bind<TCInteractiveBar>(itemView, R.id.item_interactive)
    protected val commentView: FeedCommentInputView by bind<FeedCommentInputView>(itemView, R.id.item_comment)
    /**
     * On the Find page the width is the screen width minus four page margins; elsewhere it is the
     * screen width minus circle_margin_white. For example, a 1080 px screen with a 30 px
     * margin_page gives 960 px. getShowWidthHeight1 overwrites this var, and later
     * getShowWidthHeight calls on the same holder then use the new value.
     */
    protected var maxImageShowWidth: Int = if (pageRefer.pageName
            == PageNameUtils.getName(FindFragment::class.java)
    ) {
        ScreenUtil.getScreen_width() - resources.getDimensionPixelSize(R.dimen.margin_page) * 4
    } else {
        ScreenUtil.getScreen_width() - resources.getDimensionPixelSize(R.dimen.circle_margin_white)
    }
    /**
     * Upper bound on shown image height, shared by both size helpers.
     */
    protected val maxImageShowHeight: Int =
        resources.getDimensionPixelSize(R.dimen.circle_feed_card_max_height)

    /**
     * Plain accessors. The closures that use these fields read them at click time, so replacing an
     * action never requires a rebind.
     */
    fun getCircleAreaClickAction(): Action2<PostCard, TagModel>? {
        return circleAreaClickAction
    }

    fun setCircleAreaClickAction(circleAreaClickAction: Action2<PostCard, TagModel>?) {
        this.circleAreaClickAction = circleAreaClickAction
    }

    fun getUserClickAction(): Action2<PostCard, String>? {
        return userClickAction
    }

    fun setUserClickAction(userClickAction: Action2<PostCard, String>?) {
        this.userClickAction = userClickAction
    }

    fun getFollowForPostClickAction(): Action2<PostCard, CheckBox>? {
        return followForPostClickAction
    }

    fun setFollowForPostClickAction(followForPostClickAction: Action2<PostCard, CheckBox>?) {
        this.followForPostClickAction = followForPostClickAction
    }


    fun getMedalClickAction(): Action1<String>? {
        return medalClickAction
    }

    fun setMedalClickAction(medalClickAction: Action1<String>?) {
        this.medalClickAction = medalClickAction
    }

    fun getOwnerPostExcellentClickAction(): Action2<PostCard, BaseFeedItemHeaderView<PostCard>>? {
        return ownerPostExcellentClickAction
    }

    fun setOwnerPostExcellentClickAction(ownerPostExcellentClickAction: Action2<PostCard, BaseFeedItemHeaderView<PostCard>>?) {
        this.ownerPostExcellentClickAction = ownerPostExcellentClickAction
    }

    fun getOwnerPostRemoveClickAction(): Action1<PostCard>? {
        return ownerPostRemoveClickAction
    }

    fun setOwnerPostRemoveClickAction(ownerPostRemoveClickAction: Action1<PostCard>?) {
        this.ownerPostRemoveClickAction = ownerPostRemoveClickAction
    }

    fun getDakaChangeAction(): Action3<Boolean, String, View>? {
        return dakaChangeAction
    }

    fun setDakaChangeAction(dakaChangeAction: Action3<Boolean, String, View>?) {
        this.dakaChangeAction = dakaChangeAction
    }

    fun getPostItemClickAction(): Action1<PostCard>? {
        return postItemClickAction
    }

    fun setPostItemClickAction(postItemClickAction: Action1<PostCard>?) {
        this.postItemClickAction = postItemClickAction
    }

    fun getCommentBtnClickAction(): Action2<PostCard, String>? {
        return commentBtnClickAction
    }

    fun setCommentBtnClickAction(commentBtnClickAction: Action2<PostCard, String>?) {
        this.commentBtnClickAction = commentBtnClickAction
    }

    fun getShareClickAction(): Action2<PostCard, String>? {
        return shareClickAction
    }

    fun setShareClickAction(shareClickAction: Action2<PostCard, String>?) {
        this.shareClickAction = shareClickAction
    }

    fun getMoreClickAction(): Action1<PostCard>? {
        return moreClickAction
    }

    fun setMoreClickAction(moreClickAction: Action1<PostCard>?) {
        this.moreClickAction = moreClickAction
    }

    fun getLikeClickAction(): Action1<PostCard>? {
        return likeClickAction
    }

    fun setLikeClickAction(likeClickAction: Action1<PostCard>?) {
        this.likeClickAction = likeClickAction
    }

    fun getCollectClickAction(): Action1<PostCard>? {
        return collectClickAction
    }

    fun setCollectClickAction(collectClickAction: Action1<PostCard>?) {
        this.collectClickAction = collectClickAction
    }

    fun getTagClickAction(): Action1<TagEntity>? {
        return tagClickAction
    }

    fun setTagClickAction(tagClickAction: Action1<TagEntity>?) {
        this.tagClickAction = tagClickAction
    }

    fun getBelongCircleTagListener(): BaseFeedViewHolder.BelongCircleTagListener? {
        return belongCircleTagListener
    }

    fun setBelongCircleTagListener(belongCircleTagListener: BaseFeedViewHolder.BelongCircleTagListener?) {
        this.belongCircleTagListener = belongCircleTagListener
    }

    /**
     * Must run before any update method, because the lateinit views below are first assigned here.
     */
    override fun init() {
        mCircleSourceLayout = itemView.findViewById(R.id.circle_source_bar)
        mFeedHeaderView = itemView.findViewById(R.id.feed_header_view_for_site)
        mContainerView = itemView.findViewById(R.id.container)

        mPostContentTv = itemView.findViewById(R.id.tv_post_content)
        mBubbleContainer = itemView.findViewById(R.id.circle_post_item_fl_root)
        mReviewTitleView = itemView.findViewById(R.id.circle_post_item_tv_review_title)
        mReviewContentView = itemView.findViewById(R.id.circle_post_item_tv_review_content)
    }

    /**
     * Builds the post text, hooks the star icon span and URL clicks, and then switches the row to
     * the photography-review layout when the post is that kind. The row's click listener is
     * reassigned in both branches because a reused holder may have shown the other kind of post
     * before.
     */
    override fun updateDescriptionText(isInUpdateViewHolder: Boolean) {
        val postCard = item?.postCard ?: return
        var content = getPostContentString(postCard)
        // The interceptor replaces the leading [star] placeholder. Its condition must stay
        // identical to the one in getPostContentString; otherwise the span would cover six
        // characters of real text, or the placeholder would show as plain text.
        mPostContentTv.setSpanInterceptor {
            //用星标图标替换开头的 [star] 占位
            if (showStarTip(postCard) && !postCard.isPostText) {
                val starDrawable = resources.getDrawable(R.drawable.feed_item_work_star_icon)
                starDrawable.setBounds(
                    0, 0, starDrawable.intrinsicWidth,
                    starDrawable.intrinsicHeight
                )
                // "[star]" has six characters, so the image span covers indices 0 to 6 of the
                // built string.
                val set = "[star]".length
                it.setSpan(
                    CenteredImageSpan(starDrawable),
                    0, set, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        // Blank content only hides the view; setContent and the URL action are skipped for it.
        if (content.isBlank()) {
            mPostContentTv.setVisible(false)
        } else {
            mPostContentTv.setVisible(true)
            mPostContentTv.setContent(content)
            mPostContentTv.mUrlSpanClickAction = object : Action1<String> {
                override fun action(it: String) {
                    // Returns without navigating if the page has no activity.
                    val activity = pageLifecycle.toActivity() ?: return

                    // Falls back to an empty page name when the lifecycle has no page refer.
                    val pageName = pageLifecycle.toPageRefer()?.pageName ?: ""
                    val entity = BridgeUtil.parseWebViewUrl(it)
                    BridgeUtil.openPageFromType(activity, null, entity, pageName)
                }
            }
        }
        //===特殊点评类评论===//
        if (postCard.isPhotographyCommentPost) {
            mPostContentTv.setVisible(false)
            val title = postCard.title
            if (title.isNullOrBlank()) {
                mReviewTitleView.setVisible(false)
            } else {
                mReviewTitleView.setVisible(true)
                // Removes every occurrence of the review marker from the title, not only a leading
                // one.
                mReviewTitleView.text = title.replace("【摄影点评】", "")
            }
            val excerpt = postCard.excerpt
            if (excerpt.isNullOrBlank()) {
                mReviewContentView.setVisible(false)
            } else {
                mReviewContentView.setVisible(true)
                mReviewContentView.text = postCard.excerpt
            }
            // The whole row opens the post, guarded against double clicks.
            itemView.noDoubleClick(rx.functions.Action1<Void> {
                postItemClickAction?.action(postCard)
            })
        } else {
            mReviewTitleView.setVisible(false)
            mReviewContentView.setVisible(false)
            // Gives the item back to the holder's own click, which runs itemClickAction.
            itemView.setOnClickListener(this)
        }
    }

    /**
     * Fits an image box from the source width and height. A landscape or square image takes the
     * full max width, and its height is that width divided by the aspect ratio. A portrait image
     * takes the max height, and its width is the larger of maxHeight times the ratio and two
     * thirds of the max width. With max 900 by 1200: a 1200x600 source gives 900x450, and a
     * 600x1200 source gives max(600, 600) x 1200. A zero source height makes the ratio infinite
     * and the returned height 0.
     */
    protected fun getShowWidthHeight(width: Int, height: Int): Tuple2<Int, Int> {
        val rate = width.toDouble() / height
        val l = if (width >= height) maxImageShowWidth else max(
            (maxImageShowHeight * rate).toInt(),
            (maxImageShowWidth * 2.0 / 3).toInt()
        )
        val h =
            (if (width >= height) maxImageShowWidth / rate else maxImageShowHeight.toDouble()).toInt()
        return Tuple2<Int, Int>(l, h)
    }

    /**
     * 卡片
     */
    protected fun getShowWidthHeight1(width: Int, height: Int): Tuple2<Int, Int> {
        val minShowHeight = resources.getDimensionPixelSize(R.dimen.circle_text_blog_min_height)
        maxImageShowWidth =
            ScreenUtil.getScreen_width() - resources.getDimensionPixelSize(R.dimen.circle_margin_32)
        val l = maxImageShowWidth
        val h = (l.toDouble() / width * height).toInt()
        val showH = if (h < minShowHeight) minShowHeight else if (h > maxImageShowHeight) maxImageShowHeight else h
        return Tuple2(l, showH)
    }

    /**
     * Chooses the URL from the entity: either the large image built from user_id and img_id, or
     * the opt image URL. It then loads that URL through the string overload below.
     */
    protected fun showImage(
        pageLifecycle: PageLifecycle,
        imageView: ImageView,
        imageEntity: ImageEntity,
        isOptImage: Boolean = false
    ) {
        val context = imageView.context ?: return
        showImage(
            pageLifecycle, imageView, if (!isOptImage) {
                PostCard.getLargeImageUrl(context, imageEntity.user_id, imageEntity.img_id)
            } else {
                PostCard.getOptImageUrl(context, imageEntity)
            }
        )
    }

    /**
     * Loads through Glide with a center crop and 4 dp rounded corners, in that order, plus a
     * placeholder and a cross-fade. If genGlideRequests returns null, nothing is loaded and the
     * view keeps its current drawable.
     */
    protected fun showImage(
        pageLifecycle: PageLifecycle,
        imageView: ImageView,
        imageUrl: String
    ) {
        val context = imageView.context ?: return
        ImageLoaderUtils.genGlideRequests(pageLifecycle, context)
            ?.load(imageUrl)
            ?.apply(
                RequestOptions().transforms(
                    CenterCrop(),
                    RoundedCorners(4.dp.toInt())
                )
            )
            ?.placeholder(R.drawable.shape_sezhi3_circle_post)
            ?.transition(DrawableTransitionOptions.withCrossFade())
            ?.into(imageView)
    }

    /**
     * Chosen over the ImageView overload whenever the static type is RoundedImageView, so this
     * path skips the crop and corner transforms.
     */
    protected fun showImage(
        pageLifecycle: PageLifecycle,
        imageView: RoundedImageView,
        imageUrl: String
    ) {
        ImageLoaderUtils.displayImage(pageLifecycle, imageUrl, imageView)
    }

    /**
     * Builds the text in the order: optional [star], then the title, a "·" separator only when
     * body text follows, then the body. Text posts contribute only their title, because
     * showExcerpt is false for them. For example, a starred non-text post with title A and content
     * B gives "[star]A·B"; with empty content it gives "[star]A".
     */
    private fun getPostContentString(postCard: PostCard): String {
        positionArray.clear()
        val builder = StringBuilder()

        val showContent = when {
            postCard.isPostText-> postCard.excerpt
            else-> postCard.content
        }
        val showExcerpt = !postCard.isPostText && !TextUtils.isEmpty(showContent)

        if (showStarTip(postCard) && !postCard.isPostText) {
            builder.append("[star]")
        }
        //存在标题
        if (!TextUtils.isEmpty(postCard.title)) {
            builder.append(postCard.title)
            if (showExcerpt) {
                builder.append("·")
            }
        }
        //存在摘要
        if (showExcerpt) {
            builder.append(showContent)
        }
        return builder.toString()
    }

    private val positionArray = SparseArray<TagEntity>()

    /**
     * Called by updateWithItem after the container has been emptied and made visible.
     * Implementations add their children to mContainerView, and those children are later handed to
     * recycleBin.
     */
    abstract fun updateImageContainer(postCard: PostCard)

    /**
     * True only when the tip is not hidden, the post is excellent, and one of its topics has a
     * tagId whose string form equals toTopTag's tag_id. Null topics or a null toTopTag give false.
     */
    private fun showStarTip(postCard: PostCard): Boolean {
        if (hideStarTip) return false
        val topic = postCard.topics?.firstOrNull { it.tagId.toString() == postCard.toTopTag?.tag_id }
        return if (topic != null) {
            postCard.isExcellent
        } else {
            false
        }
    }

    private fun updateCircleSourceLayout(postCard: PostCard) {
        // The Find page is recognised by a different page name depending on the useNewCourseTab
        // setting.
        val inFindPage = if (AppSettingManager.useNewCourseTab == 1) {
            pageRefer.pageName == "tab_home_topic"
        } else {
            pageRefer.pageName == PageNameUtils.getName(FindFragment::class.java)
        }
        val sourceModel = getCircleSourceModel(postCard)
        if (inFindPage && sourceModel != null) {
            mCircleSourceLayout.visibility = View.VISIBLE
            // The source name is shown with a "来自" prefix.
            mCircleSourceLayout.findViewById<TextView>(R.id.tv_circle_source_name).text =
                "来自" + sourceModel.tagName
        } else {
            mCircleSourceLayout.visibility = View.GONE
        }

        // The listener is set even when the bar is gone. It captures the source model from this
        // bind and does nothing when there is no topic.
        mCircleSourceLayout.setOnClickListener {
            if (sourceModel != null) {
                circleAreaClickAction?.action(postCard, sourceModel)
            }
        }
    }

    /**
     * The source is the first topic in the list; an empty or null list gives null.
     */
    private fun getCircleSourceModel(postCard: PostCard): TagModel? {
        return if (postCard.topics == null || postCard.topics!!.size == 0) {
            null
        } else {
            postCard.topics!![0]
        }
    }

    /**
     * Photography review posts pass an empty publish time. Each header closure ignores its own
     * arguments and forwards this bind's postCard and headerView; the user click passes an empty
     * string as its second argument.
     */
    private fun updateFeedHeaderView(
        headerView: CircleFeedHeaderViewForSite,
        postCard: PostCard
    ) {
        val siteEntity: SiteEntity? = postCard.site
        headerView.setInitUpdateView(
            pageLifecycle,
            postCard,
            false,
            if (postCard.isPhotographyCommentPost) {
                ""
            } else {
                postCard.getFormatPrettyPublishAtTime()
            })
        headerView.userClickAction = object : Action2<PostCard, String> {
            override fun action(f: PostCard, s: String) {
                userClickAction?.action(postCard, "")
            }
        }
        headerView.followClickAction = object : Action0 {
            override fun action() {
                followForPostClickAction?.action(
                    postCard,
                    headerView.cbBtnUserFollow
                )
            }
        }
        headerView.medalClickAction = object : Action0 {
            override fun action() {
                // The medal click is forwarded only when the post has a site, and it passes
                // site_id.
                siteEntity?.let {
                    medalClickAction?.action(it.site_id)
                }
            }
        }
        headerView.ownerWorkExcellentClickAction = object :
            Action2<PostCard, BaseFeedItemHeaderView<PostCard>> {


            override fun action(
                post: PostCard,
                view: BaseFeedItemHeaderView<PostCard>
            ) {
                ownerPostExcellentClickAction?.action(
                    postCard,
                    headerView
                )
            }
        }
        headerView.ownerRemoveClickAction = object : Action1<PostCard> {
            override fun action(post: PostCard) {
                ownerPostRemoveClickAction?.action(postCard)
            }
        }
        headerView.dakaChangeClickAction = object : Action3<Boolean, String, View> {
            override fun action(toDaka: Boolean, userId: String, view: View) {
                dakaChangeAction?.action(toDaka, userId, view)
            }
        }
    }

    /**
     * Collect and like clicks are logged only when the card passed back reports the collected or
     * favorite state as set, so un-collecting and un-liking are not logged. Comment and share read
     * item.postCard at click time and do nothing if it is null.
     */
    protected open fun updateInteractiveBar(item: FeedCard) {
        interactiveBar.init(pageLifecycle, item)
        interactiveBar.onClickPostCollectAction = object : Action1<PostCard> {
            override fun action(postCard: PostCard) {
                if (postCard.isCollected) {
                    logRecommendByType(postCard, "collect")
                }
            }
        }
        interactiveBar.onClickPostLikeAction = object : Action1<PostCard> {
            override fun action(postCard: PostCard) {
                if (postCard.is_favorite) {
                    logRecommendByType(postCard, "like")
                }
            }
        }
        interactiveBar.commentClickAction = object : Action0 {
            override fun action() {
                item.postCard?.let {
                    commentBtnClickAction?.action(it, "")
                }
            }
        }
        interactiveBar.shareClickAction = object : Action0 {
            override fun action() {
                item.postCard?.let {
                    shareClickAction?.action(it, "")
                }
            }
        }
    }

    /**
     * Logs a recommend event of the given type, using an empty page name if the lifecycle has no
     * page refer.
     */
    protected fun logRecommendByType(postCard: PostCard, type: String) {
        val pageName = pageLifecycle.toPageRefer()?.pageName ?: ""
        FeedLogHelper.feedRecommendEventForPost(postCard, type, pageName)
    }

    protected open fun updateCommentView(feedCard: FeedCard) {
        commentView.init(pageLifecycle, feedCard)
    }

    /**
     * Each update below writes the model before the view, so a later rebind of the same card shows
     * the new state.
     */
    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
        item?.postCard?.setFollowing(isFollowing)
        mFeedHeaderView.updateUserFollow(isFollowing, isFollower)
    }

    override fun updateLike(isFavorite: Boolean, favorites: Int) {
        item?.postCard?.is_favorite = isFavorite
        interactiveBar.updateLikeView(isFavorite, favorites)
    }

    override fun updateComment(commentCount: Int) {
        interactiveBar.updateCommentView(commentCount)
    }

    override fun updateShare(shareCount: Int) {
    }

    override fun updateCollect(isCollected: Boolean, collectNum: Int) {
        item?.postCard?.isCollected = isCollected
        interactiveBar.updateCollectView(isCollected, collectNum)
    }

    /**
     * After the count is refreshed, the download view is set back to its default animation.
     */
    override fun updateDownload(downloadCount: Int) {
        interactiveBar.updateDownloadView(downloadCount)
        interactiveBar.setDownloadDefaultAnim()
    }

    /**
     * Hands the children to recycleBin before removing them, and skips both steps when the
     * container is already empty.
     */
    protected fun recycleContainer() {
        if (mContainerView.childCount > 0) {
            FeedAdapterHelper.recycleViewGroup(pageLifecycle, mContainerView, recycleBin)
            mContainerView.removeAllViews()
        }
    }

    override fun onViewRecycled() {
        recycleContainer()
    }

    /**
     * A FeedCard without a postCard binds nothing, so the row keeps whatever it showed before.
     */
    override fun updateWithItem(feedCard: FeedCard) {

        feedCard.postCard?.let { postCard ->
            if (pageRefer.pageName == PageNameUtils.getName(FindFragment::class.java)) {
                val layoutParams =
                    itemView?.layoutParams ?: RecyclerView.LayoutParams(-1, -2)
                (layoutParams as RecyclerView.LayoutParams).leftMargin =
                    DataTools.dip2px(itemView.context, 15f)
                layoutParams.rightMargin = DataTools.dip2px(itemView.context, 15f)
                itemView.layoutParams = layoutParams
                itemView.setPadding(0, 0, 0, DataTools.dip2px(itemView.context, 10f))
                itemView.setBackgroundResource(R.drawable.bg_dialog_circle_quit)
                if (Build.VERSION.SDK_INT >= 21) {
                    itemView.translationZ = 5f
                }
                val divider = itemView.findViewById<View>(R.id.feed_item_divider)
                divider.visibility = View.GONE
            }

            updateCircleSourceLayout(postCard)
            //用户名
            updateFeedHeaderView(mFeedHeaderView, postCard)
            //正文
            mPostContentTv.noDoubleClick(rx.functions.Action1<Void> {
                FeedLogHelper.feedContentBtnClickAction(
                    postCard.post_id,
                    pageRefer.pageName,
                    pageRefer.pageRefer,
                    "description"
                )
                postItemClickAction?.action(postCard)
            })
            // The text is set after the header so that, for review posts, the row click set there
            // applies.
            updateDescriptionText(true)
            //内容区域
            recycleContainer()
            mContainerView.visibility = View.VISIBLE
            updateImageContainer(postCard)
            //点赞
            updateInteractiveBar(feedCard)
            updateCommentView(feedCard)

            // Records the bind time on the card.
            postCard.statTime = System.currentTimeMillis()
        }
    }

    /**
     * TCBubbleWrapper.BubbleOwner
     */
    override fun showBubble(lifecycle: PageLifecycle?): View? {
        mCommentGuideBubbleDelegate.commentEntry = itemView.findViewById(R.id.comment_text)
        mCommentGuideBubbleDelegate.bubbleContainer = mBubbleContainer
        return mCommentGuideBubbleDelegate.showBubble(lifecycle, false)
    }

    override fun updateExtraInfo(feedCard: FeedCard) {
    }
}
