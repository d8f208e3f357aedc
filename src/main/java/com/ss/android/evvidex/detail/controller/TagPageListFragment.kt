/*
 * Shows one tag's posts and beat videos in a two-column staggered grid, in an ordering chosen by
 * the page type argument, and keeps the shown cards in step with app-wide EventBus events.
 * onCreate reads the arguments, onCreateView registers for events and onDestroyView unregisters;
 * firstLoad and load-more go through doGetListData, which picks a request from the equipment flag
 * and the page type. Each response passes through dispatchSuccess or the equipment branch, which
 * wrap every card in a MultiplePostStaggeredItem and hand the list to handleSuccess to move the
 * pager and fill the adapter. The next_new_tag cursor from each response is reused for the next
 * load-more and for the pagers handed to the video player. A card published while the list is
 * empty is held in mNeedPrependFeedCard until the next load, and the nested EquipListPager and
 * TagListPager fetch more pages for the detail screen from the bundle built on item click.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.circle.model.CircleDataLoadMoreEvent
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc.makeBlogDetailIntent
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.model.CircleWorkTopEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.PostExcellentEvent
import com.ss.android.evvidex.detail.model.RefreshCirclePageEvent
import com.ss.android.evvidex.detail.model.RefreshTagPostEvent
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.detail.view.TagPageLoadMoreView
import com.ss.android.evvidex.feed.controller.CircleFeedListFragment
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.photomovie.controller.MusicAlbumEventListActivity
import com.ss.android.evvidex.photomovie.controller.UserWorkFilmListFragment
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoPager
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel
import com.ss.android.evvidex.util.SingletonDataCacheHolder
import de.greenrobot.event.EventBus
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action3

/**
 * 合集优秀列表&最新页面
 */
@PageName("tab_tag_recommend")
class TagPageListFragment : BaseRecyclerListFragment<MultiplePostStaggeredItem, BaseViewHolder, PostListStaggeredAdapter>(), HeaderScrollHelper.ScrollableContainer, IHasContentId {

    companion object {

        /**
         * Bundle keys read in onCreate; the tag id and tag name use the literal keys "tag_id" and
         * "tag_name" instead of constants.
         */
        const val ARG_TAG_TYPE = "tag_type"
        const val ARG_PAGE_TYPE = "page_type"
        const val ARG_IS_EQUIPMENT = "is_equipment"
        /**
         * Values for pageType. In doGetListData only RECOMMEND and EXCELLENT have their own
         * branch; every other value, NEW included, takes the newest-list request for non-equipment
         * tags.
         */
        const val PAGE_TYPE_NEW = "new"
        const val PAGE_TYPE_EXCELLENT = "excellent"
        const val PAGE_TYPE_RECOMMEND = "recommend"
        const val PAGE_TYPE_EXCELLENT_V2 = "excellent_v2"
        const val PAGE_TYPE_COLLECTION = "collection"
        const val ARG_POST_IDS = "post_ids"
        const val KEY_PARENT_PAGE_NAME = "parent_page_name"
        /**
         * Order values for the equipment request: the RECOMMEND page type maps to weekly and every
         * other page type to new, both in doGetListData and in EquipListPager.
         */
        const val LIST_PARAM_ORDER_TYPE_NEW = "new"
        const val LIST_PARAM_ORDER_TYPE_WEEKLY = "weekly"


        /**
         * Registers share data for the tag page URL, using the first image of the given post as
         * its picture. The image path comes from formatting the image_url string resource with the
         * author id, a fixed size token and the first image id, and is prefixed with the image
         * server URL. Nothing is set when the post is null or has no images.
         */
        @JvmStatic
        fun setShareTagData(url: String, pPostCard: PostCard?) {
            val tagWDC: String? = null
            if (pPostCard != null && TextUtils.isEmpty(tagWDC) && pPostCard.images != null && pPostCard.images.size > 0) {
                val postImgUrl = EvviDexApplication.instance().resources.getString(R.string.image_url,
                        pPostCard.author_id, "g", pPostCard.images[0].img_id)
                AppUtil.setTagShareData(url, Urls.API_IMAGE_SERVER_URL + postImgUrl)
            }
        }

        /**
         * Creates the fragment with the bundle as its arguments; onCreate reads tag_id, tag_name
         * and the ARG_ keys from it, and falls back to defaults for missing keys.
         */
        fun makeFragment(bundle: Bundle): TagPageListFragment {
            return TagPageListFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Implemented by a parent fragment that owns the tag's full info; tagInfoModel asks only the
     * direct parent.
     */
    interface TagInfoHolderListener {
        fun getTagInfoModel(): TagInfoModel?
    }

    /**
     * Optional listener that receives every successful non-equipment response, with the same
     * isLoadMore flag, before the list is updated.
     */
    var dataSyncObserver: TagPageRecommendLayoutSwitchableFragment.Companion.DataSyncObserver? = null

    /**
     * Set from ARG_IS_EQUIPMENT. It switches loading to the equipment request and also changes the
     * load-more view, the detail pager class and the page name.
     */
    private var mIsEquipment: Boolean = false

    /**
     * 推荐列表和最新列表的下一页游标
     */
    private var next_new_tag: String? = null

    /**
     *最新或优秀/推荐
     */
    var pageType = PAGE_TYPE_RECOMMEND
        /**
         * Written only by onCreate, from ARG_PAGE_TYPE.
         */
        private set
    private val defaultTagType = ""

    /**
     * Set from ARG_TAG_TYPE. pageName and checkIfTagEqual treat "common" as the collection layout
     * and any other value, the empty default included, as the new-tag layout.
     */
    var tagType = defaultTagType

    /**
     * A card published while the list was empty. dispatchSuccess prepends it after the next
     * successful load and then clears it.
     */
    private var mNeedPrependFeedCard: FeedCard? = null
    /**
     * Tag id from the arguments. It serves as the page id, matches tag-scoped events and picks
     * each post's toTopTag.
     */
    private var mTagId = ""
    private var mTagName = ""
    /**
     * Sent as the top post ids to the recommend and newest requests, and stored as "first" in the
     * detail pager bundle.
     */
    private var mPostIds = ""

    /**
     * When non-empty, it overrides pageName and makes needStayPage return false.
     */
    private var mParentPageName = ""

    /**
     * Two columns, laid out vertically.
     */
    override fun genLayoutManager(): RecyclerView.LayoutManager
            = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    /**
     * The last argument is true only for the excellent page type.
     */
    override fun genAdapter(): PostListStaggeredAdapter
            = PostListStaggeredAdapter(this, pageName, ArrayList(), pageType == PAGE_TYPE_EXCELLENT).also {
        it.setHasStableIds(EvviDexMethod.hasStableId)
    }

    override fun genLoadMoreView(): LoadMoreView
            = TagPageLoadMoreView(mIsEquipment, true)

    /**
     * The tag id is reported as this page's content id.
     */
    override fun getPageId(): String
            = mTagId

    /**
     * Reads the arguments once. Without arguments every field keeps its default, so the tag id and
     * tag name stay empty and the page type stays recommend.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mTagId = it.getString("tag_id", "")
            Log.e("devlog", "onCreate mTagId: $mTagId")
            mTagName = it.getString("tag_name", "")
            Log.e("devlog", "onCreate mTagName: $mTagName")
            mPostIds = it.getString(ARG_POST_IDS, "")
            pageType = it.getString(ARG_PAGE_TYPE, PAGE_TYPE_RECOMMEND)
            mIsEquipment = it.getBoolean(ARG_IS_EQUIPMENT, false)
            tagType = it.getString(ARG_TAG_TYPE, defaultTagType)
            mParentPageName = it.getString(KEY_PARENT_PAGE_NAME, "")
        }
    }

    /**
     * Registering here pairs with the unregister in onDestroyView, so events arrive only while the
     * view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews()
        EventBus.getDefault().register(this)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun assignViews() {
        // The list gets fixed-size mode and the shape_divider_10dp drawable as its divider.
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(), DividerItemDecoration.VERTICAL, R.drawable.shape_divider_10dp))
    }

    /**
     * Wires two click paths. A plain item click opens the screen for the tapped card.
     * onOtherAreaClicked opens blog detail for posts, with the posts that follow cached, or the
     * beat video player for videos. Both video paths build the player list the same way.
     */
    fun initView() {
        mAdapter.addSpaceHeaderView(false)
        // Post cards go to one of three screens: text posts straight to blog detail, type-0 film
        // posts to the music album list, and other type-0 posts to the image detail pager. Posts
        // of any other item type are only logged. Cards without a post fall through to the video
        // branch.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter?.getItem(position) as? MultiplePostStaggeredItem)?.let { item: MultiplePostStaggeredItem ->
                item.postCard?.let { postCard: PostCard ->
                    if (postCard.isPostText) {
                        //处理纯文字
                        IntentUtils.startBlogDetailActivityFromCircle(activity, postCard.post_id, postCard, pageName, mTagId, false, false, null)
                    } else if (item.itemType == 0 && postCard.isFilm) {
                        //动听的声音
                        val postCardList = ArrayList<PostCard>()
                        // The album screen gets a one-item list holding just the tapped post.
                        postCardList.add(postCard)
                        val bundle: Bundle = UserWorkFilmListFragment.makeBundle(pageName, true, 0)
                        activity?.let {
                            it.startActivity(MusicAlbumEventListActivity.makeIntent(it, bundle, postCardList, "fragment_event_film"))
                            it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                        }
                    } else if (item.itemType == 0) {
                        //处理图片
                        val postCardList = ArrayList<PostCard>()
                        // The swipeable list holds every loaded non-text post in adapter order,
                        // and the tapped post is located in it. With items [photo A, text B, photo
                        // C], tapping C gives the list [A, C] and index 1.
                        mAdapter.data.filter { element -> element.postCard != null && !element.postCard!!.isPostText }.mapTo(postCardList) { it.postCard!! }
                        val index = postCardList.indexOf(postCard)
                        // This bundle is the cursor that EquipListPager or TagListPager reads to
                        // fetch more pages. It holds the tag id and name, the page type, the first
                        // post ids, the last loaded post id and the start index.
                        val pager: Bundle? = Bundle()
                        pager?.putString("tag_id", mTagId) //合集id
                        pager?.putString("first", mPostIds)
                        pager?.putString("last", mAdapter.data.lastOrNull()?.postCard?.post_id)
                        pager?.putString("tag_name", mTagName)
                        pager?.putString("page_type", pageType)
                        pager?.putInt("index", index)
                        // The pager class decides which request loads further pages on the detail
                        // screen.
                        val postPagerClass: Class<*> = if (mIsEquipment) EquipListPager::class.java else TagListPager::class.java
                        val pTagInfoModel: TagInfoModel? = tagInfoModel
                        // When the parent reports that the tag has an owner, each post in the list
                        // has its share data updated with this tag before the detail screen opens.
                        if (pTagInfoModel?.hasOwner() == true) {
                            for (model in postCardList) {
                                CircleFeedListFragment.updateSharePostCardWithTagInfo(model, mTagId)
                            }
                        }
                        activity?.let {
                            // mPager.page is the current page number, handed on with the list, the
                            // cursor bundle and the pager class.
                            val intent: Intent = makeBlogDetailIntent(it, pageName, "", postCardList, mPager.page, pager, postPagerClass)
                            startActivity(intent)
                            it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                        }
                    }
                    // Logged for every post card tap, after any navigation, as "text" or "photo".
                    LogFacade.pinterestContentClickAction(pageName, mTagId, postCard.post_id, if (postCard.isPostText) "text" else "photo", postCard.author_id)
                } ?: item.videoCard?.let {
                    // Collects every loaded beat video and finds the tapped video's position among
                    // them, so the player opens at that video. With items [video X, photo, video
                    // Y], tapping Y gives rankData [X, Y] and i = 1. If the vid is not found, i
                    // stays 0.
                    val rankData = ArrayList<VideoCard>()
                    //先获取所有的视频卡片
                    var i = 0
                    for (data in mAdapter.data) {
                        if (data.videoCard != null && data.videoCard!!.isBeatVideo()) {
                            rankData.add(data.videoCard!!)
                            if (data.videoCard!!.vid == it.vid) {
                                i = rankData.size - 1
                            }
                        }
                    }
                    // The player gets a pager only when the video carries a circle tag and the
                    // page is the newest type (5, with the post ids and the next cursor) or the
                    // excellent type (6). In every other case the pager is null.
                    var pager: BeatVideoPager? = null
                    //最新
                    if (it.circleTag != null && pageType == PAGE_TYPE_NEW) {
                        pager = BeatVideoPager(BeatVideoPager.CircleParam(
                                5,
                                mPager,
                                it.circleTag!!.tagId.toString(),
                                it.circleTag!!.tagName,
                                mPostIds,
                                next_new_tag))
                    } else if (it.circleTag != null && pageType == PAGE_TYPE_EXCELLENT) {
                        //优秀作品合集
                        pager = BeatVideoPager(BeatVideoPager.CircleParam(
                                6,
                                mPager,
                                it.circleTag!!.tagId.toString(),
                                it.circleTag!!.tagName))
                    }
                    startActivity(BeatVideoFlowActivity.makeIntent(pageName, i, rankData, pager, false))

                }

            }
        }

        // Child-view clicks are routed to this fragment as the listener.
        mAdapter.setOnItemChildClickListener(this)
        // Handles taps outside a card's main action. A post opens blog detail with its iv_image
        // view passed along, and a video opens the beat player built as in the item click.
        mAdapter.onOtherAreaClicked = Action3 { adapter, view, position ->
            (adapter?.getItem(position) as? MultiplePostStaggeredItem)?.let {
                it.postCard?.let {
                    it.let { postCard ->
                        val currentItem = view.findViewById<View>(R.id.iv_image)
                        // Finds the post by equality and stops if it is no longer in the list.
                        val currentPosition = mAdapter.data.indexOfFirst { item -> item.postCard == postCard }
                        if (currentPosition == -1) return@Action3
                        // Caches the non-text posts after the tapped one under its post id.
                        // Tapping index 2 of 5 items caches items 3 and 4, minus any text posts;
                        // tapping the last item caches an empty list.
                        val mList = mutableListOf<PostCard>()
                        var end: Int = currentPosition + 1
                        if (end < mAdapter.data.size) {
                            mList.addAll(mAdapter.data.subList(end, mAdapter.data.size).mapNotNull { it.postCard?.let { if (it.type == "text") null else it } })
                        }
                        //缓存后续作品列表
                        SingletonDataCacheHolder.cacheData(postCard.post_id.orEmpty(), mList)
                        IntentUtils.startBlogDetailActivityFromCircle(activity, postCard.post_id, postCard, pageName, mTagId, false, false, currentItem)
                    }
                }  ?: kotlin.run {
                    //视频卡片
                    it.videoCard?.let {
                        // Same player list and start index as in the item click path.
                        val rankData = ArrayList<VideoCard>()
                        //先获取所有的视频卡片
                        var i = 0
                        for (data in mAdapter.data) {
                            if (data.videoCard != null && data.videoCard!!.isBeatVideo()) {
                                rankData.add(data.videoCard!!)
                                if (data.videoCard!!.vid == it.vid) {
                                    i = rankData.size - 1
                                }
                            }
                        }
                        // Same pager choice as the item click: 5 for newest, 6 for excellent, null
                        // otherwise.
                        var pager: BeatVideoPager? = null
                        //最新
                        if (it.circleTag != null && pageType == PAGE_TYPE_NEW) {
                            pager = BeatVideoPager(BeatVideoPager.CircleParam(
                                    5,
                                    mPager,
                                    it.circleTag!!.tagId.toString(),
                                    it.circleTag!!.tagName,
                                    mPostIds,
                                    next_new_tag))
                        } else if (it.circleTag != null && pageType == PAGE_TYPE_EXCELLENT) {
                            //优秀作品合集
                            pager = BeatVideoPager(BeatVideoPager.CircleParam(
                                    6,
                                    mPager,
                                    it.circleTag!!.tagId.toString(),
                                    it.circleTag!!.tagName))
                        }
                        startActivity(BeatVideoFlowActivity.makeIntent(pageName, i, rankData, pager, false))
                    }
                }
            }

        }
    }

    /**
     * The first load is a refresh, not a load-more.
     */
    override fun firstLoad() {
        getListData(false)
    }

    override val enablePinterestLog: Boolean
        get() = true

    /**
     * For normal tags, recommend and newest send the stored next_new_tag only when loading more. A
     * refresh sends null for recommend and an empty string for newest, while excellent uses the
     * pager alone. Equipment tags use a weekly or new order. Every handler finishes through
     * handleEnd.
     */
    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        if (!mIsEquipment) {
            when (pageType) {
                PAGE_TYPE_RECOMMEND -> if (isLoadMore) {
                    CategoryTagHttpAgent.getCircleRecommendList(pager, mTagName, mTagId, mPostIds, next_new_tag, object: FeedListResponseHandler<CircleFeedListResult>(false) {
                        // Ties the request to this fragment's lifecycle.
                        override fun lifecycle(): PageLifecycle? = this@TagPageListFragment

                        // The observer sees the raw response first; dispatchSuccess then stores
                        // the cursor and fills the list.
                        override fun success(response: CircleFeedListResult) {
                            dataSyncObserver?.onDispatchLoadSuccess(response, isLoadMore)
                            dispatchSuccess(response, isLoadMore)
                        }

                        override fun end(iResult: IResult) {
                            handleEnd(iResult)
                        }

                    })
                } else {
                    CategoryTagHttpAgent.getCircleRecommendList(pager, mTagName, mTagId, mPostIds, null, object: FeedListResponseHandler<CircleFeedListResult>(false) {
                        override fun lifecycle(): PageLifecycle? = this@TagPageListFragment

                        override fun success(response: CircleFeedListResult) {
                            dataSyncObserver?.onDispatchLoadSuccess(response, isLoadMore)
                            dispatchSuccess(response, isLoadMore)
                        }

                        override fun end(iResult: IResult) {
                            handleEnd(iResult)
                        }
                    })
                }
                PAGE_TYPE_EXCELLENT -> {
                    TagHttpAgent.getTagExcellentList(mTagId, pager, object: FeedListResponseHandler<CircleFeedListResult>(false) {
                        override fun lifecycle(): PageLifecycle? = this@TagPageListFragment

                        override fun success(response: CircleFeedListResult) {
                            dataSyncObserver?.onDispatchLoadSuccess(response, isLoadMore)
                            dispatchSuccess(response, isLoadMore)
                        }

                        override fun end(iResult: IResult) {
                            handleEnd(iResult)
                        }

                    })
                }
                else -> if (isLoadMore) {
                    CategoryTagHttpAgent.getTagNewList(pager, mTagName, mTagId, mPostIds, next_new_tag, object : FeedListResponseHandler<CircleFeedListResult>(false) {
                        override fun lifecycle(): PageLifecycle? = this@TagPageListFragment

                        override fun success(response: CircleFeedListResult) {
                            dataSyncObserver?.onDispatchLoadSuccess(response, isLoadMore)
                            dispatchSuccess(response, isLoadMore)
                        }

                        override fun end(iResult: IResult) {
                            handleEnd(iResult)
                        }

                    })
                } else {
                    CategoryTagHttpAgent.getTagNewList(pager, mTagName, mTagId, mPostIds, "", object : FeedListResponseHandler<CircleFeedListResult>(false) {
                        override fun lifecycle(): PageLifecycle? = this@TagPageListFragment

                        override fun success(response: CircleFeedListResult) {
                            dataSyncObserver?.onDispatchLoadSuccess(response, isLoadMore)
                            dispatchSuccess(response, isLoadMore)
                        }

                        override fun end(iResult: IResult) {
                            handleEnd(iResult)
                        }
                    })
                }
            }

        } else {
            // When the tag id is empty no request is sent and no handler runs, so the list stays
            // as it was.
            if(!TextUtils.isEmpty(mTagId)){
                CategoryTagHttpAgent.getEquipmentPost(pager, mTagId, if (pageType == PAGE_TYPE_RECOMMEND) LIST_PARAM_ORDER_TYPE_WEEKLY else LIST_PARAM_ORDER_TYPE_NEW, object : JsonResponseHandler<TagBlogListResult>() {

                    override fun lifecycle(): PageLifecycle? = this@TagPageListFragment

                    // Equipment responses carry posts only. Each post is written to the comment
                    // cache, linked to this tag and wrapped, and the response's beforeTimestamp
                    // becomes the pager cursor.
                    override fun success(response: TagBlogListResult) {
                        val itemCardList = ArrayList<MultiplePostStaggeredItem>()
                        if (!response.post_list.isNullOrEmpty()) {
                            response.post_list?.onEach { CommentList.update(it) }//写入评论缓存
                            response.post_list?.forEach {
                                // toTopTag is the post's tag entry whose id equals this page's tag
                                // id, or null when there is none.
                                it.toTopTag = it.tags.find { tag ->
                                    tag.tag_id == mTagId//获取tag
                                }
                                it.circleTag = currentTagModel
                                // PostCard用MultiplePostStaggeredItem包装下
                                itemCardList.add(MultiplePostStaggeredItem(it))
                            }
                            //设置分享数据
                            if (!isLoadMore && !mIsEquipment) {
                                response.url?.let {
                                    val postCard = response.post_list?.get(0)
                                    setShareTagData(it, postCard)
                                }
                            }
                        }
                        handleSuccess(isLoadMore, response.beforeTimestamp, itemCardList, false, response.more)
                    }

                    override fun end(iResult: IResult) {
                        handleEnd(iResult)
                    }
                })
            }

        }

    }


    /**
     * Stores the response's next cursor even when the feed is empty, so the next load-more
     * continues from it. Every feed goes into the comment cache first. Post feeds then get
     * toTopTag and circleTag, and each feed becomes a post item, or a video item when it has no
     * post; feeds with neither are dropped.
     */
    fun dispatchSuccess(response: CircleFeedListResult, isLoadMore: Boolean) {
        next_new_tag = response.next
        val itemCardList = ArrayList<MultiplePostStaggeredItem>()
        if (!response.feedList.isNullOrEmpty()) {
            for (feed in response.feedList) {
                CommentList.update(feed)
            }
            for (feed in response.feedList) {
                if (feed.type == "post") {
                    feed.postCard.also { postCard ->
                        postCard.toTopTag = postCard.tags.find { tag ->
                            tag.tag_id == mTagId
                        }//获取tag
                    }
                    // circleTag is the TagModel found through the parent fragments, which may be
                    // null.
                    feed.postCard?.circleTag = currentTagModel
                }
                feed.postCard?.let {
                    itemCardList.add(MultiplePostStaggeredItem(it))
                } ?: run {
                    feed.videoCard?.let {
                        val videoCard = MultiplePostStaggeredItem(it)
                        feed.videoCard?.circleTag = currentTagModel
                        itemCardList.add(videoCard)
                    }
                }
            }
            //设置分享数据
            if (!isLoadMore && !mIsEquipment) {
                // On refresh only, the first image of the first post feed becomes the share
                // picture for the response URL.
                response.url?.let {
                    setShareTagData(it, response.feedList?.firstOrNull { it.type == "post" }?.postCard)
                }
            }
        }
        // handleSuccess gets 0 as the timestamp for these lists.
        handleSuccess(isLoadMore, 0, itemCardList, false, response.more)
        //前插的到第一个
        if (mNeedPrependFeedCard != null) {
            prependBlog(mNeedPrependFeedCard!!)
            mNeedPrependFeedCard = null
        }
    }

    //获取图点信息model，tag的详细信息
    private val tagInfoModel: TagInfoModel?
        get() {
            // Full tag info comes only from a direct parent that implements TagInfoHolderListener;
            // otherwise it is null.
            val parent = parentFragment
            return if (parent is TagInfoHolderListener) parent.getTagInfoModel() else null
        }

    //获取tag 的简要信息
    private val currentTagModel: TagModel?
        get() {
            // Looks one or two fragment levels up for the TagPageFragment that holds the tag
            // model, and returns null when neither parent is one.
            return when {
                parentFragment is TagPageFragment -> (parentFragment as TagPageFragment).mTagModel
                parentFragment?.parentFragment is TagPageFragment -> (parentFragment?.parentFragment as TagPageFragment).mTagModel
                else -> null
            }
        }


    /**
     * Updates the download count on the first matching image post; the item is not redrawn here.
     */
    fun onEventMainThread(event: PicDownloadEvent) {
        val item = mAdapter.data.firstOrNull { it.postCard != null && !it.postCard!!.isPostText && it.postCard!!.post_id == event.postId } ?: return
        item.postCard?.downloads = event.downloads
    }


    /**
     * Applies an excellent change only on the newest tab of the matching tag, and only to a post
     * whose isOwner flag is set. It then redraws that post at its index plus the header count.
     */
    fun onEventMainThread(event: PostExcellentEvent) {
        //合集内的时候加入优秀，与合集信息相关
        if (currentTagModel == null || currentTagModel!!.tagId.toString() != event.tagId) return

        //只有最新tab才添加优秀
        if (pageType != PAGE_TYPE_NEW) return

        if (event.contentType == "post") {
            var targetIndex = -1
            val data: List<MultiplePostStaggeredItem> = mAdapter.data
            targetIndex = data.indexOfFirst { it.postCard?.post_id == event.id }
            //处理优秀变更
            if (targetIndex >= 0) {
                mAdapter.data[targetIndex].postCard?.let {
                    if (it.isOwner) {
                        it.isExcellent = event.isExcellent
                        mAdapter.notifyItemChanged(targetIndex + mAdapter.headerLayoutCount)
                    }
                }
            }
        }
    }


    /**
     * When the post's owner tag is the event's tag, sets top-work on each topic with the owner
     * tag's id and mirrors it to isOwnerTop. The whole list is redrawn whenever the post has
     * topics.
     */
    private fun updateCircleWorkTop(postCard: PostCard, event: CircleWorkTopEvent) {
        val topics = postCard.topics
        if (topics != null) {
            val ownerTag = postCard.ownerTag
            if (ownerTag != null && ownerTag.tagId.toString() == event.tagId) {
                for (topic in topics) {
                    if (topic.tagId == ownerTag.tagId) {
                        topic.isTopWork = event.isCircleWorkTop
                        postCard.isOwnerTop = event.isCircleWorkTop
                    }
                }
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only the signed-in user's own posts take the top flag.
     */
    private fun updateUserOwnWorkTop(postCard: PostCard, event: UserOwnWorkTopEvent) {
        if (isSelfWork(postCard)) {
            postCard.isWorkTop = event.isTop
        }
    }

    /**
     * Returns false when signed out; otherwise compares the account's user id with the post's
     * author id.
     */
    private fun isSelfWork(postCard: PostCard): Boolean {
        if (!AccountManager.instance().isLogin) {
            return false
        }

        return AccountManager.instance().userId == postCard.author_id
    }

    /**
     * Marks the post excellent and redraws it at its index plus the header count; this path only
     * sets the flag and never clears it.
     */
    private fun onTargetItemExcellent(id: String) {
        val data: List<MultiplePostStaggeredItem> = mAdapter.data
        var targetIndex = -1
        targetIndex = data.indexOfFirst { it.postCard?.post_id == id }
        //处理优秀变更
        if (targetIndex != -1) {
            mAdapter.data[targetIndex].postCard?.apply {
                this.isExcellent = true
            }
            mAdapter.notifyItemChanged(targetIndex + mAdapter.headerLayoutCount)
        }
    }

    /**
     * Share counts of zero or below are ignored.
     */
    fun onEventMainThread(event: PicShareEvent) {
        val item = mAdapter.data.firstOrNull { it.postCard != null && it.postCard!!.post_id == event.postId } ?: return
        if (item.postCard != null && event.shareCount > 0) {
            item.postCard?.shares = event.shareCount
        }
    }

    /**
     * Walks every item and sets the follow state on posts whose site id equals the event's user
     * id, and on videos whose author site id, as text, equals it. All cards by that author are
     * updated and redrawn one by one.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        val listSize = mAdapter.data.size
        for (i in 0 until listSize) {
            val item: MultiplePostStaggeredItem? = mAdapter.data.get(i)
            item?.postCard?.let {
                if (it.site?.site_id == event.UserId) {
                    it.site?.is_following = event.followState
                    mAdapter.notifyItemChanged(i + mAdapter.headerLayoutCount)
                }
            }
            item?.videoCard?.let {
                if (it.author?.siteId.toString() == event.UserId){
                    it.author?.isFollowing = event.followState
                    mAdapter.notifyItemChanged(i + mAdapter.headerLayoutCount)
                }
            }

        }
    }

    /**
     * Sets the like state and count on the matching post and redraws it with the like payload for
     * a partial rebind. Posts whose favorites count is negative are left unchanged.
     */
    fun onEventMainThread(event: LikePostEvent) {
        //处理本页的点赞
        val data: List<MultiplePostStaggeredItem> = mAdapter.data
        var targetIndex = -1
        targetIndex = data.indexOfFirst { it.postCard?.post_id == event.postId }
        if (targetIndex >= 0) {
            mAdapter.data[targetIndex].postCard?.let {
                if (it.favorites >= 0) {
                    it.is_favorite = event.liked
                    it.favorites = event.likes
                    mAdapter.notifyItemChanged(targetIndex + mAdapter.headerLayoutCount, mAdapter.PAYLOAD_LIKE)
                }
            }
        }
    }


    /**
     * Reloads the excellent list from the start once the view exists; other tabs ignore the event.
     */
    fun onEventMainThread(event: RefreshTagPostEvent) {
        if (isViewCreated && pageType == PAGE_TYPE_EXCELLENT) {
            getListData(false)
        }
    }

    /**
     * The excellent tab of the same tag reloads. Every tab then updates the matching post, or the
     * video's top flags, in place and redraws all items.
     */
    fun onEventMainThread(event: CircleWorkTopEvent) {
        //优秀列表需要刷新
        if (isViewCreated && pageType == PAGE_TYPE_EXCELLENT) {
            if (mTagId == event.tagId) {
                getListData(false)
            }
        }
        val items: List<MultiplePostStaggeredItem> = mAdapter.data
        for (card in items) {

            if (card.postCard != null && card.postCard!!.post_id == event.postId) {
                updateCircleWorkTop(card.postCard!!, event)
                continue
            }
            if (card.videoCard != null && card.videoCard!!.vid == event.postId) {
                card.videoCard!!.isOwnerTop = event.isCircleWorkTop
                card.videoCard!!.circleTag?.isTopWork = event.isCircleWorkTop
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Updates the matching video's like state and count, then redraws it with the like payload.
     */
    fun onEventMainThread(event: VideoLikeEvent) {
        //处理本页的点赞
        val data: List<MultiplePostStaggeredItem> = mAdapter.data
        var targetIndex = -1
        targetIndex = data.indexOfFirst { it.videoCard != null && it.videoCard!!.vid == event.vid }
        if (targetIndex >= 0) {
            mAdapter.data.get(targetIndex).videoCard?.liked= event.liked
            mAdapter.data.get(targetIndex).videoCard?.favorites= event.likes
        }
        mAdapter.notifyItemChanged(targetIndex + mAdapter.headerLayoutCount, mAdapter.PAYLOAD_LIKE)
    }


    /**
     * Applies the top state to the matching post when it belongs to the signed-in user; no redraw
     * is requested here.
     */
    fun onEventMainThread(event: UserOwnWorkTopEvent) {
        val items: List<MultiplePostStaggeredItem> = mAdapter.data
        for (card in items) {

            if (card.postCard != null && card.postCard!!.post_id == event.id) {
                updateUserOwnWorkTop(card.postCard!!, event)
            }

        }
    }

    /**
     * The parent page name wins when given. Otherwise the name depends on the equipment flag, then
     * on tag type "common", then on the page type for other tags; collection, excellent_v2 and
     * unknown types give an empty name. For example, a non-equipment tag that is not "common", on
     * the excellent type, gives "tab_topic_star".
     */
    override val pageName: String get() {
        return when {
            mParentPageName.isNotEmpty() -> mParentPageName
            mIsEquipment -> { //器材页
                if (pageType == PAGE_TYPE_RECOMMEND) "tab_equip_hot"
                else "tab_equip_new"
            }
            tagType == "common" -> //合集页
                if (pageType == PAGE_TYPE_RECOMMEND) "tab_tag_recommend"
                else "tab_tag_new"
            else -> when (pageType) { //新tag 页
                PAGE_TYPE_COLLECTION -> ""
                PAGE_TYPE_NEW -> "tab_topic_new"
                PAGE_TYPE_RECOMMEND -> "tab_topic_recommend"
                PAGE_TYPE_EXCELLENT -> "tab_topic_star"
                PAGE_TYPE_EXCELLENT_V2 -> ""
                else -> ""
            }
        }
    }

    /**
     * Returns false when the parent is a BaseTagPageFragment.
     */
    override fun resumeActiveMemoryByBase(): Boolean = parentFragment !is BaseTagPageFragment

    override fun onDestroyView() {
        // Unregisters before the base teardown, matching the register in onCreateView.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Gives HeaderScrollHelper the list as the scrolling child.
     */
    override fun getScrollableView(): View {
        return recyclerView
    }

    fun onEventMainThread(event: CircleDataLoadMoreEvent) {
        if ((pageType == PAGE_TYPE_NEW
                        && event.cicleType == 5)
                || (pageType == PAGE_TYPE_EXCELLENT
                        && event.cicleType == 6)) {

        }
    }

    /**
     * Removes the first post or video whose id matches, and animates the removal at its index plus
     * the header count.
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        val data: List<MultiplePostStaggeredItem> = mAdapter.data
        var targetIndex = -1
        targetIndex = data.indexOfFirst { it.postCard?.post_id == event.id || it.videoCard?.vid == event.id }
        //处理删除
        if (targetIndex >= 0) {
            mAdapter.data.removeAt(targetIndex)
            mAdapter.notifyItemRemoved(targetIndex + mAdapter.headerLayoutCount)
        }
    }

    /**
     * Same removal as for a deleted blog, triggered by a dislike.
     */
    fun onEventMainThread(event: DislikeSuccessEvent) {
        val data: List<MultiplePostStaggeredItem> = mAdapter.data
        var targetIndex = -1
        targetIndex = data.indexOfFirst { it.postCard?.post_id == event.id || it.videoCard?.vid == event.id }
        //处理删除
        if (targetIndex >= 0) {
            mAdapter.data.removeAt(targetIndex)
            mAdapter.notifyItemRemoved(targetIndex + mAdapter.headerLayoutCount)
        }
    }

    /**
     * Acts only for this tag and the "all" or "new" positions. An empty id reloads the list;
     * otherwise the matching post is marked excellent.
     */
    fun onEventMainThread(event: RefreshCirclePageEvent) {
        if (event.tagId == mTagId) { // 该合集
            val position = event.position
            if (position == "all" || position == "new") {//合集"最新" tab
                if (event.id.isEmpty()) {
                    // 直接刷新
                    getListData(false)
                } else {
                    // 处理优秀
                    onTargetItemExcellent(event.id)
                }
            }
        }
    }


    /**
     * A successful publish is shown only on the newest tab under a BaseTagPageFragment one or two
     * levels up, and only when the published post names this tag. The card takes this tag as its
     * circleTag and is prepended now, or held for the next load if the list is empty.
     */
    fun onEventMainThread(
            event: CreatePicBlogEvent) { //，创作页发出来的图片发布事件 ，容器为BaseTagPageFragment的下一级，最新 tab
        if (event.isSuccess && pageType == PAGE_TYPE_NEW && (parentFragment is BaseTagPageFragment
                        || parentFragment?.parentFragment is BaseTagPageFragment)
                && event.mFeedCard != null && checkIfTagEqual(event) ) {

            if (event.mFeedCard!!.postCard != null) {
                event.mFeedCard!!.postCard!!.circleTag = currentTagModel
            } else if (event.mFeedCard!!.videoCard != null) {
                event.mFeedCard!!.videoCard!!.circleTag = currentTagModel
            }
            mNeedPrependFeedCard = if (prependBlog(event.mFeedCard!!)) null else event.mFeedCard

        }
    }

    /**
     * Compares names with the current tag model: against the post's topics for tag types other
     * than "common", and against its tags for "common". A null tag name, or a card with no post,
     * gives false, so a published video never matches.
     */
    private fun checkIfTagEqual(event: CreatePicBlogEvent): Boolean {
        val tagName = currentTagModel?.tagName
        if (tagName == null)
            return false
        else {
            if (tagType != "common") {
                val tag = event.mFeedCard?.postCard?.topics?.find {
                    it.tagName == tagName
                }
                return tag != null
            } else {
                val currentTagName = event.mFeedCard?.postCard?.tags?.find {
                    it.tag_name == tagName
                }
                return currentTagName != null
            }
        }
    }

    /**
     * On an empty list it returns false and changes nothing. Otherwise an already listed card is
     * flagged and redrawn, or a new one is inserted at index 0 and animated in. Every non-empty
     * call returns true.
     */
    private fun prependBlog(feed: FeedCard): Boolean {
        if (mAdapter.data.isNotEmpty()) {
            var position = mAdapter.data.indexOfFirst {
                (it.postCard != null && it.postCard!!.post_id == feed.postCard?.post_id)
                        || (it.videoCard != null && it.videoCard!!.vid == feed.videoCard?.vid)
            }
            val existed = position >= 0
            //设置下已存在item的添加标识
            if (position >= 0) {
                mAdapter.data[position].showShareGuide = true
            }
            if (position < 0) {
                feed.postCard?.let {
                    mAdapter.data.add(0, MultiplePostStaggeredItem(it).apply { showShareGuide = true })
                    position = 0
                }
                feed.videoCard?.let {
                    mAdapter.data.add(0, MultiplePostStaggeredItem(it).apply { showShareGuide = true })
                    position = 0
                }
            }
            if (position >= 0) {
                if (existed) mAdapter.notifyItemChanged(position + mAdapter.headerLayoutCount) else mAdapter.notifyItemInserted(position + mAdapter.headerLayoutCount)
                // After 10000 ms every share-guide flag is cleared and the list is redrawn, but
                // only if the view is still valid, the activity is alive and the list has items.
                view?.postDelayed({
                    if (isViewValid && activity != null && !activity!!.isFinishing && mAdapter.data.size > 0) {
                        mAdapter.data.forEachIndexed { _, item ->
                            item?.let {
                                if (it.showShareGuide) {
                                    it.showShareGuide = false
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }, 10000)
            }
            return true
        }
        return false
    }

    /**
     * Sets the pager and adapter from two facts: whether the page had items and whether more
     * exist. An empty page with more still moves the cursor so the next load-more asks for the
     * following page, and an empty page without more ends load-more.
     */
    override fun handleSuccess(isLoadMore: Boolean, beforeTimestamp: Int, list: List<MultiplePostStaggeredItem>?, disableLoadMoreIfNotFullPage: Boolean, more: Boolean) {
        if (list.isNullOrEmpty()) {
            //列表内容为空时，更新分页信息
            noDataButLoadNextPage = more
            if (more) {
                //无数据情况, 仍然需要将分页信息缓存
                mPager.next(beforeTimestamp)
                mAdapter.loadMoreComplete()
            } else {
                mAdapter.loadMoreEnd()
            }
        } else {
            // A non-empty load-more moves the cursor and appends. A non-empty refresh resets the
            // cursor and replaces the list. Both then complete the load-more.
            if (list.isNotEmpty()) {
                if (isLoadMore) {
                    //设置下一页创建时间, 下拉刷新不需要设置
                    mPager.next(beforeTimestamp)
                    mAdapter.addData(list)
                } else {
                    //重置分页信息
                    mPager.reset(beforeTimestamp)
                    mAdapter.setNewData(list)
                    if (disableLoadMoreIfNotFullPage) {
                        mAdapter.disableLoadMoreIfNotFullPage(recyclerView)
                    }
                }
                mAdapter.loadMoreComplete()
            } else if (more) {
                if (isLoadMore) {
                    //设置下一页创建时间, 下拉刷新不需要设置
                    mPager.next(beforeTimestamp)
                } else {
                    //重置分页信息
                    mPager.reset(beforeTimestamp)
                    mAdapter.setNewData(list)
                    if (disableLoadMoreIfNotFullPage) {
                        mAdapter.disableLoadMoreIfNotFullPage(recyclerView)
                    }
                }
                mAdapter.loadMoreComplete()
            } else {
                //已经是最后一页，停止加载更多
                if (isLoadMore) {
                    mAdapter.loadMoreEnd()
                } else {
                    mPager.reset(beforeTimestamp)
                    mAdapter.setNewData(list)
                    if (disableLoadMoreIfNotFullPage) {
                        mAdapter.disableLoadMoreIfNotFullPage(recyclerView)
                    }
                    mAdapter.loadMoreEnd()
                }
            }
        }

        // For example, a refresh that returns nothing with more false, on an empty list, shows the
        // no-content view; with more true it only finishes loading.
        if (mAdapter.data.isEmpty() && !more) {
            showNoContent()
        } else {
            loadingFinished()
        }
    }

    /**
     * Finds the index by equality in the given list and redraws that card, shifted by the header
     * count, with the reason as the payload.
     */
    private fun itemChanged(itemCard: MultiplePostStaggeredItem, itemList: List<MultiplePostStaggeredItem>, reason: String) {
        val index = itemList.indexOf(itemCard);
        mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount, reason)
    }

    /**
     * Chooses video or post by the event's type, updates the matching card's collect state and
     * count, and redraws it with the "collect" payload.
     */
    fun onEventMainThread(event: WorksCollectEvent){
        val items: List<MultiplePostStaggeredItem> = mAdapter.data
        if (event.isVideo()) {
            items.find { it.videoCard?.vid == event.id }?.let {
                if (it.videoCard != null) {
                    it.videoCard?.isCollected = event.isCollected
                    it.videoCard?.collectNum = event.CollectNum
                    itemChanged(it, items, "collect")
                }
            }
        } else {
            items.find { it.postCard?.post_id == event.id }?.let {
                if (it.postCard != null) {
                    it.postCard?.isCollected = event.isCollected
                    it.postCard?.collectNum = event.CollectNum
                    itemChanged(it, items, "collect")
                }
            }
        }
    }

    /**
     * The page stays only when no parent page name was given.
     */
    override fun needStayPage(): Boolean {
        return mParentPageName.isEmpty()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_tag_page_list

    /**
     * Detail-screen pager for equipment tags. It loads the requested page number of equipment
     * posts, ordered by the cursor's page type, and passes the post list on unchanged.
     */
    class EquipListPager : PostPager {

        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            val tagId = cursor.getString("tag_id") ?: ""
            val pageType = cursor.getString(ARG_PAGE_TYPE)
            val pager = Pager()
            pager.page = page
            CategoryTagHttpAgent.getEquipmentPost(pager, tagId, if (pageType == PAGE_TYPE_RECOMMEND) LIST_PARAM_ORDER_TYPE_WEEKLY else LIST_PARAM_ORDER_TYPE_NEW, object : JsonResponseHandler<TagBlogListResult>() {
                // 未走到 success 时视为加载失败
                private var succeeded = false

                // Binds the request to the caller's lifecycle, not this fragment's.
                override fun lifecycle(): PageLifecycle? = pageLifecycle

                override fun success(response: TagBlogListResult) {
                    succeeded = true
                    onPosts.action(response.post_list)
                }

                // onFailed runs only when end is reached without success having run.
                override fun end(iResult: IResult) {
                    if (!succeeded) {
                        onFailed?.action()
                    }
                }
            })
        }

    }

    /**
     * Detail-screen pager for normal tags. It always requests the newest list with the top post id
     * and cursor given to the constructor, not those in the bundle, and returns only non-text
     * posts, so videos are dropped.
     */
    class TagListPager(
            val topPostId: String? = null,
            val next: String? = null) : PostPager {

        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            val tagId = cursor.getString("tag_id")
            val tagName = cursor.getString("tag_name")
            val pager = Pager()
            pager.page = page
            // Calls the request through a function reference, with the same argument order as the
            // newest request in doGetListData.
            val req = CategoryTagHttpAgent::getTagNewList
            req(pager, tagName, tagId, topPostId, next, object : FeedListResponseHandler<CircleFeedListResult>(false) {
                // 未走到 success 时视为加载失败
                private var succeeded = false

                override fun lifecycle(): PageLifecycle? = pageLifecycle

                override fun success(response: CircleFeedListResult) {
                    succeeded = true
                    val postList = ArrayList<PostCard>()
                    response.feedList?.forEach { feed ->
                        feed.postCard?.let {
                            if (!it.isPostText) {
                                postList.add(it)
                            }
                        }
                    }
                    onPosts.action(postList)
                }

                override fun end(iResult: IResult) {
                    if (!succeeded) {
                        onFailed?.action()
                    }
                }
            })
        }

    }

    override fun reLoad(topPostId: String, position: String) {
    }

}
