/*
 * A vertical footer for a feed post or video card that shows the signed-in user's portrait, a
 * comment entry box with a random prompt, an emoji shortcut and, for posts, a hot-comment list.
 * Callers must call setPageLifecycle before either setInitUpdateView, because binding reads
 * mPageLifecycle and mPageName at that moment. Tapping the entry or the emoji goes through
 * commentInputClick. That method opens the create-comment dialog through the page's dialog factory
 * and then logs a comment event chosen by the page or card type. Taps on the hot-comment list are
 * passed to commentBtnClickAction instead.
 */
package com.ss.android.evvidex.feed.controller

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.find.controller.FindFragment
import com.ss.android.ui.tools.RecycleBin

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action2
import platform.util.action.Action0

class CircleFeedPostFooterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Hot-comment list. It receives the page name, recycle bin, lifecycle and post only in the
     * PostCard overload of setInitUpdateView.
     */
    private val commentListLayout by bind<CirclePostHotCommentView>(R.id.feed_list_comment_ll_container)
    private val ivPortraitView by bind<ImageView>(R.id.let_me_say_layout_civ_portrait)
    private val tvBottomCommentRootView by bind<View>(R.id.let_me_say_layout_ll_root)
    private val mCommentEntryText by bind<TextView>(R.id.circle_footer_tv_input_text_entry) // 底部发评论框
    private val mEmojiImg by bind<View>(R.id.circle_footer_tv_comment_emoji_img)
    /**
     * Set by setPageLifecycle. It is passed to click logging and compared with the FindFragment
     * page name to decide whether the comment entry is shown.
     */
    private var mPageName: String = ""
    private var  mPageLifecycle: PageLifecycle? = null


    /**
     * Called with the post and the source "comment_choice" when the hot-comment list or one of its
     * lines is tapped; while it is null, those taps do nothing.
     */
    var commentBtnClickAction: Action2<PostCard, String>? = null

    init {
        val start = System.currentTimeMillis()
        LayoutInflater.from(context).inflate(R.layout.circle_feed_list_post_item_footer, this)
        // The layout is inflated straight into this LinearLayout, so its children stack
        // vertically, with horizontal padding and none on top or bottom.
        orientation = LinearLayout.VERTICAL
        val hMargin = context.resources.getDimensionPixelSize(R.dimen.text_margin_16)
        setPadding(hMargin, 0, hMargin, 0)
        // consume clicks so they don't reach the item behind
        setOnClickListener {

        }
    }

    /**
     * Must run before binding. The list's pageName and pageLifecycle are copied during
     * setInitUpdateView, so a later call here does not reach the list until the next bind.
     */
    fun setPageLifecycle(pageLifecycle: PageLifecycle, pageName: String){
        mPageLifecycle = pageLifecycle
        mPageName = pageName
    }
    /**
     * Video binding wires only the entry and the emoji button and leaves the hot-comment list
     * untouched. The portrait is loaded only for a logged-in user with a non-empty icon; otherwise
     * the image view is left as it was.
     */
    fun setInitUpdateView(videoCard: VideoCard){
        if (AccountManager.instance().isLogin && !TextUtils.isEmpty(AccountManager.instance().icon)) {
            ImageLoaderUtils.displayImage(mPageLifecycle, AccountManager.instance().icon, ivPortraitView)
        }
        tvBottomCommentRootView.setOnClickListener {
            ButtonClickLogHelper.clickFeedComment(mPageName, mPageLifecycle?.toPageRefer()?.pageRefer, "message")
            commentInputClick(video = videoCard, directToEmoji = false)
        }
        mEmojiImg.setOnClickListener {
            commentInputClick(video = videoCard, directToEmoji = true)
        }
        // Hidden on the FindFragment page and visible on every other page name.
        tvBottomCommentRootView.setVisible(mPageName != PageNameUtils.getName(FindFragment::class.java))
        // A new random prompt is picked on every bind, so the text can change when the view is
        // rebound.
        mCommentEntryText.text = EvviDexMethod.getRandomCommentText()
    }

    /**
     * Post binding also configures the hot-comment list. recycleBin may be null and is passed to
     * the list as it is.
     */
    fun setInitUpdateView(postCard: PostCard, recycleBin: RecycleBin<View>?) {
        if (AccountManager.instance().isLogin && !TextUtils.isEmpty(AccountManager.instance().icon)) {
            ImageLoaderUtils.displayImage(mPageLifecycle, AccountManager.instance().icon, ivPortraitView)
        }
        tvBottomCommentRootView.setOnClickListener {
            ButtonClickLogHelper.clickFeedComment(mPageName, mPageLifecycle?.toPageRefer()?.pageRefer, "message")
            commentInputClick(post = postCard)
        }
        mEmojiImg.setOnClickListener {
            commentInputClick(post = postCard, directToEmoji = true)
        }

        tvBottomCommentRootView.setVisible(mPageName != PageNameUtils.getName(FindFragment::class.java))

        // These are copies taken at bind time. Later changes to mPageName or mPageLifecycle do not
        // reach the list until the next bind.
        commentListLayout.pageName = mPageName
        commentListLayout.mRecycleBin = recycleBin
        commentListLayout.pageLifecycle = mPageLifecycle
        commentListLayout.post = postCard

        // A tap on the whole list (debounced by noDoubleClick) and a tap on a single comment line
        // both report the same "comment_choice" source.
        commentListLayout.noDoubleClick {
            commentBtnClickAction?.action(postCard, "comment_choice")
        }
        commentListLayout.commentLineClickAction = Action0 {
            commentBtnClickAction?.action(postCard, "comment_choice")
        }
        mCommentEntryText.text = EvviDexMethod.getRandomCommentText()
    }

    /**
     * Refreshes only the list's post and leaves the click handlers and prompt text from the last
     * bind in place.
     */
    fun updatePostHotCommentView(postCard: PostCard) {
        commentListLayout.post = postCard
    }

    /**
     * Returns before showing anything or logging if there is no lifecycle or page refer. If the
     * parent is not a View or the dialog factory is null, the dialog is skipped but the event is
     * still logged.
     */
    private fun commentInputClick(post: PostCard? = null, video:VideoCard? = null, text: String = "", directToEmoji: Boolean = false) {
        val lifecycle = mPageLifecycle ?: return
        val pageRefer = lifecycle.toPageRefer() ?: return
        val rootView = parent
        if (rootView is View) {
            lifecycle.toDialogFactory()?.let {
                it.showCreateCommentDialog(lifecycle, rootView, SubmitCommentParam.Builder()
                    .withPost(post)
                    .withVideo(video)
                    .withText(text)
                    .directToEmoji(directToEmoji)
                    .popupListIfIncludeImage(true))
            }
        }

        // A post takes precedence over a video. A post on any page other than Recommend,
        // CircleFeedList or Find is not logged.
        if(post != null) {
            //feed_recommend_event
            if (lifecycle is RecommendFragment) {
                FeedLogHelper.feedRecommendEventForPost(post, "comment", pageRefer.pageName)
            } else if (lifecycle is CircleFeedListFragment || lifecycle is FindFragment) {
                FeedLogHelper.circleRecommendEvent(post, "comment", pageRefer.pageName)
            }
        } else if (video != null) {
            // The ids go through toString on nullable values. For example, a video with no author
            // sends the string "null" as the site id.
            FeedLogHelper.circleBeatVideoEvent("comment",
                video.vid,
                video.author?.siteId.toString(),
                pageRefer.pageName,
                video.circleTag?.tagId.toString(),
                video.rqtId
                )
        }
    }
}
