/*
 * Shows combined search results inside a parent SearchFragment. setmSearchKey triggers
 * SearchHttpAgent.getSearchAll, and generateSearchMultipleItem flattens the response into a list
 * of SearchAllMultipleItem for SearchAllAdapter, shown in a two-column grid. Row and child-view
 * click listeners open detail, user, tag, event and video screens, log through SearchLogHelper,
 * and usually flag the parent first with skipParentStayPage. Follow, join and like actions change
 * the model and the row at once, then call the server; some paths undo the change when the call
 * fails. Between onCreateView and onDestroyView the fragment is registered on EventBus, so follow,
 * like and collect events update rows that are already loaded.
 */
package com.ss.android.evvidex.find.controller

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.SiteModel
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.FeedTagModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.controller.BlogDetailActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.find.model.SearchAllAdapter
import com.ss.android.evvidex.find.model.SearchAllListModel
import com.ss.android.evvidex.find.model.SearchAllMultipleItem
import com.ss.android.evvidex.find.model.SearchAllTabResultModel
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.mine.model.SearchListResponseHandler
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.topic.model.TagFollowEvent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel
import de.greenrobot.event.EventBus
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action2

/**
 * The page name given here is read back through pageName, which every SearchLogHelper and
 * navigation call in this class passes on.
 */
@PageName("tab_search_all")
class SearchAllFragment: BaseFragment() {
    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): SearchAllFragment {
            val fragment = SearchAllFragment()
            val bundle = pageRefer.newBundle()
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Scroll listener that reports visible results; tryLogSearchResultShow replaces it on each
     * call so only one is attached at a time.
     */
    private var mScrollLog: RecommendLogScrollListener? = null
    /**
     * Created on first access only.
     */
    internal val mUserFunc: TCUserFunctions by lazy { TCUserFunctions() }
    /**
     * Assigned in initializeView; the item decoration, span lookup and every event handler read
     * it, so none of them may run before the view exists.
     */
    private lateinit var mAdapter: SearchAllAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Query that was last requested. setmSearchKey compares against it to decide between
     * refetching and only re-logging what is already shown.
     */
    var mSearchKey: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Registration is paired with the unregister in onDestroyView. The onEventMainThread
        // methods below use greenrobot EventBus naming, so events are delivered on the main thread
        // only while the view exists.
        EventBus.getDefault().register(this)
        return view
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.search_all_rv)
        recyclerView.setHasFixedSize(true)
        mAdapter = genAdapter()
        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = genLayoutManager()
        // Sets spacing from the item type of the row and of the rows just above it, so gaps depend
        // on what sits next to each other. Types not handled below keep the rect exactly as it was
        // passed in.
        recyclerView.addItemDecoration(object: RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                if (mAdapter.data.isEmpty()) {
                    return
                }
                // Positions past the end of the data list, such as the load-more footer, get no
                // spacing and are never cast.
                if (itemPosition >= mAdapter.data.size) {
                    return
                }
                val application = EvviDexApplication.instance()
                // The first row gets its own spacing: type 0 gets 14dp above and 26dp below, and
                // type 1 gets 26dp above.
                if (itemPosition == 0) {
                    val data = mAdapter.data[0] as SearchAllMultipleItem
                    if (data.itemType == 0) {
                        outRect.set(0, DataTools.dip2px(application, 14f), 0, DataTools.dip2px(application, 26f))
                    } else if (data.itemType == 1) {
                        outRect.set(0, DataTools.dip2px(application, 26f), 0, 0)
                    }
                } else {
                    val currentLevelData = mAdapter.data[itemPosition] as SearchAllMultipleItem
                    // Type 4 rows sit in half-width grid cells, so a type 1 row may be one or two
                    // positions back. For example, a type 4 at position 5 gets 14dp on top when
                    // position 4 or position 3 is type 1; otherwise it gets 4dp on top and bottom.
                    if (currentLevelData.itemType == 4) {
                        // larger top offset when one of the two previous items is of type 1
                        val lastLevelData = itemPosition > 0 && (mAdapter.data[itemPosition - 1] as SearchAllMultipleItem).itemType == 1
                        if (!lastLevelData) {
                            val lastLastLevelData = itemPosition > 1 && (mAdapter.data[itemPosition - 2] as SearchAllMultipleItem).itemType == 1
                            if (!lastLastLevelData) {
                                outRect.set(0, DataTools.dip2px(application, 4f), 0, DataTools.dip2px(application, 4f))
                                return
                            }
                        }
                        outRect.set(0, DataTools.dip2px(application, 14f), 0, DataTools.dip2px(application, 4f))

                    } else if (currentLevelData.itemType == 1) {
                        if (itemPosition > 0 && (mAdapter.data[itemPosition - 1] as SearchAllMultipleItem).itemType == 4) {
                            outRect.set(0, DataTools.dip2px(application, 22f), 0, 0)
                            return
                        }
                        if (itemPosition > 0 && (mAdapter.data[itemPosition - 1] as SearchAllMultipleItem).itemType == 0) {
                            outRect.set(0, 0, 0, 0)
                            return
                        }
                        outRect.set(0, DataTools.dip2px(application, 12f), 0, 0)
                    }
                }
            }
        })

        // The same inflated view serves both as the fragment's load-state view (loading,
        // no-connect and no-search screens) and as the adapter's empty view, so those states
        // appear inside the list area.
        if (view.context != null) {
            val inflater = LayoutInflater.from(view.context)
            val emptyView = inflater.inflate(R.layout.load_state_view, recyclerView, false)
            this.setLoadView(emptyView)
            mAdapter.emptyView = emptyView
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_all
    }

    /**
     * Left empty. Data is loaded only when setmSearchKey receives a new key.
     */
    override fun firstLoad() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Must stay paired with the register call in onCreateView. Otherwise EventBus keeps a
        // reference to a fragment whose views are gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds the adapter and wires the fragment's behaviour into it. All listeners index
     * adapter.data by the position they receive.
     */
    private fun genAdapter(): SearchAllAdapter {
        val adapter = SearchAllAdapter(this, ArrayList())
        adapter.setLoadMoreView(TcLoadMoreView())
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { }, recyclerView)
        adapter.setEnableLoadMore(true)
        // Optimistic follow toggle. The flag flips and the row redraws before the request is sent.
        // Adapter positions include header rows, so headerLayoutCount is added to the data index.
        adapter.onFollowAction = Action2<SiteModel, Int> { site, position ->
            val follow = !site.isFollowing
            site.isFollowing = follow
            adapter.notifyItemChanged(position + adapter.headerLayoutCount)
            updateSiteFollowState(follow, site)
        }
        adapter.setOnItemClickListener(object: BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Row clicks are dispatched by view type: 0 banner, 2 user, 3 tag, 5 event, 6
                // course. Any other type does nothing here; those rows act through the child-click
                // listener below.
                when (adapter.getItemViewType(position)) {
                    0 -> {
                        val itemData = adapter.data[position] as SearchAllMultipleItem?
                        itemData?.apply {
                            bannerCard?.let {
                                // The banner is logged whether or not its url parses to an in-app
                                // page. It navigates only when parsing returns an entity.
                                val refEntity = BridgeUtil.parseWebViewUrl(it.url)
                                refEntity?.let {
                                    skipParentStayPage()
                                    BridgeUtil.openPageFromType(activity, null, refEntity, pageName)
                                }
                                // The logged event name depends on whether the banner card carries
                                // a site.
                                val eventName = if (it.site == null) {
                                    "banner"
                                } else {
                                    "new_banner"
                                }
                                LogFacade.recommendInsertAction(it.banner_id, eventName, it.url, "into")
                                SearchLogHelper.clickSearchBtn("banner", it.url, position)
                            }
                        }
                    }

                    2 -> {
                        skipParentStayPage()
                        // The safe cast returns from the click on a non-item entry. The logging
                        // line after it reads siteModel with !!, so this branch expects every type
                        // 2 row to hold a site.
                        val itemData = adapter.data[position] as? SearchAllMultipleItem ?: return
                        SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "user", itemData.siteModel!!.siteId, null, null, null, null, itemData.siteModel!!.name)
                        SearchLogHelper.searchResultClickSite("main", "detail", pageName, pageRefer, itemData.siteModel)
                        startActivity(UserPagerActivity.makeIntent(context, itemData.siteModel?.siteId ?: "", pageName, referContentId))
                        activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
                    }
                    3 -> {
                        skipParentStayPage()
                        // A tag row without a tagModel is ignored. In that case the parent flag is
                        // still set, because skipParentStayPage has already run.
                        val itemData = adapter.data[position] as SearchAllMultipleItem?
                        if (itemData != null && itemData.tagModel != null) {
                            SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "circle", null, null, null, itemData.tagModel!!.tagId.toString(), null, itemData.tagModel!!.tagName)
                            SearchLogHelper.searchResultClickTag("main", "detail", pageName, pageRefer, itemData.tagModel)
                            startActivity(TagPageActivity.makeIntent(pageName, itemData.tagModel?.tagId.toString(), itemData.tagModel?.tagName))
                        }
                    }
                    5 -> {
                        skipParentStayPage()
                        // Shares onEventClicked with the attend button, but only this path flags
                        // the parent before leaving.
                        onEventClicked(adapter.data[position] as SearchAllMultipleItem?)
                    }
                    6 -> {
                        skipParentStayPage()
                        val itemData = adapter.data[position] as SearchAllMultipleItem?
                        itemData?.courseModel?.let { courseModel ->
                            SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "course", courseModel.author_id, null, null, null, courseModel.post_id, courseModel.title)
                            SearchLogHelper.searchResultClickPost("main", "detail", pageName, pageRefer, courseModel)
                            val intent = BlogDetailActivity.makeIntent(pageName, courseModel.post_id, courseModel.searchRank, courseModel.searchAttachedInfo)
                            startActivity(intent)
                        }
                    }
                }
            }
        })

        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Child clicks are routed by the id of the tapped view, not by item type, so each
                // branch checks the payload it needs (tagModel, imgModel, bannerCard and so on)
                // for null itself.
                when (view.id) {
                    R.id.ctv_search_all_circle_join -> {
                        activity?.let { act ->
                            val itemData = adapter.data[position] as SearchAllMultipleItem?
                            itemData?.let {
                                // A missing tagModel returns from the whole listener call, not
                                // just from the let block.
                                onFollowClicked(act, it.tagModel ?: return)
                            }
                        }
                    }
                    R.id.ctv_search_all_event_attend -> {
                        onEventClicked(adapter.data[position] as SearchAllMultipleItem?)
                    }
                    R.id.tv_user_name, R.id.atv_user_avatar -> {
                        activity?.let { act ->
                            val itemData = adapter.data[position] as SearchAllMultipleItem?
                            itemData?:return
                            // The author page opens only for rows that carry an imgModel. Other
                            // rows with the same view ids do nothing.
                            itemData.imgModel?.apply {
                                skipParentStayPage()
                                startActivity(UserPagerActivity.makeIntent(act, author_id, pageName, ""))
                                act.overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop)
                                SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "author", "photo", author_id, post_id, null, null, null, title)
                                SearchLogHelper.searchResultAction(post_id, pageName, pageRefer, "user", searchRank,searchAttachedInfo)
                            }
                        }
                    }
                    R.id.item_rl -> {
                        if (activity == null) {
                            return
                        }

                        skipParentStayPage()
                        val it = adapter.data[position] as SearchAllMultipleItem?
                        it?.imgModel?.apply {
                            startActivity(BlogDetailActivity.makeIntent(pageName, post_id, searchRank, searchAttachedInfo))
                            SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "photo", this.author_id, post_id, null, null, null, title)
                            SearchLogHelper.searchResultClickPost("main", "detail", pageName, pageRefer, this)
                        }
                    }
                    // Removes the banner row from the list. It also clears the parent's
                    // needShowBanner, which generateSearchMultipleItem reads on the next load.
                    R.id.item_close -> {
                        val imgModel = (adapter.data[position] as SearchAllMultipleItem?)?.bannerCard
                        imgModel?.let {
                            SearchLogHelper.clickSearchBtn("close_banner", it.url, position)
                        }

                        adapter.remove(position)
                        val fragment = parentFragment
                        if (fragment is SearchFragment) {
                            fragment.needShowBanner = false
                        }
                    }
                    R.id.avatar_small, R.id.tv_author_name -> {
                        onCourseSiteClicked(adapter.data[position] as SearchAllMultipleItem?)
                    }
                    // Liking requires login. When logged out, the login screen opens and no state
                    // changes.
                    R.id.ll_like_layout -> { // 点击了点赞按钮
                        val it = (adapter.data[position] as SearchAllMultipleItem?)?.imgModel
                        it?.let {
                            activity?.let { activity ->
                                val isLike = ! it.is_favorite
                                if (!AccountManager.instance().isLogin) {
                                    IntentUtils.startLoginStartActivity(activity, pageName, pageName, it.post_id)
                                    activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                                } else {
                                    if (isLike) {
                                        SearchLogHelper.searchResultAction(it.post_id, pageName, pageRefer, "like", it.searchRank, it.searchAttachedInfo)
                                    }
                                    // The view and the model are updated before the request.
                                    // updatePostLikeState reverts both if the request fails.
                                    updatePostLikeData(view, it, isLike)
                                    updatePostLikeState(this@SearchAllFragment, view, isLike, it.post_id, it)
                                    // By this point updatePostLikeData has already flipped
                                    // is_favorite, so the log receives the new state.
                                    LogFacade.interactiveLike(it, lastPage, pageName, it.is_favorite, "icon")
                                }
                            }
                        }
                    }

                    R.id.iv_image -> {
                        val act = activity ?: return

                        val itemData = (adapter.data[position] as SearchAllMultipleItem?)?.imgModel
                        itemData?.let {
                            skipParentStayPage()
                            // Text posts open the blog detail page. Other posts open the picture
                            // viewer, given a one-element list with start index 0.
                            if (it.isPostText) {
                                SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "photo", it.author_id, it.post_id, null, null, null, it.title)
                                SearchLogHelper.searchResultClickPost("main", "detail", pageName, pageRefer, it)
                                startActivity(BlogDetailActivity.makeIntent(pageName, it.post_id, it.searchRank, it.searchAttachedInfo))
                            }else {
                                SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "picture", "photo", it.author_id, it.post_id, null, null, null, it.title)
                                SearchLogHelper.searchResultAction(it.post_id, pageName, pageRefer, "picture", it.searchRank, it.searchAttachedInfo)
                                val mPostCardList = java.util.ArrayList<PostCard>()
                                mPostCardList.add(it)
                                val bundle = Bundle()
                                val intent = IntentUtilsFunc.makeBlogDetailIntent(act, pageName, "", mPostCardList, 0, bundle)
                                startActivity(intent)
                                act.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                            }
                        }
                    }
                    R.id.search_all_title_more -> {
                        val itemData = adapter.data[position] as SearchAllMultipleItem?
                        itemData?:return
                        // The section's sectionType string, set in generateSearchMultipleItem,
                        // tells the parent SearchFragment which tab to switch to.
                        itemData.sectionType?.let {
                            val fragment = parentFragment
                            if (fragment is SearchFragment) {
                                fragment.changePageFromChild(it)
                            }
                        }
                    }
                    // 视频item点击
                    R.id.item_video_parent_container -> {
                        // Nothing happens when the fragment is detached. The video page is
                        // launched from the activity itself.
                        activity?.let { act ->
                            skipParentStayPage()
                            (adapter.data[position] as? SearchAllMultipleItem)?.let { itemData ->
                                itemData.videoModel?.let { video ->
                                    act.startActivity(VideoDetailActivity.makeIntent(pageName, video))
                                    SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "video", video.authorId, null, video.vid, null, null, video.title)
                                    SearchLogHelper.searchResultClickVideo("main", "detail", pageName, pageRefer, video)
                                }
                            }
                        }
                    }
                }
            }
        })
        return adapter
    }

    private fun genLayoutManager(): RecyclerView.LayoutManager {
        // Two spans per row. Type 4 items take one span each, so two of them sit side by side;
        // every other position, including the footer, takes the full width.
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (mAdapter.getItemViewType(position) == 4) {
                    return 1
                }
                return 2
            }
        }
        return layoutManager
    }

    private fun getSearchAllData() {
        // One request per key, with no paging. On a successful load, end marks load-more as
        // finished.
        SearchHttpAgent.getSearchAll(mSearchKey, object : SearchListResponseHandler<SearchAllTabResultModel>(false) {
            override fun lifecycle(): SearchAllFragment {
                return this@SearchAllFragment
            }

            override fun begin() {
                super.begin()
                // Shows the load view before the request runs. end later replaces it with the list
                // or a no-connect or no-search state.
                showLoading()
            }

            override fun success(data: SearchAllTabResultModel) {
                val searchList = generateSearchMultipleItem(data.data)
                // Replaces the whole list, then restarts the visible-result logging for the new
                // rows.
                mAdapter.setNewData(searchList)
                tryLogSearchResultShow()

                // The shared log info always takes the current query. Its search id changes only
                // when the response carries a non-blank one, so an older id can stay paired with a
                // new query.
                SearchLogHelper.sharedSearchLogInfo.query = mSearchKey
                if (!data.searchId.isNullOrBlank()) {
                    SearchLogHelper.sharedSearchLogInfo.searchId = data.searchId
                    SearchLogHelper.clickSearchButton(mSearchKey, data.searchId, SearchLogHelper.sharedSearchLogInfo.searchResultFrom, pageName, pageRefer)
                }
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                // A failed request empties the list, so end shows an error state instead of
                // results from a previous key. Marking the result handled keeps the base handler
                // from reporting the failure again.
                mAdapter.data.clear()
                mAdapter.notifyDataSetChanged()
                result.setIsHandled(true)
            }

            override fun end(result: IResult) {
                super.end(result)
                // The choice depends only on whether the list is empty at this point. A network
                // failure shows no-connect; any other empty result, including a successful search
                // that found nothing, shows no-search.
                if (mAdapter.data.isEmpty()) {
                    if (result.type() == IResult.NETWORK_FAILED) {
                        showNoConnect()
                    } else {
                        showNoSearch()
                    }
                } else {
                    loadingFinished()
                    mAdapter.loadMoreEnd()
                }
            }

        })
    }

    /**
     * Flattens the response sections into adapter items in the order the server sends them.
     * Sections with an empty searchList are dropped entirely.
     */
    private fun generateSearchMultipleItem(data: ArrayList<SearchAllListModel>): ArrayList<SearchAllMultipleItem> {
        // The value passed on is the negation of the parent's needShowBanner, and false when there
        // is no SearchFragment parent. For example, after the banner is closed the parent flag is
        // false, so true is passed.
        val needShowBanner = if (parentFragment is SearchFragment) {
            !(parentFragment as SearchFragment).needShowBanner
        } else {
            false
        }
        val searchList = ArrayList<SearchAllMultipleItem>()
        data.forEach { itemData ->
            itemData.searchList.takeIf { it.isEmpty() }?.let { return@forEach }
            // Each known section type first adds an item holding only a sectionType, which the
            // title-more click later reads. An unknown type adds no such item but still adds its
            // generated items.
            when (itemData.type) {
                "tag" ->        searchList.add(SearchAllMultipleItem().apply { sectionType = "tag" })
                "competition" -> searchList.add(SearchAllMultipleItem().apply { sectionType = "event" })
                "post" ->       searchList.add(SearchAllMultipleItem().apply { sectionType = "image" })
                "site" ->       searchList.add(SearchAllMultipleItem().apply { sectionType = "user" })
                "course" ->     searchList.add(SearchAllMultipleItem().apply { sectionType = "course " })
                "video" -> searchList.add(SearchAllMultipleItem().apply { sectionType = "video" })
            }
            searchList.addAll(itemData.generateSearchAllItems(needShowBanner))
        }
        return searchList
    }

    /**
     * Called by the parent when a search is made. Passing the same key again only re-logs the
     * visible results; a new key is stored and triggers a fresh request.
     */
    fun setmSearchKey(pSearchKey: String) {
        if (pSearchKey == mSearchKey) {
            tryLogSearchResultShow()
            return
        }
        mSearchKey = pSearchKey
        getSearchAllData()
    }

    /**
     * On a null response only the model flag is set back; the adapter is not notified here. On
     * success the follow state is broadcast, which onEventMainThread(UserFollowStateEvent) also
     * receives in this fragment.
     */
    private fun updateSiteFollowState(isFollowing: Boolean, site: SiteModel) {
        val userId = site.siteId
        UserHttpAgent.updateUserFollowState(this, isFollowing, userId, pageName) { contributionModel: ContributionModel? ->
            if (contributionModel == null) {
                site.isFollowing = !isFollowing
            } else {
                ToastUtils.showCenter(contributionModel.isShowPoint())
                EventBus.getDefault().post(UserFollowStateEvent(isFollowing, userId, pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    /**
     * Does nothing without an eventModel or an attached activity. Logs only after starting
     * navigation.
     */
    private fun onEventClicked(itemData: SearchAllMultipleItem?) {
        itemData?.apply {
            eventModel?.let { event ->
                activity?.let { act ->
                    EventModel.gotoEventDetailActivity(event, act, pageName)
                    act.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
                    SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "event", null, null, null, event.tagId, null, event.tagName)
                    SearchLogHelper.searchResultClickEvent("main", "detail", pageName, pageRefer, event)
                }
            }
        }
    }

    /**
     * Opens the course author's user page from the small avatar or the author name. It uses siteId
     * for navigation but logs author_id.
     */
    private fun onCourseSiteClicked(itemData: SearchAllMultipleItem?) {
        itemData?.apply {
            courseModel?.let {
                skipParentStayPage()
                SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "author", "course", it.author_id, null, null, null, it.post_id, it.title)
                SearchLogHelper.searchResultAction(it.post_id, pageName, pageRefer, "user", it.searchRank, it.searchAttachedInfo)
                startActivity(UserPagerActivity.makeIntent(activity, it.siteId, pageName, ""))
            }
        }
    }

    /**
     * Logs the join tap first, whatever happens next. Logged-out users go to login. For private
     * circles, NOT_JOIN opens the tag page, JOINED asks for confirmation before leaving, and any
     * other status only logs. Public circles toggle isFollowing.
     */
    private fun onFollowClicked(activityVal: FragmentActivity, tagModel: TagModel) {
        SearchLogHelper.searchResultAction(tagModel.tagId.toString(), pageName, pageRefer, "join_circle", tagModel.searchRank, tagModel.searchAttachedInfo)
        if (AccountManager.instance().isLogin) {
            if (tagModel.isPrivateCircle) {
                if (tagModel.applyStatus == TagInfoModel.NOT_JOIN) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "join")
                    activityVal.startActivity(TagPageActivity.makeIntent(pageName, tagModel.tagId.toString(), tagModel.tagName, false, true))
                } else if (tagModel.applyStatus == TagInfoModel.JOINED) {
                    ButtonClickLogHelper.clickFollowCircle(pageName, "not_join")
                    mDialogFactory.showLeaveCircleDialog(resources.getString(R.string.private_circle_unfollow_text), Action0 {
                        followTopic(tagModel, false)
                    })
                }
            } else {
                ButtonClickLogHelper.clickFollowCircle(pageName, if(tagModel.isFollowing) "not_join" else "join")
                followTopic(tagModel, !tagModel.isFollowing)
            }
        } else {
            ButtonClickLogHelper.clickFollowCircle(pageName, "join")
            IntentUtils.startLoginStartActivity(activityVal, pageName, pageName, null)
            activityVal.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
        }
    }

    /**
     * The local row is updated only after the server accepts the change. The event posted
     * afterwards reaches this fragment too, through onEventMainThread(TagFollowEvent).
     */
    private fun followTopic(tagModel: TagModel, isFollow: Boolean) {
        TagHttpAgent.followTopic(tagModel.tagId, isFollow, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): SearchAllFragment {
                return this@SearchAllFragment
            }

            override fun success(data: EmptyResult) {
                notifyItemFollowChanged(tagModel, isFollow)
                EventBus.getDefault().post(TagFollowEvent(tagModel, isFollow))
                LogFacade.circleFollow(FeedTagModel.getCircleType(tagModel.tagType), tagModel.tagId.toString(), tagModel.tagName, pageName, isFollow, "item")
            }

        })
    }

    /**
     * Without eventTagModel, applies the result of this fragment's own request. With one, copies
     * the state from an event model, and only the field that matters for the circle kind is
     * compared.
     */
    private fun notifyItemFollowChanged(tagModel: TagModel, followStatus: Boolean, eventTagModel: TagModel? = null) {
        var changed: Boolean
        if (eventTagModel == null) {
            changed = if (tagModel.isPrivateCircle) {
                // Private circles move JOINED to NOT_JOIN when leaving and NOT_JOIN to JOINING
                // when joining. Any other status, or a request that leaves the status as it is,
                // counts as unchanged.
                when (tagModel.applyStatus) {
                    TagInfoModel.JOINED -> {
                        if (!followStatus) tagModel.applyStatus = TagInfoModel.NOT_JOIN
                        !followStatus
                    }
                    TagInfoModel.NOT_JOIN -> {
                        if (followStatus) tagModel.applyStatus = TagInfoModel.JOINING
                        followStatus
                    }
                    else -> false
                }

            } else {
                // 私密话题不判断和关注状态
                val oldFollow = tagModel.isFollowing
                tagModel.isFollowing = followStatus
                oldFollow != followStatus
            }
        } else {
            // When the event carries a model already equal in this field, as after this fragment's
            // own follow request updated it, nothing changes and no row refreshes.
            changed = if (tagModel.isPrivateCircle && tagModel.applyStatus != eventTagModel.applyStatus) {
                true.also { tagModel.applyStatus = eventTagModel.applyStatus }
            } else if (!tagModel.isPrivateCircle && tagModel.isFollowing != eventTagModel.isFollowing) {
                true.also { tagModel.isFollowing = eventTagModel.isFollowing }
            } else {
                false
            }
        }
        if (changed) {
            // Rows are matched with equals on the tag model itself, not by tagId, then shifted by
            // the header count to get the adapter position.
            val index = mAdapter.data.indexOfFirst { it.tagModel == tagModel }
            if (index >= 0) {
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
            }
        }
    }

    /**
     * Sets the parent's mNeedSkipParentStayPage before navigating away; it has no effect outside a
     * SearchFragment.
     */
    private fun skipParentStayPage() {
        val parentFragment = parentFragment ?: return
        if (parentFragment is SearchFragment) {
            parentFragment.mNeedSkipParentStayPage = true
        }
    }

    /**
     * Entry source passed to the like log; an empty string when the parent is not a SearchFragment
     * or has no log helper.
     */
    private val lastPage: String
        get() {
            val parentFragment = parentFragment ?: return ""
            if (parentFragment is SearchFragment) {
                val enterFrom = parentFragment.searchFragmentLogHelper?.cEnterFrom
                return enterFrom ?: ""
            }

            return ""
        }

    /**
     * 更新点赞的文本和icon
     */
    private fun updatePostLikeData(likeLayout: View, postCard: PostCard, isLike: Boolean) {
        val ivLike: ImageView = likeLayout.findViewById(R.id.iv_like)
        val tvLikeCount: TextView = likeLayout.findViewById(R.id.tv_like_count)

        postCard.apply {
            is_favorite = isLike
            // Count moves by one in the chosen direction. For example, 10 becomes 11 on like, and
            // calling again with the opposite flag brings it back to 10.
            favorites = if (isLike) favorites + 1 else favorites - 1
            tvLikeCount.text = favorites.toString()
            ivLike.setImageResource(if (is_favorite) R.drawable.feed_like_red else R.drawable.feed_like_gray)
            tvLikeCount.text = favorites.toString()
        }
    }

    /**
     * 请求接口更新点赞状态
     */
    private fun updatePostLikeState(fragment: BaseFragment, likeView: View, isLike: Boolean, postId: String, postCard: PostCard) {
        // When the request succeeds, the server's count is written into the model without
        // redrawing the view. When it fails, updatePostLikeData runs with the opposite flag to
        // undo the optimistic change.
        DetailHttpAgent.updatePostLikeState(postId, isLike, { succeeded, result ->
            if (succeeded) {
                result?.apply {
                    postCard.favorites = result.favoriteCount
                    // 点赞数目.提示
                    if (result.point > 0 && isLike && fragment.activity != null) {
                        ToastUtils.showCenter(fragment.activity!!.getString(R.string.text_like_success_tip_first, result.point.toString()))
                    }
                }

            } else {
                updatePostLikeData(likeView, postCard, !isLike)
            }
        }, fragment, pageName)
    }

    /**
     * Updates only the first row whose site matches the user id, then redraws the whole list.
     * Later rows for the same user keep their old state.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        val userId = event.UserId
        var i = 0
        val count = mAdapter.data.size
        while (i < count) {
            if (mAdapter.data[i].siteModel == null) {
                i++
                continue
            }
            if (mAdapter.data[i].siteModel?.siteId == userId) {
                mAdapter.data[i].siteModel?.isFollowing = event.followState
                mAdapter.notifyDataSetChanged()
                break
            }
            i++
        }
    }

    fun onEventMainThread(event: TagFollowEvent) {
        // Finds the first row with the same tagId and hands its own model plus the event's model
        // to notifyItemFollowChanged, which decides whether anything changed.
        mAdapter.data.find { it.tagModel?.tagId == event.tagModel.tagId }?.apply {
            this.tagModel?.let { notifyItemFollowChanged(it, event.followState, event.tagModel) }
        }
    }

    fun onEventMainThread(event: LikePostEvent) {
        val index = mAdapter.data.indexOfFirst { it.imgModel?.post_id == event.postId }
        // Only a match at index 1 or later is handled. The update also requires a non-negative
        // favorites count, since a missing imgModel counts as -1.
        if (index > 0) {
            val imgModel = mAdapter.data[index].imgModel
            if (imgModel?.favorites ?: -1 >= 0) {
                imgModel?.is_favorite = event.liked
                imgModel?.favorites = event.likes
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
            }
        }
    }

    /**
     * A collect change can apply to a post card row and to a course row with the same id; the
     * first match of each kind is updated and redrawn.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        val index = mAdapter.data.indexOfFirst { it.imgModel?.post_id == event.id }
        if (index != -1) {
            mAdapter.data[index].imgModel?.apply {
                this.isCollected = event.isCollected
                this.collectNum = event.CollectNum
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount)
            }
        }

        val courseModelIndex = mAdapter.data.indexOfFirst { it.courseModel?.post_id == event.id }

        if (courseModelIndex != -1) {
            mAdapter.data[courseModelIndex].courseModel?.apply {
                this.isCollected = event.isCollected
                this.collectNum = event.CollectNum
                mAdapter.notifyItemChanged(courseModelIndex + mAdapter.headerLayoutCount)
            }
        }
    }

    private fun tryLogSearchResultShow() {
        // The previous listener is detached first so repeated calls never stack scroll listeners.
        mScrollLog?.let { recyclerView.removeOnScrollListener(it) }
        if (mAdapter.itemCount <= 0) {
            return
        }
        
        // Deferred to a later main-thread message. The fragment may be finishing or destroyed by
        // then, so that is checked again before a new listener is attached.
        recyclerView.post{
            if (null == activity || activity!!.isFinishing || isDestroyed) {
                return@post
            }
            mScrollLog = RecommendLogScrollListener(recyclerView, this)
            mScrollLog?.apply {
                // Resets the tracked visible area so rows already reported for the last list are
                // reported again for this one. tryLogShowEventForRecyclerView then logs whatever
                // is on screen without waiting for a scroll.
                resetVisibleArea()
                recyclerView.addOnScrollListener(this)
                this.tryLogShowEventForRecyclerView()
            }
        }
    }
}
