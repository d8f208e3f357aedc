package com.ss.android.evvidex.feed.controller

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.view.FeedLinearLayoutManager
import com.ss.android.evvidex.feed.view.FollowNotUserBottomView
import com.ss.android.evvidex.feed.view.PhotoUploadStateView
import com.ss.android.evvidex.feed.view.UserNotLoginView
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController

import de.greenrobot.event.EventBus

@PageName("tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback,
    TCUserFunctionsOwner,
    WeakHandler.IHandler, IHasVideoController {
    lateinit var mVideoController: VideoViewController

    private val MSG_DELAY_INFLATTE_VIDEO_PLAYER: Int
    private val mWeakHandler = WeakHandler(this)
    private val mFeedItemDecoration: RecyclerView.ItemDecoration


    var asyncLayoutInflater: AsyncLayoutInflater? = null
    private var mScreenShotHelper: ScreenShotHelper? = null

    private var mFreshLayout: SwipeRefreshLayout? = null
    var mListView: RecyclerView? = null
    private lateinit var mUploadStateView: PhotoUploadStateView
    private lateinit var mUserNotLoginView: UserNotLoginView
    internal lateinit var mNotUserBottomView: FollowNotUserBottomView

    /**
     * 提前加载好的视频播放器View所在的容器,宽高比为16：9
     */
    internal lateinit var mContainerLayout: FrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mVideoController is set only when an activity is attached; reading it otherwise throws.
        activity?.let {
            mVideoController = VideoViewController(it, this)
        }
        context?.let {
            mScreenShotHelper = ScreenShotHelper(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the super call returns null.
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)
        initView()
        // Each new view registers again, so this has to be balanced by one unregister per view.
        EventBus.getDefault().register(this)
        CommentManager.instance().registerMessageListener(mCommentListener)
        return view
    }

    private fun assignViews(view: View) {
        mFreshLayout = view.findViewById(R.id.freshlayout) as SwipeRefreshLayout?
        mListView = view.findViewById(R.id.feed_recyclerview) as RecyclerView?
        if (activity != null && mListView != null) {
            mListView!!.setLayoutManager(FeedLinearLayoutManager(activity!!, pageName))
        }
        if (mListView != null) {
            mListView!!.setItemAnimator(DefaultItemAnimator())
        }
        if (mListView != null) {
            // The RecyclerView's size is treated as fixed, so adapter changes do not trigger a
            // re-measure.
            mListView!!.setHasFixedSize(true)
        }
        if (mListView != null) {
            mListView!!.addItemDecoration(mFeedItemDecoration)
        }
        mUploadStateView = view.findViewById(R.id.photoUploadStateView)
        mUserNotLoginView = view.findViewById(R.id.not_login_view)
        mNotUserBottomView = view.findViewById(R.id.follow_no_user_bottom_view)
        mContainerLayout = view.findViewById(R.id.container_layout)

        // Falls back to the application context when the fragment has no activity, so the inflater
        // always gets a context.
        val context: Context = activity ?: EvviDexApplication.instance()

        asyncLayoutInflater = AsyncLayoutInflater(context)
        // The message is posted only after asyncLayoutInflater is assigned, so it is already set
        // when the message is handled.
        mWeakHandler.sendEmptyMessage(MSG_DELAY_INFLATTE_VIDEO_PLAYER)

        val widthPixels = resources.displayMetrics.widthPixels
        // Integer division rounds down to a 16:9 height; a width of 1080 gives 1080 * 9 / 16 =
        // 607.
        val height = widthPixels * 9 / 16
        // These are RelativeLayout params, so the container's parent has to be a RelativeLayout
        // for them to apply.
        val rlp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        mContainerLayout.layoutParams = rlp
    }
}
