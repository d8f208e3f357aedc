/*
 * Renders the footer under a feed post: a likes summary, the collapsible post text with inline tag
 * links, a hot-comment list and a tappable comment entry. A host calls setPageLifecycle first and
 * then setInitUpdateView for each PostCard, which runs the like, content and hot-comment updaters
 * in turn. The lifecycle, page name and referer stored by the first call are used for image
 * loading, navigation, logging and the comment dialog. Click listeners are replaced on every bind
 * and capture the PostCard passed in, so a recycled view acts on its latest post. Tag taps and
 * hot-comment taps go out through the public tagClickAction and commentBtnClickAction callbacks.
 */
package com.ss.android.evvidex.feed.controller

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.text.LinkType
import com.ss.android.evvidex.common.view.text.StatusType
import com.ss.android.evvidex.common.view.text.TailCollapseTextView
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.ui.tools.RecycleBin

import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * content footer for post in feed list
 * */
class FeedPostFooterView : LinearLayout {

    constructor(context: Context) : this(context, null, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        System.currentTimeMillis()
        // Inflates the footer layout with this view as parent, so its children are attached
        // directly under this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.feed_list_post_item_footer, this)
        this.orientation = LinearLayout.VERTICAL

        val padding16 = context.resources.getDimensionPixelSize(R.dimen.text_margin_16)
        val padding10 = context.resources.getDimensionPixelSize(R.dimen.text_margin_10)
        // Padding order is left, top, right, bottom, so the left and bottom edges get the 16
        // dimension and the top and right get the 10 one.
        this.setPadding(padding16, padding10, padding10, padding16)
    }

    private val llUserLikeLayout: LinearLayout by bind(R.id.ll_user_like_layout)//用户喜欢view

    private val ivLikeUserAvatar: ImageView by bind(R.id.iv_like_user_avatar) // 喜欢用户头像
    private val ivLikeUserName: TextView by bind(R.id.tv_like_user_name) // 喜欢用户名称
    private val ivLikeUserCount: TextView by bind(R.id.tv_like_count) // 喜欢用户数量

    private val rlBlogContent: RelativeLayout by bind(R.id.rl_blog_content)  // 内容
    private val mPostContent: TailCollapseTextView by bind(R.id.etv_blog_content)  // 内容文本
    private val mPostContentUserName: TextView by bind(R.id.blog_content_user_name)  // 站点名称

    private val tvCommentCount: TextView by bind(R.id.tv_comment_count)
    /**
     * Receives its page name, lifecycle, recycle bin and post from updatePostHotCommentView rather
     * than from this view's constructor.
     */
    private val llCommentListLayout: CirclePostHotCommentView by bind(R.id.feed_list_comment_ll_container)

    private val tvBottomCommentRootView: View by bind(R.id.feed_comment_container)
    private val mBottomCommentEmojiImgView: View by bind(R.id.comment_emoji_img)
    private val mCommentEntryText: TextView by bind(R.id.comment_text)

    private var mPageName: String = ""
    private var mPageRefer: String = ""

    private var mPageLifecycle: PageLifecycle? = null

    /**
     * Call before binding any post: onCommentInputClick returns early while the lifecycle is null,
     * and updatePostHotCommentView copies these values at call time. Click listeners read
     * mPageName when clicked, so they see the latest value.
     */
    fun setPageLifecycle(pageLifecycle: PageLifecycle, pageName: String, referer: String) {
        mPageLifecycle = pageLifecycle
        mPageName = pageName
        mPageRefer = referer
    }

    //内容tag点击事件
    var tagClickAction: Action1<TagEntity>? = null
    //评论按钮点击事件
    var commentBtnClickAction: Action2<PostCard, String>? = null
    // 内容收起/展开状态
    private var mContentExpandStatus = StatusType.STATUS_CONTRACT
    /**
     * 更新界面
     * */
    fun setInitUpdateView(postCard: PostCard, recycleBin: RecycleBin<View>?) {
        // The like updater also sets up the bottom comment entry and its visibility, so it runs on
        // every bind even when there are no likes.
        updateUserLikeView(postCard)
        updatePostContentView(postCard)
        updatePostHotCommentView(postCard, recycleBin)
    }

    /**
     * Two-space prefix placed before the title or excerpt, after the site name, when the post body
     * text is built.
     */
    private val mBlankSpace: String = "  "

    /**
     * With favorites 5 and no users the text is "共5人喜欢", and the span 1..2 covers just "5". With
     * favorites 12 and at least one user it shows that user and "和其他11人喜欢", and the span 3..5
     * covers "11". With favorites 1 and a user, only "喜欢" is shown.
     */
    fun updateUserLikeView(postCard: PostCard) {
        if (postCard.favorites <= 0) {
            llUserLikeLayout.visibility = View.GONE
        } else {

            llUserLikeLayout.visibility = View.VISIBLE
            ivLikeUserCount.visibility = View.VISIBLE
            // Without a user list there is no avatar or name to show, so the whole total goes into
            // the count text.
            if (postCard.users == null || postCard.users!!.isEmpty()) {
                ivLikeUserAvatar.visibility = View.GONE
                ivLikeUserName.visibility = View.GONE
                val countChar = postCard.favorites.toString()
                val likeStr = "共" + countChar + "人喜欢"
                val textSpanLR = SpannableStringBuilder(likeStr)
                textSpanLR.setSpan(ForegroundColorSpan(Color.BLACK), 1, 1 + countChar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                textSpanLR.setSpan(StyleSpan(Typeface.BOLD), 1, 1 + countChar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ivLikeUserCount.text = textSpanLR
            } else {
                ivLikeUserAvatar.visibility = View.VISIBLE
                ivLikeUserName.visibility = View.VISIBLE
                ImageLoaderUtils.displayImage(mPageLifecycle, postCard.users!![0].icon, ivLikeUserAvatar)
                ivLikeUserName.text = postCard.users!![0].name

                ivLikeUserAvatar.setOnClickListener {
                    IntentUtils.startFollowListActivityForNewTask(context, postCard.post_id, 3, mPageName)
                }
                ivLikeUserName.setOnClickListener {
                    IntentUtils.startFollowListActivityForNewTask(context, postCard.post_id, 3, mPageName)
                }

                // The first user is named separately, so the count shown is the remaining
                // favorites, and it is dropped when nobody else is left.
                if (postCard.favorites - 1 > 0) {
                    val countChar = (postCard.favorites - 1).toString()
                    val likeStr = "和其他" + countChar + "人喜欢"
                    val textSpan = SpannableStringBuilder(likeStr)
                    textSpan.setSpan(ForegroundColorSpan(Color.BLACK), 3, 3 + countChar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textSpan.setSpan(StyleSpan(Typeface.BOLD), 3, 3 + countChar.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ivLikeUserCount.text = textSpan
                } else {
                    ivLikeUserCount.text = "喜欢"
                }
            }

            ivLikeUserCount.setOnClickListener {
                IntentUtils.startFollowListActivityForNewTask(context, postCard.post_id, 3, mPageName)
            }
        }
        // Placeholder text is picked again on every bind, so a recycled row may show a different
        // prompt.
        mCommentEntryText.text = EvviDexMethod.getRandomCommentText()
        tvBottomCommentRootView.setOnClickListener {
            onCommentInputClick(postCard)
        }
        mBottomCommentEmojiImgView.setOnClickListener {
            onCommentInputClick(postCard, directToEmoji = true)
        }
        // The post's own flag sets the initial visibility, and updateFooterUserCommentView can
        // change it later.
        setVisible(tvBottomCommentRootView, postCard.showUserComment)
    }

    /**
     * Returns silently when no lifecycle or page refer is available. The parent view serves as the
     * dialog anchor, and the dialog opens only when the parent is a View and a dialog factory
     * exists. The log event below is sent even if the dialog was not shown.
     */
    private fun onCommentInputClick(post: PostCard, text: String = "", directToEmoji: Boolean = false) {
        val pageLifecycle = mPageLifecycle ?: return
        val pageRefer = pageLifecycle.toPageRefer() ?: return

        (parent as? android.view.View)?.let{ view ->

            pageLifecycle.toDialogFactory()?.run {
                val builder = SubmitCommentParam.Builder()
                        .withPost(post)
                        .withText(text)
                        .popupListIfIncludeImage(true)
                        .directToEmoji(directToEmoji)
                showCreateCommentDialog(pageLifecycle, view, builder)
            }

        }

        // The event is picked by the host page type: recommend pages use the post recommend event,
        // circle list and find pages use the circle event, and any other page logs nothing.
        if (mPageLifecycle is RecommendFragment) {
            FeedLogHelper.feedRecommendEventForPost(post, "comment", pageRefer.pageName)
        } else if (mPageLifecycle is CircleFeedListFragment || mPageLifecycle is FindFragment) {
            // 分类列表评论
            FeedLogHelper.circleRecommendEvent(post, "comment", pageRefer.pageName)
        }
    }

    /**
     * 显示/隐藏，底部评论入口是否显示
     * @param show
     */
    fun updateFooterUserCommentView(show: Boolean) {
        // Changes only the entry's visibility, without rebinding its listeners or text.
        setVisible(tvBottomCommentRootView, show)
    }

    /**
     * Builds one marked-up string for TailCollapseTextView. With site "Cats", title "Hi", excerpt
     * "Body" and one tag named "pet" with id "7", the result is "Cats   Hi • Body[#pet](7)". The
     * expand state is reset to contracted only when there is a title or excerpt.
     */
    private fun updatePostContentView(post: PostCard) {
        val contentSpan = StringBuilder()
        if (post.title.isNotEmpty() || post.excerpt.isNotEmpty()) {
            rlBlogContent.visibility = View.VISIBLE
            mContentExpandStatus = StatusType.STATUS_CONTRACT
            contentSpan.append(mBlankSpace)
            // 标题 && 内容
            if (post.title.isNotEmpty()) {
                contentSpan.append(post.title)

                if (post.excerpt.isNotEmpty()) {
                    contentSpan.append(" • ")
                }
            }

            // The separator above depends on the excerpt, but the full content replaces the
            // excerpt here when the post is not a text post.
            contentSpan.append(if (post.isPostText) post.excerpt else post.content)
        }

        // tag content
        if (post.tags != null && post.tags?.isNotEmpty() == true) {
            post.tags?.forEach {
                contentSpan.append("[#${it.tag_name}](${it.tag_id})")
            }
        }


        // A missing site name still yields a single space, which is prepended only if some content
        // was built.
        val userName = (post.site?.name ?: "") + " "
        if (contentSpan.isNotEmpty()) {
            mPostContentUserName.text = userName
            contentSpan.insert(0, userName)
            mPostContent.content = contentSpan.toString()
            rlBlogContent.visibility = View.VISIBLE
            mPostContent.linkClickListener = object : TailCollapseTextView.OnLinkClickListener {
                override fun onLinkClickListener(type: LinkType?, value: String?, name: String?) {
                    when (type) {
                        LinkType.SELF -> {
                            // Looks up the tag whose tag_id equals the clicked link's name. If
                            // there is no match, nothing is logged or dispatched.
                            post.tags.find { name == it.tag_id }?.let {
                                FeedLogHelper.feedContentBtnClickAction(post.post_id, mPageName, mPageRefer, "description_tags")
                                tagClickAction?.action(it)
                            }
                        }
                        else -> {}
                    }
                }
            }
            mPostContent.setExpandOrContractClickListener(object : TailCollapseTextView.OnExpandOrContractClickListener {
                override fun onClick(type: StatusType?) {
                    // Keeps mContentExpandStatus in step with the text view's own toggle, and logs
                    // the expansion only when expanding.
                    if (type === StatusType.STATUS_CONTRACT) {
                        mContentExpandStatus = StatusType.STATUS_CONTRACT
                    } else {
                        mContentExpandStatus = StatusType.STATUS_EXPAND
                        FeedLogHelper.feedContentBtnClickAction(post.post_id, mPageName, mPageRefer, "description_expansion")
                    }
                }

            })

            // Tapping the container always puts the text view into the expanded state, then flips
            // the tracked status. The expansion is logged only on the contracted-to-expanded step.
            rlBlogContent.setOnClickListener {
                mPostContent.currStatus = StatusType.STATUS_EXPAND
                if (mContentExpandStatus === StatusType.STATUS_CONTRACT) {
                    mContentExpandStatus = StatusType.STATUS_EXPAND
                    FeedLogHelper.feedContentBtnClickAction(post.post_id, mPageName, mPageRefer, "description_expansion")
                } else {
                    mContentExpandStatus = StatusType.STATUS_CONTRACT
                }
            }
        } else {
            // Clears the old text so a recycled view does not keep the previous post's content
            // while hidden.
            mPostContent.content = ""
            mPostContentUserName.text = ""
            rlBlogContent.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    fun updatePostHotCommentView(postCard: PostCard, recycleBin: RecycleBin<View>? = null) {
        llCommentListLayout.pageName = mPageName
        llCommentListLayout.mRecycleBin = recycleBin
        llCommentListLayout.needTotalLine = true
        llCommentListLayout.pageLifecycle = mPageLifecycle
        llCommentListLayout.post = postCard
        // Forwards a comment-line tap as a comment button action tagged "comment_choice". It does
        // nothing while commentBtnClickAction is null.
        llCommentListLayout.commentLineClickAction = Action0 {
            commentBtnClickAction?.action(postCard, "comment_choice")
        }
    }
}
