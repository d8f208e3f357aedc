package com.ss.android.evvidex.mine.controller

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.feed.controller.FeedCommentListListener
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.mine.model.AvatarReDotShowEvent
import com.ss.android.evvidex.mine.model.SiteCardListModel
import com.ss.android.evvidex.mine.view.AvatarWithIndicatorListView
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import platform.util.action.Action1

@PageName("frequently_visited")
class FrequentVisitFragment : BaseHomeMusicPlayFragment(),
        IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    private val TAG = FrequentVisitFragment::class.java.simpleName
    private val MSG_DELAY_INFLATTE_VIDEO_PLAYER = 100
    private val MSG_DELAY_REFRESH_LIST = 200

    lateinit var mVideoController: VideoViewController

    private lateinit var mListView: RecyclerView
    private lateinit var mFeedListAdapter: FollowListAdapter
    private var mTitleLayout: View? = null
    private var mAvatarListView: AvatarWithIndicatorListView? = null
    private var mScreenShotHelper: ScreenShotHelper? = null
    private var longPhotoHelper: LongPhotoHelper? = null
    private var mBackImg: View? = null

    private var isScreenConfirmDialogShow: Boolean = false

    private lateinit var mContainerLayout: FrameLayout
    private var mScrollDetector: ScrollDetector? = null

    var mVideoPlayerView: VideoPlayerView? = null

    var asyncLayoutInflater: AsyncLayoutInflater? = null

    private val mUserFunc: TCUserFunctions by lazy {
        TCUserFunctions()
    }

    /**
     * This is created on first use and reads mListView, so it must not be touched before mListView
     * is assigned. Otherwise the lateinit access throws.
     */
    private val mCommentListener: FeedCommentListListener by lazy { FeedCommentListListener(mListView) }

    private var mUserList: ArrayList<SiteCard> = ArrayList()
    private var mCurrentSelectedUser: SiteCard? = null
    private var userFollowCount: Int = 0
    private var mUserNewsWorkTipTv: TextView? = null

    private var mLastPostPlayMusic: MusicModel? = null
    private var mRootContainer: RelativeLayout? = null
    private var mScreenShotListener: ScreenShotListener = ScreenShotListener(this@FrequentVisitFragment)
    private var mCurrentVideoViewHolder: BaseViewHolder<*>? = null

    private var mSharePostCard: PostCard? = null
    private var mShareVideoCard: VideoCard? = null
    /**
     * The weak reference does not keep the dialog alive after it is dismissed.
     */
    private var shareDialog: WeakReference<ShareDialogFragment>? = null

    private var mPager = Pager()
    private var mIsLoading: Boolean = false

    private var mCurrentPlayArea: View? = null

    private var mCanTriggerStop = true

    private var mOldVideoViewHolder: BaseViewHolder<*>? = null

    private val mWeakHandler: WeakHandler = WeakHandler(this)
    private val mMinLenToShowMoreView = 10

    private val mRecentVisitAvatarClickAction = object : Action1<SiteCard> {
        override fun action(siteCard: SiteCard) {
            // Clicks on cards without a site id are not logged, but the rest of the action still
            // runs.
            if (!siteCard.site_id.isNullOrEmpty()) {
                ButtonClickLogHelper.frequentVisitAvatarClick(pageName, siteCard.site_id)
            }

            // On the first click with nothing selected, the clicked card becomes the selection and
            // the equality check below returns, so that first click logs but does not reload the
            // list or clear the red dot.
            if (mCurrentSelectedUser == null) {
                mCurrentSelectedUser = siteCard
            }

            // Clicking the avatar that is already selected does nothing beyond the log above.
            if (mCurrentSelectedUser!!.site_id == siteCard.site_id) return

            mCurrentSelectedUser = siteCard
            updateUserNewestWorkTip()

            // The selection and the tip are updated before the reload, so the request is made for
            // the newly chosen user.
            getUserRecentWorkList(false, false)
            showLoading()

            // Clears the red dot for the clicked site only. Other avatars keep theirs.
            EventBus.getDefault().post(AvatarReDotShowEvent(siteCard.site_id, showRedDot = false))
        }

    }

    private val mFeedItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
            val margin = DataTools.dip2px(context, 12.toFloat())
            val items = mFeedListAdapter.getItems()
            // With no items the method returns early and leaves outRect as it was passed in.
            if (items.isEmpty()) return

            if (itemPosition == 0) {
                // The first item gets a smaller top offset than the others. With a 36 px margin
                // the offsets are 6 px on top and 18 px below.
                outRect.set(0, margin / 3 / 2, 0, margin / 2)
            } else if (itemPosition == mFeedListAdapter.getItems().size -1) {
                outRect.set(0, margin / 2, 0, 0)
            } else {
                outRect.set(0, margin / 2, 0, margin / 2)
            }
        }
    }

    private val mShareDialogItemClickAction: ShareDialogFragment.ShareDialogListener = ShareDialogItemClickAction(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            mVideoController = VideoViewController(it, this)
            mScreenShotHelper = ScreenShotHelper(it)
        }

        EventBus.getDefault().register(this)
    }

    override fun parseArguments(arguments: Bundle?) {
        val siteList = arguments?.getSerializable("key_user_list") as? SiteCardListModel
        // finish() does not stop this method. The code below still runs, and mUserList ends up
        // empty when the argument is missing.
        if (siteList == null || siteList.getSites().isNullOrEmpty()) {
            activity?.finish()
        }

        mUserList.clear()
        siteList?.getSites()?.let {
            mUserList.addAll(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs after onCreateView has called initView, which is the point where mListView is
        // available to the lazy listener.
        CommentManager.instance().registerMessageListener(mCommentListener)

        initUserFunc()
        getUserRecentWorkList(false)
    }

    override fun onResume() {
        super.onResume()
        setVisibleToUser(true)
        // Video state is only adjusted when the controller's current page is this fragment's own
        // tag.
        if (mVideoController.getCurrentPageName() == mVideoController.getPageTag() ) {
            tryHandleVideoStateWhenVisibleChanged()
        }
        mScreenShotHelper?.startScreenShotListen()
        mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
        resumeOrPauseFilm(mListView, true, false)
    }

    override fun getVideoControllerPageName(): String {
        return pageName
    }

    override fun getBodyRecyclerView(): RecyclerView? {
        return mListView
    }
}
