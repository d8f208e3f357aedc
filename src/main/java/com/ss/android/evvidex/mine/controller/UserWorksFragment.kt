/*
 * Shows a user's works (posts and videos) as a paged list. It fetches pages from a URL built from
 * the user id through UserHttpAgent, wrapping the base class's handler so that it reports
 * emptiness after each first-page load and sends the user to login on errNo 1. When the viewer
 * owns the page it also reloads on blog-edit broadcasts, adds an entry header whose visibility
 * follows a bind check run on each resume, and offers a publish button in the empty state.
 * EventBus handlers keep the loaded rows in step with creates, deletes and likes made elsewhere.
 */
package com.ss.android.evvidex.mine.controller

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.lorriren.agent.BindLorriRenInfo
import com.ss.android.evvidex.lorriren.agent.TCLorrirenAgent
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.mine.model.NoPostEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.model.UserWorksListResultModel
import com.ss.android.evvidex.mine.model.WorksListResponseHandler

import de.greenrobot.event.EventBus

import java.util.concurrent.TimeUnit

import okhttp3.Call

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.http.result.IResult

import rx.android.schedulers.AndroidSchedulers
import rx.Observable

/**
 * #Mine
 * # 作品
 */
class UserWorksFragment : UserWorksBaseFragment(), IHasContentId {
    /**
     * Read from the "show_lorriren" argument; it only matters the first time the header is built,
     * since initLorriRenEntry skips all of its work once the header exists.
     */
    private var mShowLorrirenEntry: Boolean = true
    private var mLorriRenEntryHeader: View? = null
    var mReloadBlogListReceiver: BroadcastReceiver? = null
    private var mBindEverInfo: BindLorriRenInfo? = null
    /**
     * Logs "pic_slide" once, after the summed vertical scroll passes 10 px, and then detaches
     * itself. For example, dy values of 4, 4 and 3 give totals of 4, 8 and 11, so the third
     * callback logs.
     */
    private val mLogScrollListener = object : RecyclerView.OnScrollListener() {
        private var totalDY = 0

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            totalDY += dy
            if (totalDY > 10) {
                recyclerView.removeOnScrollListener(this)
                ClickButtonMeLogHelper.clickBtnMe(pageName, pageRefer, "pic_slide")
            }
        }
    }

    override val loadMoreFrom: Int get() {
        return 2
    }

    /**
     * The user id fills the format slot; getUserWorksList passes this URL to every page request.
     */
    override val url: String get() {
        return String.format(Urls.TC_USER_GET_USER_WORKS, mUserId)
    }

    /**
     * Owner and visitor pages get separate log names; the same name is also passed to the entry
     * intent, the login redirect and the publish page.
     */
    override val pageName: String get() {
        return if (isAccountUser()) {
            "tab_me_pic"
        } else "tab_user_pic"
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.apply {
            // everPhoto入口是否显示
            mShowLorrirenEntry = getBoolean("show_lorriren", true)
        }
    }

    /**
     * Only a BaseFragmentWrapperActivity host has its title bar's right button hidden; any other
     * host is left alone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? BaseFragmentWrapperActivity)?.getTitleBar()?.apply {
            (findViewById<View?>(R.id.right_btn) as? TextView)?.apply {
                setVisible(false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The null check keeps a recreated view from registering a second receiver while the first
        // is still held.
        if (isAccountUser() && mReloadBlogListReceiver == null) {
            registerReceiver()
        }
        recyclerView.apply {
            // Removing first means a recreated view never carries the listener twice.
            removeOnScrollListener(mLogScrollListener)
            addOnScrollListener(mLogScrollListener)
        }
    }

    private fun updateLorriRenEntry() {
        mLorriRenEntryHeader?.setVisible(true)
    }

    override fun onResume() {
        super.onResume()
        // The entry needs a logged-in viewer who is this page's user, with the displayLorriren
        // setting on; the header is shown only when the bind check returns non-null info.
        if (AccountManager.instance().isLogin && TextUtils.equals(AccountManager.instance().userId, mUserId) && AppSettingManager.displayLorriren) {
            initLorriRenEntry()
            TCLorrirenAgent.checkBindToLorriRen(this) {
                mBindEverInfo = it
                mBindEverInfo?.let {
                    updateLorriRenEntry()
                }
            }
        } else {
            // Hides an already-built header when the conditions above stop holding, for example
            // after logout.
            mLorriRenEntryHeader?.setVisible(false)
        }
    }

    private fun initLorriRenEntry() {
        if (mLorriRenEntryHeader == null && activity != null && mShowLorrirenEntry) {
            mLorriRenEntryHeader = activity?.layoutInflater?.inflate(R.layout.layout_ever_photo_entry_view, null)
            // Hidden until the bind state is known; then it opens the album, or its binding.
            mLorriRenEntryHeader?.noDoubleClick {
                // Taps do nothing until a bind check has stored its info.
                mBindEverInfo?.let { startActivity(TCLorrirenAgent.entryIntent(pageName, it)) }
            }
            // Keeps the header visible together with the empty view when there are no works: set
            // before the header goes in, so that it is inserted above a shown empty view too.
            mAdapter.setHeaderAndEmpty(true)
            mAdapter.addHeaderView(mLorriRenEntryHeader)
        }
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        if (isAccountUser() && event.isSuccess) {
            // The reload runs on the main thread after a 1000 ms timer, and only if the view still
            // exists; errors are just printed.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                if (isViewCreated) {
                                    reLoad("")
                                }
                            },
                            { e -> e.printStackTrace() })
        }
    }

    /**
     * Removes the first row whose card matches the deleted item: "post" is matched by post_id and
     * "video" by vid, so any other type matches nothing. The loop breaks right after removal
     * because the indices past it have shifted.
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        if (isAccountUser()) {
            val items = mAdapter.data
            for (i in 0 until items.size) {
                val item = mAdapter.getItem(i)
                if ((event.type == "post" && item?.postCard != null
                                && item.postCard?.post_id == event.id)
                        ||
                        event.type == "video" && item?.videoCard != null
                        && item.videoCard?.vid == event.id) {
                    mAdapter.remove(i)
                    if (mAdapter.data.size == 0) {
                        // An owner's list that is emptied by deletion reports NoPostEvent(true,
                        // false) and switches to the empty view.
                        EventBus.getDefault().post(NoPostEvent(true, false))
                        showNoContent()
                    }
                    break
                }
            }
        }
    }

    fun onEventMainThread(event: VideoLikeEvent) {
        // indexOfFirst gives -1 when no loaded video matches, so events for rows that aren't
        // loaded are ignored.
        val index = mAdapter.data.indexOfFirst { event.vid == it.videoCard?.vid }
        if (index >= 0) {
            mAdapter.data[index].videoCard!!.liked = event.liked
            mAdapter.data[index].videoCard!!.favorites = event.likes
            // Adapter positions count header rows, so data index 3 with one header is position 4.
            mAdapter.notifyItemChanged(mAdapter.headerLayoutCount + index)
        }
    }

    fun onEventMainThread(event: LikePostEvent) {
        // Same flow as the video handler, but matched by post_id and written to is_favorite and
        // favorites.
        val index = mAdapter.data.indexOfFirst { event.postId == it.postCard?.post_id }
        if (index >= 0) {
            mAdapter.data[index].postCard?.is_favorite = event.liked
            mAdapter.data[index].postCard?.favorites = event.likes
            mAdapter.notifyItemChanged(mAdapter.headerLayoutCount + index)
        }
    }

    private fun registerReceiver() {
        // An edit broadcast reloads from the first page instead of patching single rows.
        mReloadBlogListReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtils.ACTION_EDIT_BLOG == intent.action) {
                    firstLoad()
                }
            }
        }
        IntentUtils.registerReceiverForUserPager(activity, mReloadBlogListReceiver)
    }

    /**
     * Every callback except errNoFailed is forwarded to the caller's handler, and lifecycle ties
     * the request to this fragment.
     */
    override fun getUserWorksList(pager: Pager, isLoadMore: Boolean, handler: WorksListResponseHandler<UserWorksListResultModel>): Call? {
        return UserHttpAgent.getUserWorksList(pager, url, object : WorksListResponseHandler<UserWorksListResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@UserWorksFragment
            }

            override fun success(data: UserWorksListResultModel) {
                handler.success(data)
                // Only the owner's first-page loads report whether the list is empty, counted
                // after the base handler has applied the data; load-more pages never post.
                if (isAccountUser() && !isLoadMore) {
                    EventBus.getDefault().post(NoPostEvent(mAdapter.data.size == 0, true))
                }
            }

            override fun begin() {
                handler.begin()
            }

            override fun end(result: IResult) {
                handler.end(result)
            }

            override fun failed(r: FailedResult) {
                handler.failed(r)
            }

            override fun errNoFailed(r: ErrNoFailedResult) {
                // Only errNo 1 is handled, and it is not forwarded: all accounts are cleared, the
                // host closes and login opens with a bottom slide-in.
                if (r.errNo == 1) {
                    AppUtil.clearAllAccount()
                    activity?.finish()
                    IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                    activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                }
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        // Only a receiver created by registerReceiver exists here, so visitor pages skip this.
        mReloadBlogListReceiver?.apply {
            LocalBroadcastManager.getInstance(EvviDexApplication.instance()).unregisterReceiver(this)
        }
    }

    override fun showNoContent() {
        super.showNoContent()
        // Visitors keep the base empty view; the owner gets the no-works text and a visible
        // publish button.
        if (AccountManager.isLogin && AccountManager.userId == mUserId) {
            mLoadingView?.apply {
                (findViewById<View?>(R.id.state_tip) as TextView?)?.apply {
                    text = getString(R.string.tc_no_works)
                }
            }
            mLoadingView?.findViewById<View?>(R.id.state_operate)?.apply {
                this.setVisible(true)
                (this as TextView?)?.apply {
                    text = getString(R.string.publish_work)
                    setOnClickListener {
                        // The button builds its target from a fixed scheme URL through BridgeUtil
                        // and opens the content-type picker from this page.
                        val entity = BridgeUtil.parseWebViewUrl("evvidex://?type=publish_choose_content_type") as ReferenceEntity
                        BridgeUtil.openPageFromType(this@UserWorksFragment.context, null, entity, pageName)
                    }
                }
            }
        }
    }
}
