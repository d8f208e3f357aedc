/*
 * Shows either a user's picture blogs or the posts they liked as a paged, pull-to-refresh list,
 * choosing which by the "page_type" argument. make stores the arguments, onCreate reads them, and
 * the view callbacks wire the refresh layout, the adapter and its load-more and click actions.
 * getListData fetches pages through UserHttpAgent and keeps two views of the same data in step:
 * mPostList holds the flat cards in load order, and the adapter holds rows built from them.
 * EventBus handlers for deletes, new blogs and likes edit mPostList locally and rebuild the rows,
 * while picture clicks pass a Bundle cursor that the nested UserBlogsPager reads to page further.
 */
package com.ss.android.evvidex.mine.controller

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.UserBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.detail.controller.PicDetailActivity
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.mine.model.NoPostEvent
import com.ss.android.evvidex.mine.model.UserBlogListAdapter
import com.ss.android.evvidex.mine.model.UserBlogListResponseHandler
import com.ss.android.evvidex.mine.model.UserHttpAgent

import de.greenrobot.event.EventBus

import kotlin.jvm.JvmStatic

import platform.http.PageLifecycle
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1

class UserBlogListFragment : BaseHomeFragment(), IHasContentId {

    /**
     * Only TAG_TYPE_WORKS makes isAccountWorks true; "like" or any other page type is handled as a
     * liked-posts page.
     */
    companion object {
        const val TAG_TYPE_LIKE: String = "like"
        const val TAG_TYPE_WORKS: String = "work"

        @JvmStatic
        fun make(pageRefer: PageRefer, pageType: String, userId: String): UserBlogListFragment {
            // onCreate reads "page_type" and "user_id" straight from arguments, so the fragment
            // needs this bundle before it is created.
            val fragment = UserBlogListFragment()
            val bundle = pageRefer.newBundle()
            bundle.putString("page_type", pageType)
            bundle.putString("user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var freshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Carries page and timestamp between load-more calls; a refresh sends a fresh Pager and only
     * resets this one once data arrives.
     */
    var mPager: Pager = Pager()
    lateinit var mPageType: String
    lateinit var mAdapter: UserBlogListAdapter
    lateinit var mUserId: String
    /**
     * Rows of cards as returned by measurePinterestPostList; mPostList below is the flat list used
     * for lookups and click sublists.
     */
    private var mItemList: ArrayList<List<PostCard>> = arrayListOf()
    private var mPostList: ArrayList<PostCard> = arrayListOf()
    private var mBeforeTimestamp_mine: String? = null
    var mReloadBlogListReceiver: BroadcastReceiver? = null
    /**
     * Set in the response handler's begin and cleared in end, so getListData runs at most one
     * request at a time.
     */
    var mIsLoading: Boolean = false

    private fun assignViews(view: View) {
        freshLayout = view.findViewById(R.id.refreshlayout) as SwipeRefreshLayout
        recyclerView = view.findViewById(R.id.user_blogs_recycler_view) as RecyclerView
        recyclerView.addItemDecoration(RecycleViewDivider(
                EvviDexApplication.instance(),
                1,
                R.drawable.shape_divider_baise2))
        val mLoadStateView = view.findViewById(R.id.loading_view)
        setLoadView(mLoadStateView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        mPageType = arguments.getString("page_type")
        mUserId = arguments.getString("user_id")
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates the layout from getLayoutResId, which is then searched for the
        // refresh and list views.
        val rootView: View = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(rootView)
        return rootView
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The edit receiver is only needed on the user's own works page; the null check keeps a
        // recreated view from registering a second one.
        if (isAccountWorks() && isAccountUser() && mReloadBlogListReceiver == null) registerReceiver()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_blogs
    }

    fun initView() {
        freshLayout.setProgressViewOffset(false, 0, 300)
        freshLayout.setColorSchemeResources(R.color.huangse_1)
        // Pull-to-refresh works only on the signed-in user's own works page.
        if (!isAccountUser() || !isAccountWorks()) {
            freshLayout.isEnabled = false
        }
        freshLayout.setOnRefreshListener {
            // When offline the spinner is stopped at once and no request is sent.
            if (!Utils.isConnected(activity)) {
                freshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            getListData(false)
        }
        val pageName = pageName
        mAdapter = UserBlogListAdapter(pageName)
        val loadMoreView: LoadMoreView = LoadMoreView(activity!!)
        loadMoreView.excludeTabView = true
        loadMoreView.noMoreDataDesc = ""
        mAdapter.addLoadMoreView(loadMoreView)
        mAdapter.loadMoreAction = object : Action0 {
            override fun action() {
                // Load-more is ignored while the list is empty, so paging cannot start before the
                // first page has loaded.
                if (mAdapter.items.size != 0) {
                    getListData(true)
                }
            }
        }
        mAdapter.postClickAction = object : Action1<PostCard> {
            override fun action(postCard: PostCard) {
                var contentType = "photo"
                // Text cards open the blog detail page, and every other type opens the picture
                // viewer.
                if (postCard.type == "text") {
                    IntentUtils.startBlogDetailActivity(activityContext, postCard.post_id, postCard, pageName)
                    contentType = "text"
                } else {
                    val posts: MutableList<PostCard> = arrayListOf()
                    //在多图的点击事件中，页面为了不一次展示完所有的，只展示从点击位置到最后；PicDetailActivity 中会有加载更多；
                    //加载更多由 PostPager 实现；


                    val index = mPostList.indexOf(postCard)
                    // indexOf matches by equality; if the card is not found, posts stays empty.
                    // Example: with [A photo, B text, C photo, D photo], a click on C sends [C,
                    // D], and a click on A sends [A, C, D].
                    if (index != -1) {
                        val subListAll: List<PostCard> = mPostList.subList(index,mPostList.size)
                        val bsubListAll = subListAll.filterNot { it.type == "text" }
                        bsubListAll.forEach { posts.add(it) }
                    }

                    // UserBlogsPager.loadMore reads these three keys back; the current page number
                    // is passed to makeIntent separately.
                    val cursor: Bundle = Bundle()
                    cursor.putString("siteId", mUserId)
                    cursor.putString("postUrl", getUrl())
                    cursor.putLong("bts", mPager.timestamp)
                    val intent = PicDetailActivity.makeIntent(activity as Activity, pageName, "", posts, mPager.page, cursor, UserBlogsPager::class.java)
                    startActivity(intent)
                    activity!!.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                }
                LogFacade.pinterestContentClickAction(pageName, mUserId, postCard.post_id, contentType, postCard.author_id)
            }
        }

        recyclerView.adapter = mAdapter
    }

    override fun firstLoad() {
        showLoading()
        getListData(false)
    }

    /**
     * topPostId is ignored; every reload fetches the first page again.
     */
    public override fun reLoad(topPostId: String?) {
        getListData(false)
    }

    /**
     * Only the owner's works page drops deleted blogs, and only the first card with that id is
     * removed.
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        if (!isAccountUser() || !isAccountWorks()) return
        var hasPost = false
        for (i in 0 until mPostList.size) {
            val post = mPostList[i]
            if (post != null && TextUtils.equals(post.post_id, event.id)) {
                mPostList.removeAt(i)
                hasPost = true
                break
            }
        }
        if (!hasPost) {
            return
        }
        // Rows are rebuilt from the whole flat list, so row grouping stays consistent after a
        // removal.
        mItemList = AppData.inst().measurePinterestPostList(mPostList) as ArrayList<List<PostCard>>
        mAdapter.setItems(mItemList)
        mAdapter.notifyDataSetChanged()
        if (mPostList.size == 0) {
            // Tells listeners the user now has no posts, the same event a refresh sends on this
            // page.
            EventBus.getDefault().post(NoPostEvent(true))
        }
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        if (isAccountUser() && event.isSuccess && isAccountWorks()) {
            reLoad("")
        }
    }

    /**
     * Runs on any liked-posts page, whoever's it is. An existing card with the post id is removed,
     * then re-added at the front only when liked. Example: [X, Y, Z] with Y liked gives [Y, X, Z],
     * and with Y unliked gives [X, Z].
     */
    fun onEventMainThread(event: LikePostEvent?) {
        if (!isAccountWorks() && event != null && event.post != null) {
            var index = -1
            for (i in 0 until mPostList.size) {
                val postCard = mPostList[i]
                if (TextUtils.equals(postCard.post_id, event.postId)) {
                    index = i
                    break
                }
            }
            if (index != -1) {
                mPostList.removeAt(index)
            }
            if (event.liked) {
                mPostList.add(0, event.post)
            }
            mItemList = AppData.inst().measurePinterestPostList(mPostList) as ArrayList<List<PostCard>>
            mAdapter.setItems(mItemList)
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun registerReceiver() {
        val mReloadBlogListReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                // An EDIT_BLOG broadcast reloads the list from the first page with the loading
                // view shown.
                if ("android.intent.action.EDIT_BLOG" == action && isAccountWorks()) {
                    firstLoad()
                }
            }
        }
        this.mReloadBlogListReceiver = mReloadBlogListReceiver
        IntentUtils.registerReceiverForUserPager(getActivity(), mReloadBlogListReceiver)
    }

    private fun getListData(isLoadMore: Boolean) {
        // Returns silently while a request is in flight, so a pull or scroll during loading is
        // dropped.
        if (mIsLoading) return
        if (isLoadMore) {
            LogFacade.pinterest("loadmore", "" + mPager.page, mUserId, pageName, mReferer)
        } else if (mPager.page >= 1) {
            LogFacade.pinterest("refresh", "" + mPager.page, mUserId, pageName, mReferer)
        }
        // A refresh requests with a new Pager, so it starts from the first page while mPager keeps
        // its state until success.
        val pager = if (isLoadMore) mPager else Pager()
        val url = getUrl()
        UserHttpAgent.getUserWorkBlogList(pager, url, mUserId, isLoadMore,
                object : UserBlogListResponseHandler<UserBlogListResult>() {
                    override fun lifecycle(): PageLifecycle? {
                        return this@UserBlogListFragment
                    }

                    override fun begin() {
                        mIsLoading = true
                        // loadingFinished is called as soon as the request begins, before any
                        // result arrives.
                        loadingFinished()
                    }

                    override fun success(data: UserBlogListResult) {
                        parseModel(data)

                        // The more flag controls the load-more footer even when the page is empty.
                        mAdapter.setNoMoreData(!data.more)
                        // An empty page changes nothing, so a refresh that returns no items leaves
                        // the earlier list on screen.
                        if (data.mItemsList != null && data.mItemsList.size > 0) {
                            if (isLoadMore) {
                                // Load-more advances the pager with the server's before_timestamp,
                                // while a refresh resets it and clears both lists before the new
                                // items are added.
                                mPager.next(data.before_timestamp)
                            } else {
                                mPager.reset(data.before_timestamp)
                                mPostList.clear()

                                mAdapter.items.clear()
                            }
                            mPostList.addAll(data.post_list)

                            mAdapter.addItems(data.mItemsList)
                            mAdapter.notifyDataSetChanged()
                        }

                        // The empty state shows only when the adapter holds no rows after this
                        // response.
                        if (mAdapter.items.size <= 0)
                            showNoContent()

                        // Only a refresh of the owner's works page reports whether any posts
                        // exist.
                        if (isAccountUser() && isAccountWorks() && !isLoadMore) {
                            val isNoPost = mPostList.size == 0
                            EventBus.getDefault().post(NoPostEvent(isNoPost))
                        }
                    }

                    override fun failed(r: FailedResult) {
                        if (mAdapter.items.size <= 0)
                            showNoContent()
                    }

                    override fun end() {
                        // end clears the loading flag and the refresh spinner, so it handles
                        // success and failure alike.
                        mIsLoading = false
                        freshLayout.isRefreshing  = false
                    }

                    override fun errNoFailed(r: ErrNoFailedResult) {
                        // For errNo 1 the code clears all accounts, finishes the host activity and
                        // opens the login flow from it.
                        if (r.errNo == 1) {
                            AppUtil.clearAllAccount()
                            activity!!.finish()
                            IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                            activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        }
                    }
                })
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    private fun isAccountUser(): Boolean {
        // True only when someone is signed in and this page shows that same user.
        return AccountManager.instance().isLogin && mUserId == AccountManager.instance().userId
    }

    private fun isAccountWorks(): Boolean {
        return when (mPageType) {
            TAG_TYPE_WORKS -> true
            TAG_TYPE_LIKE -> false
            else -> false
        }
    }

    private fun getUrl(): String {
        // Works pages fetch the user's picture blogs, and every other page type fetches favorites.
        return if (isAccountWorks()) Urls.TC_V2_USER_GET_PICBLOG else Urls.TC_V2_USER_GET_FAVORITES
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The receiver exists only if onViewCreated registered one.
        if (mReloadBlogListReceiver != null)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(mReloadBlogListReceiver!!)
    }

    /**
     * Returns one of four names, built from own-or-other user and works-or-likes; it is used for
     * logging, the adapter and navigation.
     */
    override val pageName: String get() {
        if (!isAccountWorks()) {
            return if (isAccountUser()) "tab_me_like" else "tab_user_like"
        } else {
            return if (isAccountUser()) "tab_me_pic" else "tab_user_pic"
        }
    }


    /**
     * PicDetailActivity receives this class through makeIntent and calls it to page further using
     * the cursor built in postClickAction.
     */
    class UserBlogsPager : PostPager {
        override fun loadMore(cursor: Bundle, page: Int, activity: BaseActivity?, onPosts: Action1<MutableList<PostCard>>, onFailed: Action0?) {

            val siteId: String? = cursor.getString("siteId")
            val postUrl: String? = cursor.getString("postUrl")
            val bts:Long = cursor.getLong("bts")
            // Each call asks for page + 1 with a fixed count of 20, sending the saved timestamp as
            // a string.
            val count:Int = 20

            UserHttpAgent.getUserSelfPicBlogData(siteId!!, postUrl!!, page + 1, count, "" + bts,  object : UserBlogListResponseHandler<UserBlogListResult>() {

                override fun success(data: UserBlogListResult) {
                    onPosts.action(data.post_list)
                }

                override fun failed(r: FailedResult) {
                    if (onFailed != null) {
                        onFailed.action()
                    }
                    // The failure is marked handled after onFailed runs, whether or not a callback
                    // was given.
                    r.setIsHandled(true)
                }
            })
        }
    }


}
