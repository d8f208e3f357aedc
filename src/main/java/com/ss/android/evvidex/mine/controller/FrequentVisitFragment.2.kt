package com.ss.android.evvidex.mine.controller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.view.FeedLinearLayoutManager
import com.ss.android.evvidex.mine.view.AvatarWithIndicatorListView
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import platform.android.util.ImmersedStatusBarHelper
import platform.util.action.Action0
import platform.util.action.Action1

@PageName("frequently_visited")
class FrequentVisitFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    /* message that triggers the delayed video player inflation */
    private val MSG_DELAY_INFLATTE_VIDEO_PLAYER = 0

    /* user list (User) */
    private var mUserList : ArrayList<SiteCard> = ArrayList()

    private var asyncLayoutInflater: AsyncLayoutInflater? = null

    private val mWeakHandler = WeakHandler(this)

    // widgets
    private lateinit var mTitleLayout : View

    private lateinit var mAvatarListView : AvatarWithIndicatorListView

    private lateinit var mUserNewsWorkTipTv : TextView

    lateinit var mListView : RecyclerView

    private val mMinLenToShowMoreView = 0

    private lateinit var mRootContainer : RelativeLayout

    private var mCurrentSelectedUser: SiteCard? = null

    lateinit var mContainerLayout: FrameLayout

    /**
     * An avatar tap replaces the selected user and refreshes the newest-work tip.
     */
    private val mRecentVisitAvatarClickAction: Action1<SiteCard> = Action1 { siteCard ->
        mCurrentSelectedUser = siteCard
        updateUserNewestWorkTip()
    }

    private val mFeedItemDecoration = object : RecyclerView.ItemDecoration() {
    }

    private lateinit var mBackImg : View

    private fun initView(view: View?) {
        if (view == null || this.activity == null) {
            this.activity?.finish()
        }

        mRootContainer = view!!.findViewById(R.id.frequent_visit_root_container)

        mBackImg = view.findViewById(R.id.frequent_visit_back_img)
        mBackImg.setOnClickListener {
            activity!!.onBackPressed()
        }

        mTitleLayout = view.findViewById(R.id.frequent_visit_title_container)
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this.activity, 0, mTitleLayout)

        mAvatarListView = view.findViewById(R.id.frequent_visit_avatar_list)
        mAvatarListView.mItemClickAction = mRecentVisitAvatarClickAction
        // The threshold is 0 and a list size is never negative, so the "more" action is always
        // passed in.
        mAvatarListView.initView(this, mUserList, if (mUserList.size < mMinLenToShowMoreView) null else Action0 {
            // Tapping "more" opens the follower list only for a logged-in user. Otherwise it does
            // nothing.
            if (AccountManager.isLogin()) {
                this@FrequentVisitFragment.activity!!.startActivity(
                        FollowerAndFansActivity.make(activity!!, pageName, AccountManager.getUserId()))
            }
        })
        // Take the list's initial selection so the first tip shows that user.
        mCurrentSelectedUser = mAvatarListView.selectedUser

        mUserNewsWorkTipTv = view.findViewById(R.id.frequent_visit_avatar_tip_tv)
        updateUserNewestWorkTip()

        mListView = view.findViewById(R.id.frequent_visit_rv)
        mListView.layoutManager = FeedLinearLayoutManager(activity!!, pageName)
        mListView.itemAnimator = DefaultItemAnimator()
        mListView.setHasFixedSize(true)
        mListView.addItemDecoration(mFeedItemDecoration)

        mContainerLayout = view.findViewById(R.id.frequent_visit_container_layout)

        // If there is no activity, the application context is used for the async inflater.
        val context: Context = activity ?: EvviDexApplication.instance()
        asyncLayoutInflater = AsyncLayoutInflater(context)

        // The video player is not inflated here. This message asks the handler to do it later.
        mWeakHandler.sendEmptyMessage(MSG_DELAY_INFLATTE_VIDEO_PLAYER)

        // The player container is kept at 16:9 of the screen width, using integer division. For
        // example, 1080 px wide gives 1080 * 9 / 16 = 607 px tall.
        val height: Int = resources.displayMetrics.widthPixels * 9 / 16
        val rlParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        mContainerLayout.layoutParams = rlParams

        addLoadMoreView(view)
        initAdapter()
        updateUserNewestWorkTip()
    }

    private fun updateUserNewestWorkTip() {
        // With no selected user or an empty name, the tip keeps its previous text.
        if (mCurrentSelectedUser?.name.isNullOrEmpty()) {
            return
        }

        mUserNewsWorkTipTv.text = getResourceString(R.string.tc_author_newest_work_tip).format(mCurrentSelectedUser!!.name)
    }

    private fun addLoadMoreView(view: View) {
        // The loading view may be absent from the layout. It is registered only when found.
        val v = view.findViewById<View>(R.id.loading_view)
        if (v != null) {
            setLoadView(v)
        }
    }
}
