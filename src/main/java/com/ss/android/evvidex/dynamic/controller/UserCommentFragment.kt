/*
 * Shows a paged list of comment messages in one of two modes, chosen by the "notify" argument: a
 * filterable list ("all", "send", "mention", "receive") with a hot-comments header and red dot, or
 * a hot-comment notification list with a fixed title. Views are bound in onCreateView before
 * onViewCreated builds the adapter, title and header, and the adapter must exist before
 * initHotHeaderView adds its header. refresh() reloads the first page through
 * getCommentList(false), and in list mode it also fetches the header config and red-dot totals.
 * Load-more reuses mPager and mBeforeId from the last success. EventBus events patch like, collect
 * and share state in rows already loaded.
 */
package com.ss.android.evvidex.dynamic.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.CommentLogHelper
import com.ss.android.evvidex.comment.model.CommentMsgListResultModel
import com.ss.android.evvidex.common.app.AccountRedDotInfo
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.entity.BlogDetailResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.dynamic.model.CommentMsgHotHeaderConfig
import com.ss.android.evvidex.dynamic.model.CommentMsgModel
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent
import com.ss.android.evvidex.dynamic.model.NewsTotalResponseHandler
import com.ss.android.evvidex.dynamic.model.NewsTotalResultModel
import com.ss.android.evvidex.dynamic.model.UserCommentAdapter
import com.ss.android.evvidex.dynamic.view.CommentMsgSelectorPopup
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import de.greenrobot.event.EventBus
import platform.android.extension.findViewByIdCompat
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.extension.toLongSafely
import platform.android.extension.unsafeBind
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2

@PageName("page_msg_comment")
class UserCommentFragment : BaseFragment() {
    /**
     * Paging cursor used only by load-more requests. A successful first page resets it from
     * beforeTimestamp, and each load-more success advances it with next(beforeTimestamp). Refresh
     * requests send a new Pager instead.
     */
    private val mPager: Pager = Pager()
    private val mBackIcon by unsafeBind<View>(R.id.comment_msg_list_iv_back)
    private val mTitleView by unsafeBind<TextView>(R.id.comment_msg_list_tv_title)
    private val mTitleArrowView by unsafeBind<ImageView>(R.id.comment_msg_list_iv_vertical_arrow)
    /**
     * These header views stay null until initHotHeaderView inflates the header, which happens only
     * when an activity is attached. updateHotHeader and updateLoadStateViewMargin therefore
     * null-check them.
     */
    private var mHotHeaderTitleView: TextView? = null
    private var mHotHeaderContentView: TextView? = null
    private var mHotHeaderDotView: TextView? = null
    private var mHotHeaderView: View? = null
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Cursor id from the last successful response. It is sent only with load-more requests, and an
     * empty string is sent when it is null or on refresh.
     */
    private var mBeforeId: String? = null

    private val mLoadStateImageView by unsafeBind<ImageView>(R.id.state_img)
    private val mLoadStateTextView by unsafeBind<TextView>(R.id.state_tip)
    private lateinit var mCommentAdapter: UserCommentAdapter

    private val mCheckingProgress by unsafeBind<ProgressBar>(R.id.user_comment_pb_checking_progress)

    /**
     * Switches with onlyNotify and is passed to pages opened from here and to log calls, so both
     * modes report different names.
     */
    override val pageName: String get() = if (mHotHeaderInfo.onlyNotify) "page_msg_hot_comment_list"
    else "page_msg_comment"

    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private var mLoadStateView: View? = null

    /**
     * Runs from onCreateView, so the lateinit views are set before onViewCreated uses them.
     * setProgressViewOffset(false, 0, 300) sets the pull spinner's start and end positions in
     * pixels.
     */
    private fun assignViews(view: View) {
        mLoadStateView = view.findViewById(R.id.comment_msg_i_loading_view)
        setLoadView(mLoadStateView)
        mSwipeRefreshLayout = view.findViewByIdCompat(R.id.swiperefreshlayout) as SwipeRefreshLayout
        mSwipeRefreshLayout.setProgressViewOffset(false, 0, 300)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.theme_1)
        mRecyclerView = view.findViewByIdCompat(R.id.recyclerview) as RecyclerView
    }

    /**
     * Mutable state shared by the title, the header, the list request and pageName.
     * currentFilterType starts as "all", and the code handles "all", "send", "mention" and
     * "receive".
     */
    class HotHeaderInfo {
        var title: String? = ""
        var content: String? = ""
        var dotCount: Int = 0
        var onlyNotify: Boolean = false
        var currentFilterType: String = "all"
    }

    val mHotHeaderInfo = HotHeaderInfo()

    /**
     * A missing "notify" key gives false, and a missing or null "filter_type" falls back to "all".
     */
    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            mHotHeaderInfo.onlyNotify = it.getBoolean("notify")
            mHotHeaderInfo.currentFilterType = it.getString("filter_type")
                    ?: "all"
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_user_comment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here pairs with unregister in onDestroy, and the onEventMainThread handlers
        // below receive the events.
        EventBus.getDefault().register(this)
        arguments
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            assignViews(view)
        }
        return view
    }

    /**
     * A deleted post could sit in any loaded row, so the whole list is reloaded from the first
     * page.
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSwipeRefreshLayout.setOnRefreshListener { refresh() }
        mCommentAdapter = UserCommentAdapter(this)
        mCommentAdapter.setLoadMoreView(TcLoadMoreView(true))
        // Load-more is skipped while the adapter is empty, so an empty first page never sends a
        // cursor request.
        mCommentAdapter.setOnLoadMoreListener({
            if (mCommentAdapter.data.size != 0) {
                getCommentList(true)
            }
        }, mRecyclerView)
        mCommentAdapter.itemClickAction = object : Action1<CommentMsgModel> {
            override fun action(model: CommentMsgModel) {
                onItemClick(model)
            }
        }
        mCommentAdapter.userClickAction = object : Action1<UserModel> {
            override fun action(userModel: UserModel) {
                IntentUtils.startUserPageActivity(activity, userModel.siteId.toString(), pageName)
                activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
            }
        }
        // Post cards are first checked on the server and open only if they still exist. Video
        // cards open directly, with no check.
        mCommentAdapter.contentClickAction = object : Action2<CommentMsgModel, String> {
            override fun action(item: CommentMsgModel, type: String) {
                if (null != item.feedCard?.postCard) {
                    val postId = item.feedCard!!.postCard!!.post_id
                    checkPostExist(postId) { isExist ->
                        if (isExist) {
                            IntentUtils.startBlogDetailActivity(activity, item.feedCard!!.postCard.post_id, item.feedCard!!.postCard, pageName, "", true, false, null, false, null)
                        } else {
                            ToastUtils.show(R.string.tc_content_already_deleted)
                        }
                    }
                } else if (item.feedCard?.videoCard != null) {
                    val videoCard = item.feedCard!!.videoCard!!
                    // Beat videos open a flow built from every beat-video card currently in the
                    // adapter, in list order. The clicked card is passed separately.
                    if (videoCard.isBeatVideo()) {
                        val cards = mCommentAdapter.data.filter {
                            it.feedCard?.videoCard?.isBeatVideo() == true
                        }.map { it.feedCard!! }
                        startActivity(BeatVideoFlowActivity.makeIntent(pageName, videoCard, cards, true))
                        // Returns from action only, so the detail-page branch below is skipped for
                        // beat videos.
                        return
                    }
                    val intent = VideoDetailActivity.makeIntent(this@UserCommentFragment, videoCard.vid, videoCard.ttVideoId, videoCard, 0L, false, true)
                    // Sets VideoDetailActivity as the target class on the intent from makeIntent,
                    // using the application context.
                    intent.setClass(EvviDexApplication.instance(), VideoDetailActivity::class.java)
                    startActivity(intent)
                }
            }
        }
        // Order matters here: the adapter is attached first, and initHotHeaderView adds its header
        // to that adapter. Only then does refresh start the first request.
        mRecyclerView.adapter = mCommentAdapter
        initTitleView()
        initHotHeaderView()
        refresh()
    }

    /**
     * Shows the progress bar and asks for the post's detail. Success reports true and a failure
     * reports false; the failure is marked handled before the inherited failure handling runs. end
     * hides the progress bar again.
     */
    fun checkPostExist(postId: String, callback: (Boolean) -> Unit) {
        mCheckingProgress.setVisible(true)
        DetailHttpAgent.getBlogDetailData(postId, object : JsonResponseHandler<BlogDetailResult>() {
            override fun success(data: BlogDetailResult) {
                callback(true)
            }

            override fun lifecycle(): PageLifecycle? {
                return this@UserCommentFragment
            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
                super.failed(r)
                callback(false)
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                mCheckingProgress.setVisible(false)
            }

        })
    }

    /**
     * Stores the header title and content on success. On failure the header is still re-evaluated,
     * using whatever title and content it already had.
     */
    private fun loadHotHeaderConfig() {
        DynamicHttpAgent.getMsgCommentHeaderConfig(object : JsonResponseHandler<CommentMsgHotHeaderConfig>() {
            override fun success(data: CommentMsgHotHeaderConfig) {
                mHotHeaderInfo.title = data.title
                mHotHeaderInfo.content = data.content
                updateHotHeader()
            }

            override fun lifecycle(): PageLifecycle? {
                return this@UserCommentFragment
            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
                updateHotHeader()
                super.failed(r)
            }
        })
    }

    /**
     * The header is inflated and added only once, but its click listener is set on every call. A
     * click clears hotCommentsTotal in the shared red-dot info and opens UserCommentActivity.
     */
    private fun initHotHeaderView() {
        activity?.let {
            if (mHotHeaderView == null) {
                mHotHeaderView = it.layoutInflater.inflate(R.layout.layout_comment_msg_hot_header, null)
                mCommentAdapter.addHeaderView(mHotHeaderView)
                mHotHeaderView!!.run {
                    mHotHeaderTitleView = findViewById(R.id.comment_msg_list_header_tv_title)
                    mHotHeaderContentView = findViewById(R.id.comment_msg_list_header_tv_content)
                    mHotHeaderDotView = findViewById(R.id.comment_msg_list_header_tv_dot)
                }
            }
            mHotHeaderView!!.noDoubleClick(rx.functions.Action1<Void> {
                val instance = AccountRedDotInfo.getInstance()
                instance.hotCommentsTotal = 0
                AccountRedDotInfo.updateInstance(instance)
                startActivity(UserCommentActivity.makeIntent(pageName, true))
            })
            updateHotHeader()
        }
    }

    /**
     * The header shows only when title and content are both non-blank, the filter is "all" and the
     * page is not in notify mode. For example, picking "send" hides it even with a loaded config.
     * The dot shows only for a count above zero, such as 3.
     */
    fun updateHotHeader() {
        mHotHeaderView?.let {
            val title = mHotHeaderInfo.title
            val content = mHotHeaderInfo.content
            it.setVisible(
                    title.isNullOrBlank().not()
                            && content.isNullOrBlank().not()
                            && mHotHeaderInfo.currentFilterType == "all"
                            && mHotHeaderInfo.onlyNotify.not()
            )
            mHotHeaderTitleView?.text = mHotHeaderInfo.title
            mHotHeaderContentView?.text = mHotHeaderInfo.content
            mHotHeaderDotView?.run {
                setVisible(mHotHeaderInfo.dotCount > 0)
                text = mHotHeaderInfo.dotCount.toString()
            }
        }
    }

    /**
     * In list mode the title text follows the filter, with any unknown value shown as all
     * comments. Title and arrow share one click action; in notify mode the title is fixed and the
     * arrow hidden with no popup.
     */
    private fun initTitleView() {
        mBackIcon.noDoubleClick(rx.functions.Action1<Void> { activity?.onBackPressed() })
        if (!mHotHeaderInfo.onlyNotify) {
            mTitleView.setText(when (mHotHeaderInfo.currentFilterType) {
                "send" -> R.string.tc_sent_comments
                "mention" -> R.string.tc_at_me_comments
                "receive" -> R.string.tc_receive_comments
                else -> R.string.tc_all_comments
            })
            mTitleArrowView.setImageResource(R.drawable.comment_msg_list_selector_arrow_down)
            val action = rx.functions.Action1<Void> {
                CommentLogHelper.clickCommentMsgFilterPopup(pageRefer, pageName, "enter")
                activity?.let {
                    // The popup is created once and reused. A selection logs the choice, updates
                    // the title and filter, reloads the list and re-evaluates the header.
                    if (mSelectorPopup == null) {
                        mSelectorPopup = CommentMsgSelectorPopup(it) { clickType, text ->
                            CommentLogHelper.clickCommentMsgFilterPopup(pageRefer, pageName, mapClickTypeToLogPosition(clickType))
                            mTitleView.text = text
                            mHotHeaderInfo.currentFilterType = clickType
                            refresh()
                            updateHotHeader()
                        }
                        mSelectorPopup!!.setOnDismissListener { mTitleArrowView.setImageResource(R.drawable.comment_msg_list_selector_arrow_down) }
                    }
                    // Shown below the title, offset by -100 and -30 pixels. The arrow points up
                    // while the popup is open, and the dismiss listener turns it back down.
                    mSelectorPopup!!.showAsDropDown(mTitleView, -100, -30)
                    mTitleArrowView.setImageResource(R.drawable.comment_msg_list_selector_arrow_up)
                }
            }
            mTitleView.noDoubleClick(action)
            mTitleArrowView.noDoubleClick(action)
        } else {
            mTitleView.setText(R.string.tc_my_hot_comments_notify)
            mTitleArrowView.setVisible(false)
        }

    }

    var mSelectorPopup: CommentMsgSelectorPopup? = null

    /**
     * Converts a filter type into the position value sent with the filter log event. Unknown types
     * map to an empty string.
     */
    fun mapClickTypeToLogPosition(clickType: String): String {
        return when (clickType) {
            "receive" -> "others_comment_on_me"
            "send" -> "me_comment_on_others"
            "mention" -> "at_me"
            "all" -> "all_comment"
            else -> ""
        }
    }

    /**
     * A parentNoteId of "0" marks a top-level comment, so its own noteId is used; otherwise the
     * parent's id is used. For example, parent "0" with noteId "123" opens the dialog at 123. Only
     * ids that convert to a value above zero open the dialog.
     */
    fun onItemClick(commentModel: CommentMsgModel) {
        val noteId = if (TextUtils.equals("0", commentModel.parentNoteId)) commentModel.noteId else commentModel.parentNoteId
        val toLongSafely = noteId.toLongSafely()
        if (toLongSafely > 0) {
            mDialogFactory.showCommentListDialog(pageName, pageRefer,
                    commentModel.feedCard.postCard,
                    commentModel.feedCard.videoCard,
                    toLongSafely
            )
        }
    }

    /**
     * Keeps the swipe layout visible so the empty list can still be pulled to refresh. Notify mode
     * swaps in its own centred text, 40dp side padding and image.
     */
    override fun showNoContent() {
        super.showNoContent()
        mSwipeRefreshLayout.setVisible(true)
        if (mHotHeaderInfo.onlyNotify) {
            mLoadStateTextView.gravity = Gravity.CENTER_HORIZONTAL.or(Gravity.CENTER_VERTICAL)
            val dip2px = DataTools.dip2px(EvviDexApplication.instance(), 40f)
            mLoadStateTextView.setPadding(dip2px, 0, dip2px, 0)
            mLoadStateTextView.setText(R.string.comment_hot_msg_empty_text)
            mLoadStateImageView.setImageResource(R.drawable.comment_at_empty_body_image)
        }
        updateLoadStateViewMargin()
    }

    /**
     * Hides the swipe layout, so the error view replaces the list. Notify mode sets its own retry
     * text and image.
     */
    override fun showError() {
        super.showError()
        mSwipeRefreshLayout.setVisible(false)
        if (mHotHeaderInfo.onlyNotify) {
            mLoadStateTextView.setText(R.string.tc_load_fail_click_to_try)
            mLoadStateImageView.setImageResource(R.drawable.blank_nocontent)
        }
        updateLoadStateViewMargin()
    }

    /**
     * Starts the request before showing the loading state. loadingFinished or showError later
     * replaces that state.
     */
    override fun firstLoad() {
        refresh()
        showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Writes false for this preference key on every resume.
        SharedPrefHelper.getInstance().sp.edit().putBoolean("should_recommend_show_message", false).apply()
    }

    /**
     * Updates only the first row holding this post and redraws when a match exists.
     */
    fun onEventMainThread(event: LikePostEvent) {
        val model = mCommentAdapter.data.firstOrNull {
            it.feedCard?.postCard?.post_id == event.postId
        }
        model?.feedCard?.postCard?.let {
            it.is_favorite = event.liked
            it.setFavorites(event.likes)
            mCommentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * isVideo decides whether the event id is matched against video ids or post ids. Only the
     * first matching row's collect state and count change.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        if (event.isVideo()) {
            val model = mCommentAdapter.data.firstOrNull {
                it?.feedCard?.videoCard?.vid == event.id

            }
            model?.feedCard?.videoCard?.let {
                it.isCollected = event.isCollected
                it.collectNum = event.CollectNum
                mCommentAdapter.notifyDataSetChanged()
            }
        } else {
            val model = mCommentAdapter.data.firstOrNull {
                it?.feedCard?.postCard?.post_id == event.id
            }
            model?.feedCard?.postCard?.let {
                it.isCollected = event.isCollected
                it.collectNum = event.CollectNum
                mCommentAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * The labeled return stops at the first video whose vid matches, so later rows with the same
     * video keep their old like state.
     */
    fun onEventMainThread(event: VideoLikeEvent) {
        for (model in mCommentAdapter.data) {
            if (model == null) {
                continue
            }
            model.feedCard?.let {
                val vid = it.videoCard?.vid
                if (it.videoCard != null && vid == event.vid) {
                    it.videoCard?.let { videoCard ->
                        videoCard.favorites = event.likes
                        videoCard.liked = event.liked
                        mCommentAdapter.notifyDataSetChanged()
                        return@onEventMainThread
                    }
                }
            }

        }
    }

    /**
     * Only a positive shareCount is applied. A count of zero or less leaves the row unchanged.
     */
    fun onEventMainThread(event: PicShareEvent) {
        val model = mCommentAdapter.data.firstOrNull {
            it?.feedCard?.postCard?.post_id == event.postId
        }
        if (event.shareCount > 0) {
            model?.feedCard?.postCard?.let {
                it.setShares(event.shareCount)
                mCommentAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Turns on the pull spinner, which the list request's end callback turns off. Notify mode
     * loads only the list, with no header config or red dot.
     */
    fun refresh() {
        mSwipeRefreshLayout.isRefreshing = true
        if (!mHotHeaderInfo.onlyNotify) {
            getCommentList(false)
            loadHotHeaderConfig()
            loadRedDot()
        } else {
            getCommentList(false)
        }
    }

    /**
     * Copies the shared hot-comment total into the header dot on each change, bound to this
     * fragment's lifecycle.
     */
    override fun addObservers() {
        AccountRedDotInfo.getLiveInstance().observe(this, Observer {
            if (null != it) {
                mHotHeaderInfo.dotCount = it.hotCommentsTotal
                updateHotHeader()
            }
        })
    }

    /**
     * Merges the fetched totals into the shared AccountRedDotInfo. The observer in addObservers
     * then updates the header dot.
     */
    private fun loadRedDot() {
        DynamicHttpAgent.getNewsTotal(object : NewsTotalResponseHandler<NewsTotalResultModel>() {
            override fun success(data: NewsTotalResultModel) {
                AccountRedDotInfo.updateInstance(AccountRedDotInfo.getInstance().updateFromApiResultModel(data))
            }
        })
    }

    override fun showLoading() {
        super.showLoading()
        mSwipeRefreshLayout.setVisible(true)
        updateLoadStateViewMargin()
    }

    /**
     * Posted so it reads the header's height after layout. The loading/empty view is pushed below
     * the header when both it and the swipe layout are visible. A height of 0 or less, before
     * measurement, falls back to 200dp.
     */
    private fun updateLoadStateViewMargin() {
        mLoadStateView?.let { v ->
            v.post {
                val params = v.layoutParams as ViewGroup.MarginLayoutParams
                if (mHotHeaderView?.getVisible() == true && mSwipeRefreshLayout.getVisible()) {
                    val measuredHeight = mHotHeaderView!!.measuredHeight
                    params.topMargin = if (measuredHeight <= 0) UiUtils.dip2Px(EvviDexApplication.instance(), 200f).toInt() else measuredHeight
                } else {
                    params.topMargin = 0
                }
                v.layoutParams = params
            }
        }
    }

    override fun loadingFinished() {
        super.loadingFinished()
        mSwipeRefreshLayout.setVisible(true)
        updateLoadStateViewMargin()
    }

    /**
     * A refresh sends a new Pager and an empty beforeId. A load-more sends mPager and the stored
     * mBeforeId.
     */
    private fun getCommentList(isLoadMore: Boolean) {
        val pager = if (isLoadMore) mPager else Pager.newPager()
        val beforeId = if (isLoadMore) mBeforeId ?: "" else ""
        val parser = object : DynamicHttpAgent.CommentMsgListJsonParser<CommentMsgListResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@UserCommentFragment
            }

            override fun begin() {}
            // The first page replaces the rows with a copied list and resets the pager. A
            // load-more appends rows and advances the pager. Both store the new beforeId.
            override fun success(data: CommentMsgListResultModel) {
                loadingFinished()
                mBeforeId = data.beforeId
                if (isLoadMore) {
                    val beforeTimestamp = data.beforeTimestamp
                    mPager.next(beforeTimestamp)
                    mCommentAdapter.addData(data.commentList)
                } else {
                    mPager.reset(data.beforeTimestamp)
                    mCommentAdapter.setNewData(ArrayList(data.commentList))
                    // Turns off load-more when the first page does not fill the screen, so an
                    // early scroll does not request more.
                    mCommentAdapter.disableLoadMoreIfNotFullPage()
                }
                mCommentAdapter.loadMoreComplete()
                // A response with more set to false ends load-more, so no further page is
                // requested.
                if (!data.more) {
                    mCommentAdapter.loadMoreEnd()
                }
                mCommentAdapter.notifyDataSetChanged()
                // Checked after the merge, so only a list that is still empty shows the empty
                // state.
                if (mCommentAdapter.data.size <= 0) showNoContent()

                // Red-dot totals are refreshed after every successful page, in both modes.
                loadRedDot()
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                // The error screen appears only when nothing is shown yet. A failed load-more or
                // refresh over existing rows keeps them and ends the loading state, and a failed
                // load-more also marks the adapter's load-more as failed so it can be retried.
                if (mCommentAdapter.data.size <= 0) {
                    showError()
                } else {
                    loadingFinished()
                    if (isLoadMore) {
                        mCommentAdapter.loadMoreFail()
                    }
                }
            }

            // Clears the pull spinner that refresh turned on.
            override fun end(result: IResult) {
                mSwipeRefreshLayout.isRefreshing = false
            }
        }

        // The notification endpoint receives only the pager, so beforeId and the filter type apply
        // only to the regular list.
        if (mHotHeaderInfo.onlyNotify) {
            DynamicHttpAgent.getCommentNotifications(pager, parser)
        } else {
            DynamicHttpAgent.getMsgCommentList(pager, beforeId, mHotHeaderInfo.currentFilterType, parser)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
