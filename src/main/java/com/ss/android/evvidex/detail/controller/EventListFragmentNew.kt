/*
 * Shows the posts of one photo event in a two-column staggered grid, filtered by an order type and
 * by the category picked in a horizontal tag row. The arguments that make() writes are read back
 * in onCreate; onViewCreated then sets up the click handlers and the tag row. firstLoad, reLoad
 * and tag clicks ask for the first page through getListData, and doGetListData sends the request
 * and passes the result to handleSuccess and handleEnd. While the fragment is registered on
 * EventBus, between onCreate and onDestroy, delete, edit, download, share, follow and like events
 * patch the cards held in mAdapter.data. Tapping a photo post opens a paging detail screen with a
 * list of cards, the current page and transport parameters, and the nested EventListPager loads
 * further pages from those parameters.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc.makeBlogDetailIntent
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.common.view.tagview.EventCategoryHorizontalTagView
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.photomovie.controller.MusicAlbumEventListActivity
import com.ss.android.evvidex.photomovie.controller.MusicAlbumEventListFragment
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3
import kotlin.jvm.JvmStatic

/**
 * 摄影活动列表页 Fragment 的声明
 */
class EventListFragmentNew : BaseRecyclerListFragment<MultiplePostStaggeredItem, BaseViewHolder, PostListStaggeredAdapter>(),
        HeaderScrollHelper.ScrollableContainer {

    /**
     * Bundle keys shared by make() and onCreate; a key changed on one side only would leave the
     * matching field null.
     */
    companion object {
        private const val EVENT_ID = "event_id"
        private const val ORDER_TYPE = "order_type"
        private const val EVENT_NAME = "event_name"
        private const val EVENT_TYPE = "event_type"
        private const val EVENT_INFO = "event_info"
        /**
         * Starts from pageRefer's bundle so the referrer data travels with the event arguments;
         * eventInfo must be Serializable to go through putSerializable.
         */
        @JvmStatic
        fun make(
                pageRefer: PageRefer,
                eventId: String,
                eventName: String,
                orderType: String,
                eventType: String,
                eventInfo: EventInfoModel): EventListFragmentNew {
            val eventList = EventListFragmentNew()
            val bundle = pageRefer.newBundle()
            bundle.putString(EVENT_ID, eventId)
            bundle.putString(EVENT_NAME, eventName)
            bundle.putString(ORDER_TYPE, orderType)
            bundle.putString(EVENT_TYPE, eventType)
            bundle.putSerializable(EVENT_INFO, eventInfo)
            eventList.arguments = bundle
            return eventList
        }
    }

    /**
     * mRootView is cached so onCreateView hands back the same view when the fragment's view is
     * recreated, and mListDecorated keeps the divider and space header from being added twice to
     * that reused list.
     */
    private var mRootView: View? = null
    private var mListDecorated = false
    /**
     * 排序的类型（new - 最新， weekly - 热门）
     */
    private var mOrderType: String? = "new"
    /**
     * 摄影活动ID
     */
    private var mEventId: String? = null
    /**
     * 摄影活动名称
     */
    private var mEventName: String? = null
    /**
     * 摄影活动类型
     */
    private var mEventType: String? = null
    /**
     * 摄影活动信息
     */
    private var mEventInfo: EventInfoModel? = null

    /**
     * Nullable binding: without the tag row, no category filter is sent and the tag sent to the
     * server is null.
     */
    private val tagContainerV: EventCategoryHorizontalTagView? by bind(R.id.horizontal_scrollview)

    /**
     * Maps the order type to the page name used in logging, in the adapter and in detail intents,
     * for example "weekly" gives "tab_event_hot"; any other value, including null, uses the base
     * name.
     */
    override val pageName: String get() {
            val orderType = when (mOrderType) {
                "new" -> "tab_event_new"
                "weekly" -> "tab_event_hot"
                else -> super.pageName
            }
        return orderType
    }

    /**
     * Two columns that scroll vertically.
     */
    override fun genLayoutManager(): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    }

    override fun genAdapter(): PostListStaggeredAdapter {
        return PostListStaggeredAdapter(this, pageName, ArrayList()).apply {
            // Whether items have stable IDs follows an app-wide flag.
            setHasStableIds(EvviDexMethod.hasStableId)
        }
    }

    override fun genLoadMoreView(): LoadMoreView {
        return TcLoadMoreView(false, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus 2 finds the onEventMainThread methods below by name and calls them on the main
        // thread; unregister happens in onDestroy, so events arrive even while only the view is
        // destroyed.
        EventBus.getDefault().register(this)
        arguments?.run {
            // If ORDER_TYPE is missing, getString returns null and replaces the "new" default, so
            // getPageName falls back to super.pageName.
            mOrderType = getString(ORDER_TYPE)
            mEventId = getString(EVENT_ID)
            mEventName = getString(EVENT_NAME)
            mEventType = getString(EVENT_TYPE)
            // The as? cast leaves mEventInfo null when the entry is missing or has another type,
            // which hides the tag row later.
            mEventInfo = arguments?.getSerializable(EVENT_INFO) as? EventInfoModel
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The root view is inflated only once; later calls return the cached view.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.setHasFixedSize(true)
        // Runs once per fragment instance, because the RecyclerView survives with the cached root
        // view.
        if (!mListDecorated) {
            mListDecorated = true
            recyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider_10dp))
            mAdapter.addSpaceHeaderView(false)
        }
        // Tapping an item opens the paging detail screen and then logs the click with "text" or
        // "photo" and empty strings for missing IDs; items that have no postCard do nothing.
        mAdapter.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    adapter.getItem(position)?.let {
                        (it as? MultiplePostStaggeredItem)?.let { item ->
                            item.postCard?.let {
                                postCardOnClick(item)
                                val postType = if (it.isPostText()) "text" else "photo"
                                LogFacade.pinterestContentClickAction(pageName, mEventId, it.post_id
                                        ?: "", postType, it.author_id ?: "")
                            }
                        }
                    }
                }

        }
        mAdapter.setOnItemChildClickListener(this)

        // Taps outside the item's main area open the plain detail screen for that single card
        // without any paging list.
        mAdapter.onOtherAreaClicked = (object : Action3<BaseQuickAdapter<Any, BaseViewHolder>, View, Int> {
            override fun action(adapter: BaseQuickAdapter<Any, BaseViewHolder>, itemView: View, position: Int) {
                adapter.getItem(position)?.let {
                    (it as? MultiplePostStaggeredItem)?.let {
                        it.postCard?.let {
                            IntentUtils.startBlogDetailActivity(this@EventListFragmentNew.activity, it.post_id, it, this@EventListFragmentNew.pageName)
                        }
                    }
                }
            }

        })
        tagContainerV?.run {
            // Copies the category list so that inserting "全部" does not change mEventInfo; an empty
            // or missing list hides the row.
            val categoryList = if (mEventInfo?.eventCategoryModelList.isNullOrEmpty()) ArrayList() else ArrayList(mEventInfo!!.eventCategoryModelList)
            visibility = if (categoryList.isEmpty()) View.GONE else View.VISIBLE
            // 分类中没有“全部”时，在首位补上“全部”
            if (categoryList.isNotEmpty()) {
                // Only the first entry whose screenName is "全部" is looked for; if none exists, a
                // new one is put at index 0, so [A, B] becomes [全部, A, B].
                var hasQuanBu: EventInfoModel.EventCategoryModel? = null
                for (item in categoryList) {
                    if (item.screenName == "全部") {
                        hasQuanBu = item
                        break
                    }
                }
                if (hasQuanBu == null) {
                    categoryList.add(0, EventInfoModel.EventCategoryModel().let {eventCategoryModel->
                        eventCategoryModel.name = "全部"
                        eventCategoryModel.screenName = "全部"
                        eventCategoryModel
                    })
                }
            }
            initTagsView(categoryList)
            // Choosing a tag scrolls back to the top and reloads the first page (false means not a
            // load-more), so the new category takes effect at once.
            onTagClickAction = (object : Action2<Int, EventInfoModel.EventCategoryModel> {
                override fun action(t1: Int, t2: EventInfoModel.EventCategoryModel) {
                    recyclerView.scrollToPosition(0)
                    getListData(false)
                }
            })
        }
    }


    /**
     * Removes the first item whose post_id matches the event ID and refreshes the whole list; an
     * empty ID is ignored.
     */
    fun onEventMainThread(blogDeleteEvent: BlogDeleteEvent) {
        if (TextUtils.isEmpty(blogDeleteEvent.id)) {
            return
        }
        mAdapter.data.find { item->item.postCard?.post_id == blogDeleteEvent.id }?.let {
            mAdapter.data.remove(it)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Copies the edited fields onto the first matching card, refreshes the list, and returns at
     * once, so later duplicates of the same post stay unchanged.
     */
    fun onEventMainThread(editEvent: EditPicBlogEvent) {
        if (editEvent.postCard != null) {
            mAdapter.data.find {item->item.postCard?.post_id == editEvent.postCard!!.post_id }?.let {
                for (item in mAdapter.data) {
                    if (item.postCard?.post_id == editEvent.postCard!!.post_id) {
                        item.postCard?.run {
                            title = editEvent.postCard!!.title
                            content = editEvent.postCard!!.content
                            tags = editEvent.postCard!!.tags
                            excerpt = editEvent.postCard!!.excerpt
                            image_count = editEvent.postCard!!.image_count
                            images = editEvent.postCard!!.images
                            mItemList = editEvent.postCard!!.mItemList
                            mAdapter.notifyDataSetChanged()
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Only non-text posts are matched; the count is written without a notify, so it shows the next
     * time the item is bound.
     */
    fun onEventMainThread(picDownloadEvent: PicDownloadEvent) {
        val exist = mAdapter.data.find {
            if (it.postCard != null && !it.postCard!!.isPostText) {
                if (it.postCard!!.post_id == picDownloadEvent.postId) {
                    true
                } else false
            } else false }
        exist?.postCard?.downloads = picDownloadEvent.downloads
    }

    /**
     * The share count is written only when it is positive, so an event with 0 keeps the old value.
     */
    fun onEventMainThread(picShareEvent: PicShareEvent) {
        val exist = mAdapter.data.find { if (it.postCard != null && !it.postCard!!.isPostText) {
                if (it.postCard!!.post_id == picShareEvent.postId) {
                    true
                } else false
            } else false
        }
        if (exist?.postCard != null && picShareEvent.shareCount > 0) {
            exist.postCard?.shares = picShareEvent.shareCount
        }
    }

    /**
     * Only the first post whose site_id matches gets the new follow state; other posts from the
     * same site keep the old state.
     */
    fun onEventMainThread(userFollowEvent: UserFollowStateEvent) {
        val position = mAdapter.data.find { item -> item.postCard?.site?.site_id == userFollowEvent.UserId }
        position?.postCard?.setFollowing(userFollowEvent.followState)
    }

    /**
     * The update is skipped when favorites is negative or the post is missing; the adapter
     * position adds headerLayoutCount because the space header added in onViewCreated sits before
     * the data, and PAYLOAD_LIKE asks for a partial rebind.
     */
    fun onEventMainThread(likePostEvent: LikePostEvent) {
        val position = mAdapter.data.indexOfFirst { item ->
            item.postCard?.post_id == likePostEvent.postId
        }
        if (position >= 0 && mAdapter.data[position].postCard != null && mAdapter.data[position].postCard!!.favorites >= 0) {
            mAdapter.data[position].postCard!!.is_favorite = likePostEvent.liked
            mAdapter.data[position].postCard!!.favorites = likePostEvent.likes
            mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount, mAdapter.PAYLOAD_LIKE)
        }
    }

    /**
     * Both the first load and a reload fetch the first page; reLoad ignores its arguments.
     */
    override fun firstLoad() {
        getListData(false)
    }

    override fun reLoad(topPostId: String, position: String) {
        getListData(false)

    }

    /**
     * A load-more is always logged, but a refresh is logged only when mPager.page is at least 1.
     */
    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        if (isLoadMore) {
            LogFacade.pinterest("loadmore", mPager.page.toString(), mEventId, pageName, mReferer)
        } else if (mPager.page >= 1) {
            LogFacade.pinterest("refresh", mPager.page.toString(), mEventId, pageName, mReferer)
        }
        // "全部" is sent as an empty category, so the server applies no filter for it.
        val tag = if (tagContainerV?.currentSelectedTag?.screenName == "全部") "" else tagContainerV?.currentSelectedTag?.screenName
        FeedHttpAgent.getEventList(pager, mEventId, mOrderType, tag, object : JsonResponseHandler<TagBlogListResult>() {

            override fun lifecycle(): PageLifecycle? {
                return this@EventListFragmentNew
            }

            // Each post is wrapped for the staggered adapter and also sent to the CommentList
            // cache; beforeTimestamp is handed to handleSuccess with the items.
            override fun success(data: TagBlogListResult) {
                val posts = data.post_list
                val listSize = posts.size
                val items = ArrayList<MultiplePostStaggeredItem>(listSize)
                if (posts.isNotEmpty()) {
                    for (index in posts.withIndex()) {
                        items.add(MultiplePostStaggeredItem(index.value))
                        index.value.let { CommentList.update(it) }
                    }
                }
                handleSuccess(isLoadMore, data.beforeTimestamp, items, false)
            }

            // Called once the request finishes, so the base class can end its loading state.
            override fun end(iResult: IResult) {
                handleEnd(iResult)
            }
        })
    }

    /**
     * Text posts open a single detail screen; photo and film posts open a paging detail screen
     * that gets a list of cards and can load more pages itself.
     */
    private fun postCardOnClick(postCard: MultiplePostStaggeredItem?) {
        if (postCard == null) {
            return
        }
        if (postCard.postCard == null) {
            return
        }
        val activity = activity
        if (activity == null || activity.isFinishing) {
            return
        }
        if (!postCard.postCard!!.isPostText) {

            val list = ArrayList<PostCard>()
            // If the card is not found in the list, index 0 is used so that subList below still
            // gets a valid start.
            val indexofclicked = mAdapter.data.indexOf(postCard).let { if (it >= 0) it else 0 }
            // These keys must match the ones that EventListPager.loadMore reads back from its
            // cursor bundle.
            val transportParams = Bundle()
            transportParams.putString("eventId", mEventId)
            transportParams.putString("orderType", mOrderType)
            val showqb = tagContainerV?.currentSelectedTag?.screenName == "全部"
            val category = if (showqb) "" else (tagContainerV?.currentSelectedTag?.screenName ?: "" )
            // Only the pager's class is handed on through the intent.
            val eventListPager = EventListPager(category)
            val pagerType = eventListPager.javaClass
            val intent: Intent
            // For films, the list holds every film card loaded so far, and the start index is the
            // tapped film's place in it, falling back to 0.
            if (postCard.postCard!!.isFilm) {
                val filmorpictures = mAdapter.data.filter { it.postCard != null && it.postCard!!.isFilm }

                filmorpictures
                    .filter { it.postCard != null }
                    .forEach { list.add(it.postCard!!) }
                val index = list.indexOf(postCard.postCard!!)
                val bundle = MusicAlbumEventListFragment.makeBundle(this.pageName, this.mEventId,this.mEventName, transportParams, pagerType, mPager.page, if (index < 0) {
                    0
                } else {
                    index
                })
                intent = MusicAlbumEventListActivity.makeIntent(activity, bundle, list, "fragment_event_film")
            } else {
                // For photos, the list starts at the tapped item and runs to the end, minus text
                // posts; with 10 items and a tap at index 3, items 3 to 9 are taken, so the tapped
                // post comes first.
                val blogs_fragment = mAdapter.data.subList(indexofclicked, mAdapter.data.size)
                val filmorpictures_blog = blogs_fragment.filter { it.postCard != null && !it.postCard!!.isPostText }

                filmorpictures_blog
                    .filter { it.postCard != null }
                    .forEach { list.add(it.postCard!!) }
                intent = makeBlogDetailIntent(activity, pageName, "", list, mPager.page, transportParams, pagerType)
            }
            this.startActivity(intent)
            // Sets the transition for the detail screen that was just started.
            activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
        } else {
            IntentUtils.startBlogDetailActivity(activity, postCard.postCard!!.post_id, postCard.postCard!!, pageName)
        }
    }


    /**
     * Loads another page for the paging detail screen, using the eventId and orderType stored in
     * the cursor bundle and this pager's category, with null sent as "".
     */
    class EventListPager(val category: String? = null) : PostPager {

        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            val eventId = cursor.getString("eventId")
            val orderType = cursor.getString("orderType")
            val pager = Pager()
            pager.page = page
            FeedHttpAgent.getEventList(pager, eventId, orderType, category?: "" , object : JsonResponseHandler<TagBlogListResult>() {
                override fun lifecycle(): PageLifecycle? {
                    return pageLifecycle
                }

                override fun success(data: TagBlogListResult) {
                    // Updates the CommentList cache before the cards reach the caller, as the
                    // list's own success handler does.
                    data.post_list.forEach { CommentList.update(it) }
                    onPosts.action(data.post_list)
                }

                // Calls the optional failure callback and then marks the result as handled.
                override fun failed(result: FailedResult) {
                    onFailed?.action()
                    result.setIsHandled(true)
                }
            })
        }
    }

    /**
     * Gives HeaderScrollHelper the list so it can coordinate header scrolling with it.
     */
    override fun getScrollableView(): View? {
        return recyclerView
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Returns false when the parent fragment is an EventBlogPageFragment, and true in every other
     * case, including when there is no parent.
     */
    override fun resumeActiveMemoryByBase(): Boolean {
        return parentFragment !is EventBlogPageFragment
    }

   override fun getLayoutResId() = R.layout.fragment_event_list_new
}
