/*
 * Shows the comments of a post or video, either as a bottom-sheet dialog or embedded as a page,
 * with a face input bar that opens the create-comment dialog. createInstance packs the arguments
 * into a Bundle, parseArgs reads them back into fields, and initializeView uses those fields to
 * set up the list view and the input bar. asDialog is set only by onCreateDialog, and it decides
 * the list's paging and state-view options and the window sizing in onStart. A count listener is
 * registered with CommentManager in onCreate and unregistered in onDestroy, and it keeps the title
 * text up to date. Time on the page is measured from onResume to onPause.
 */
package com.ss.android.evvidex.comment.list

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.comment.data.entity.SubmitCommentParam
import com.ss.android.evvidex.comment.rich.face.TCFaceProxy
import com.ss.android.evvidex.comment.rich.face.TextFaceGroupView
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.dialog.controller.showCreateCommentDialog
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowFragment
import platform.android.extension.noDoubleClick
import platform.android.extension.unsafeBind
import platform.android.extension.visible
import platform.util.action.Action3

class CommentListDialogFragment : BaseDialogFragment() {
    private var mPost: PostCard? = null
    private var mVideo: VideoCard? = null
    /**
     * A value above 0 means the replies under one comment are shown. That case switches pageName
     * to "page_comment", the title to the child count text and the input log position to
     * "sub_comment_list". At 0 the top-level list is shown.
     */
    private var mCommentId: Long = 0
    /**
     * 需要置顶到顶部的CommentId
     */
    private var mOnTopCommentId: Long = 0
    private var mHomeTabModel: HomeTabModel? = null
    private var mInitialSubmitCommentParamBuilder: SubmitCommentParam.Builder? = null

    /**
     * Bundle.getString with a default returns that default when the key is missing or holds null.
     * So a null commentActionFrom given to createInstance is read back as "".
     */
    private var mCommentActionFrom:String? = ""
    private var preEnterFrom :String = ""

    override val pageName: String get() {
        return if (mCommentId > 0) {
            "page_comment"
        } else "page_comment_list"
    }

    /**
     * Stays false when the fragment is embedded, because onCreateDialog is only called when it is
     * shown as a dialog.
     */
    private var asDialog: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The style has to be set before super.onCreateDialog builds the dialog, or the no-title
        // theme is not applied to it.
        setStyle(STYLE_NO_TITLE, R.style.CommentListDialogFragmentTheme)
        asDialog = true
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommentManager.instance().registerMessageListener(mCommentCountListener)
    }

    override fun parseArgs(args: Bundle?) {
        super.parseArgs(args)
        args?.let {
            // The as? casts give null for a missing key or a value of another type instead of
            // throwing, so either card may be absent.
            this.mPost = args.getSerializable("post") as? PostCard
            this.mVideo = args.getSerializable("video") as? VideoCard
            this.mCommentId = args.getLong("comment_id", 0)
            this.mOnTopCommentId = args.getLong("top_comment_id", 0)
            this.mHomeTabModel = args.getSerializable("home_tab") as? HomeTabModel
            this.mInitialSubmitCommentParamBuilder = args.getSerializable("submit_comment_params_builder") as? SubmitCommentParam.Builder
            this.mCommentActionFrom = args.getString("action_from","")
            this.preEnterFrom = args.getString("pre_referer","")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_comment_list, container, false)
    }

    private val mCommentListView: CommentListView by unsafeBind(R.id.comment_list_dialog_rl_comment_list)
    private val mInputCommentView: TextFaceGroupView by unsafeBind(R.id.comment_list_dialog_fl_face_group)
    private val mCloseIcon: View by unsafeBind(R.id.comment_title_bar_iv_close)
    private var enterTime = 0L
    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        mCloseIcon.noDoubleClick {
            this.dismissAllowingStateLoss()
        }
        initListView()
        initInputCommentView()
    }

    override fun onResume() {
        super.onResume()
        enterTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // enterTime was reset in onResume, so each resume and pause pair logs its own stay.
        val stayTime = System.currentTimeMillis() - enterTime
        if (!TextUtils.isEmpty(pageName)) {
            StayPageLogHelper.stayPage(enterTime, stayTime, pageName, pageRefer, "", "", "")
        }
    }

    private fun initListView() {
        val param = CommentListView.Param(this)
        param.post = mPost
        param.video = mVideo
        param.commentId = mCommentId
        // Embedded lists stop loading more when the first page is not full. Dialog lists keep
        // paging.
        param.disableLoadMoreIfNotFullPage = !asDialog
        param.stateViewFull = true
        // Embedded, the state view is always included. As a dialog it is included only for the
        // top-level list. For example, a dialog with commentId 42 gets no state view.
        param.includeStateView = !asDialog || param.commentId <= 0
        param.onTopCommentId = mOnTopCommentId
        param.homeTabModel = mHomeTabModel
        mCommentListView.initView(param)
    }

    private val mTitleView: TextView by unsafeBind(R.id.comment_title_bar_tv_title)
    private fun initInputCommentView() {
        // The post id wins when both cards are set. With neither card set, the faces get an empty
        // id.
        val postId = when {
            mPost != null -> mPost!!.post_id
            mVideo != null -> mVideo!!.vid
            else -> ""
        }
        mInputCommentView.updateFaces(
            TCFaceProxy.twoFastFaces,
            this,
            postId,
            true
        )
        mInputCommentView.logPosition = if (mCommentId > 0) "sub_comment_list" else "comment_list"
        // The face bar's content and directToEmoji are forwarded to onCommentClick, and its middle
        // argument is ignored.
        mInputCommentView.commentClickAction = Action3 { content, _, directToEmoji ->
            onCommentClick(content,directToEmoji)
        }
        // A plain tap opens the create dialog with no prefilled text.
        mInputCommentView.noDoubleClick {
            onCommentClick()
        }
        // After 500 ms, a builder passed in through the arguments opens the create dialog by
        // itself, with the pre-referer applied first. Without such a builder nothing happens.
        mInputCommentView.postDelayed({
            mInitialSubmitCommentParamBuilder?.let {
                it.setPreRefer(preEnterFrom)
                this@CommentListDialogFragment.toDialogFactory()
                    ?.showCreateCommentDialog(
                        this@CommentListDialogFragment,
                        view,
                        it
                    )
            }
        }, 500)
    }

    private fun onCommentClick(text: String = "",directToEmoji:Boolean = false) {
        var comment: Comment? = null
        // For a reply list, the parent comment is looked up by id and given to the builder. At top
        // level it stays null.
        if (mCommentId > 0) comment = Comment.query(mCommentId)
        toDialogFactory()?.showCreateCommentDialog(
            this, view, SubmitCommentParam.Builder().setPreRefer(preEnterFrom)
                .withPost(mPost)
                .withVideo(mVideo)
                .withComment(comment)
                .withText(text)
                .actionFrom(mCommentActionFrom?: "")
                .directToEmoji(directToEmoji)
        )
        logRecommendByParam("comment")
    }

    /**
     * Window changes apply only in dialog mode, because an embedded fragment has no dialog window
     * of its own.
     */
    override fun onStart() {
        super.onStart()
        if (asDialog) {
            dialog?.window?.run {
                val params = attributes
                params.gravity = Gravity.BOTTOM
                // The dialog is pinned to the bottom at three quarters of the screen height. For
                // example, 2400 px gives 1800 px.
                params.height = (resources.displayMetrics.heightPixels * 3 / 4.0f).toInt()
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                attributes = params
                setWindowAnimations(R.style.CommentListDialogFragmentTheme)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list view is released with the view, while the count listener stays registered until
        // onDestroy.
        mCommentListView.destroy()
    }

    override fun onDestroy() {
        super.onDestroy()
        CommentManager.instance().unregisterMessageListener(mCommentCountListener)
    }

    /**
     * Built lazily, on first access by registration in onCreate. It captures mPost, mVideo and
     * mCommentId as they are at that moment.
     */
    private val mCommentCountListener: CommentCountListener by lazy {
        CommentCountListener(mPost, mVideo, mCommentId) {
            // Reply lists always show the count, even when it is 0. The top-level title is hidden
            // and cleared when the count is 0, and is shown with the parent text for 1 or more.
            mTitleView.text = if (mCommentId > 0) {
                mTitleView.visible = true
                getString(R.string.comment_dialog_total_count_text_child, it)
            } else {
                if (it > 0) {
                    mTitleView.visible = true
                    getString(R.string.comment_dialog_total_count_text_parent, it)
                } else {
                    mTitleView.visible = false
                    ""
                }
            }
        }
    }

    private fun logRecommendByParam(type: String) {
        val post = mPost
        val video = mVideo
        // Without a home tab model, the recommend event is logged only when pageRefer is one of
        // the three listed pages, using the post if present and otherwise the video. With a home
        // tab model, a tab recommend click is logged instead.
        if (mHomeTabModel == null) {
            if (pageRefer == PageNameUtils.getName(RecommendFragment::class.java)
                || pageRefer == PageNameUtils.getName(VideoDetailActivity::class.java)
                || pageRefer == PageNameUtils.getName(BeatVideoFlowFragment::class.java)
            ) FeedLogHelper.run {
                if (post != null) {
                    feedRecommendEventForPost(post, type, pageName)
                } else if (video != null) {
                    feedRecommendEventForVideo(video, type, pageName)
                }
            }
        } else FeedLogHelper.tabRecommendClick(
            pageName, type,
            post, video,
            mHomeTabModel
        )
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun createInstance(
            refer: String,
            preRefer: String,
            post: PostCard? = null,
            video: VideoCard? = null,
            commentId: Long = 0,
            onTopCommentId: Long = 0,
            homeTabModel: HomeTabModel? = null,
            commentActionFrom: String? = "",
            submitCommentParamBuilder: SubmitCommentParam.Builder? = null
        ): CommentListDialogFragment {
            val fragment = CommentListDialogFragment()
            // These keys must match the ones parseArgs reads. The referer is stored under
            // "referer", which parseArgs does not read itself.
            val args = Bundle().apply {
                putSerializable("post", post)
                putSerializable("video", video)
                putLong("comment_id", commentId)
                putLong("top_comment_id", onTopCommentId)
                putString("referer",refer)
                putString("pre_referer",preRefer)
                putSerializable("home_tab", homeTabModel)
                putString("action_from",commentActionFrom)
                putSerializable("submit_comment_params_builder", submitCommentParamBuilder)
            }
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        @JvmOverloads
        fun createInstance(bundle: Bundle): CommentListDialogFragment {
            // The bundle is used as given, so the caller has to use the same keys createInstance
            // writes.
            val fragment = CommentListDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
