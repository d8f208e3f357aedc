/*
 * Shows the mixed search results for one query (posts, videos, users, tags, events and banners) in
 * a RecyclerView and handles the taps that the list adapter reports. A new key goes through
 * setmSearchKey to firstLoad, which fetches the first page through SearchHttpAgent. The adapter's
 * load-more callback fetches later pages with the shared mPager cursor. Likes, collects and
 * follows change the card at once, send a request and post EventBus events. The onEventMainThread
 * handlers, registered in onCreate, apply those events back to matching cards and notify the
 * adapter; opening an image passes the remaining posts and the cursor to the detail screen, where
 * SearchAllPager continues the same search.
 */
package com.ss.android.evvidex.find.controller

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.ImpressionLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import com.ss.android.evvidex.common.entity.ReferenceEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.Post
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.SiteCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.controller.BlogDetailActivity
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.model.BaseFeedListAdapter
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.DoubleClickTipShowEvent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.view.FeedBannerViewHolder
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.feed.view.RecommendEventViewHolder
import com.ss.android.evvidex.feed.view.RecommendTagViewHolder
import com.ss.android.evvidex.feed.view.RecommendUserViewHolder
import com.ss.android.evvidex.find.model.SearchAllListAdapter
import com.ss.android.evvidex.find.model.SearchAllResultModel
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.mine.controller.RecommendPhotographersFragment
import com.ss.android.evvidex.mine.model.SearchListResponseHandler
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.model.BasicPostInfo
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.setting.model.CollectHttpAgent

import de.greenrobot.event.EventBus

import java.lang.ref.WeakReference

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * Fragment that hosts the search result list. In landscape it answers back presses by rotating to
 * portrait instead of leaving.
 */
@Deprecated(message = "")
class SearchAllListFragment : BackHandledFragment() {

    /**
     * Assigned in assignViews during onCreateView; because it is lateinit, reading it before then
     * throws.
     */
    lateinit var mListView: RecyclerView

    /**
     * Null until initView runs with an attached activity, which is why the callbacks and event
     * handlers reach it through ?. or !!.
     */
    private var mListAdapter: SearchAllListAdapter? = null

    /**
     * Load-more cursor. A refresh resets it to 0, and each further page advances it with the
     * server's beforeTimestamp; its page and timestamp are also handed to the detail screen as the
     * starting cursor.
     */
    private var mPager = Pager()

    /**
     * Query sent with every list request and forwarded as search_key to the detail screen;
     * setmSearchKey reloads the list when it changes.
     */
    var mSearchKey = ""

    /**
     * Set by the more and share buttons and kept until the next such tap.
     */
    internal var mSharePostCard: PostCard? = null //分享的blog
    /**
     * Read by mMoreVideoDialogItemClickAction when a dialog item is chosen, and cleared after a
     * plain share.
     */
    private var mShareVideoCard: VideoCard? = null //分享的video
    internal var longPhotoHelper: LongPhotoHelper? = null

    /**
     * Holder of the video whose share or more button was tapped last. The collect option and the
     * delete confirmation take their card from it.
     */
    private var mCurrentShareVideoViewHolder: RecommendBaseVideoViewHolder? = null //分享的VideoItemView
    /**
     * Listener for post share dialogs; all it does on a chosen item is close the dialog.
     */
    private val mShareDialogItemClickAction = object : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(info: ShareDataInfo) {
            mDialogFactory.dismissShareDialog()
        }
    }

    /**
     * Weak, so the fragment does not hold a dismissed dialog in memory. It is set only for
     * picture-post shares and cleared for text posts and the more dialog.
     */
    internal var shareDialog: WeakReference<ShareDialogFragment>? = null

    /**
     * Stores the query and reloads from the first page. For example, calling it twice with "cat"
     * sends one request, because the second call equals mSearchKey and returns early.
     */
    fun setmSearchKey(pSearchKey: String) {
        if (pSearchKey == mSearchKey) {
            return
        }
        mSearchKey = pSearchKey
        firstLoad()
    }

    /**
     * The layout root may be a SwipeRefreshLayout; disabling it removes the pull gesture from this
     * screen, so reloads come from setmSearchKey or the history mark.
     */
    private fun assignViews(view: View) {
        if(view is SwipeRefreshLayout){
            view.isEnabled = false
        }
        mListView = view.findViewById(R.id.common_recyclerview)
        mListView.setBackgroundResource(R.color.sezhi_2)
        mListView.itemAnimator = DefaultItemAnimator()
    }

    /**
     * Registering here lets the onEventMainThread methods receive events. EventBus calls a method
     * with that name on the main thread. Unregistration happens in onDestroyView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * The base class inflates the layout from getLayoutResId; the !! assumes it returns a view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        assignViews(view)
        initView()
        return view
    }

    /**
     * Builds the adapter, wires its callbacks and then attaches it to the list. With no activity
     * it returns early and mListAdapter stays null, so the event handlers and callbacks do
     * nothing.
     */
    fun initView() {
        if (activity == null) {
            return
        }

        mListAdapter = SearchAllListAdapter(this, this)
        val loadMoreView = LoadMoreView(activity as Context)
        loadMoreView.excludeTabView = true

        mListAdapter!!.addLoadMoreView(loadMoreView)

        /*加载更多*/
        mListAdapter!!.loadMoreAction = Action1<String> {
            // Requests the next page unless the adapter holds a list that is empty. A search with
            // no results therefore does not keep sending load-more requests.
            if (mListAdapter == null || !(mListAdapter!!.items != null && mListAdapter!!.items!!.size == 0)) {
                getSearchALList(true)
            }
        }

        // Opens the recommended-users screen with an empty extra argument.
        mListAdapter!!.mViewMoreAction = Action0 {
            activity?.let { activity ->
                IntentUtils.startRecommendUsersActivity(activity, pageName,
                        RecommendPhotographersFragment.TYPE_RECOMMEND_USER, "")
            }
        }

        mListAdapter!!.postItemClickAction = Action1<PostCard> { postCard ->
            postClickAction(postCard)
        }

        mListAdapter!!.tagItemClickAction = Action1<RecommendTagViewHolder> { tagImageViewHolder ->
            if (tagImageViewHolder.item != null && tagImageViewHolder.item!!.tagCard != null) {
                val tagCard = tagImageViewHolder.item!!.tagCard
                // Joins the tag card's post ids for the tag page, adding a comma only before the
                // last index. For ids 11, 12 and 13 the result is "11,12,13".
                val postIdsBuilder = StringBuilder()
                for ((i, tagCardImage) in tagCard!!.post_list!!.withIndex()) {
                    postIdsBuilder.append(tagCardImage.post_id)
                    if (i < tagCard.post_list!!.size - 1) {
                        postIdsBuilder.append(",")
                    }
                }

                val intent = TagPageActivity.makeIntent(pageName, tagCard.tag_id, tagCard.tag_name,
                        postIdsBuilder.toString())
                // setClass makes the intent from makeIntent point explicitly at the tag page
                // activity.
                intent.setClass(activity!!, TagPageActivity::class.java)
                startActivity(intent)
            }
        }

        mListAdapter!!.eventItemClickAction = Action1<RecommendEventViewHolder> { eventItemViewHolder ->
            val tagCard = eventItemViewHolder.item
            if (tagCard != null && tagCard.eventCard != null) {
                IntentUtils.startCircleOrEventActivity(activity, pageName,
                        tagCard.eventCard!!.event_type, tagCard.eventCard!!.tag_id,
                        tagCard.eventCard!!.tag_name)
            }
        }

        mListAdapter!!.userItemClickAction = Action1<RecommendUserViewHolder> { userItemViewHolder ->
            val item = userItemViewHolder.item
            if (item?.siteCard != null) {
                // Opens the user page or the group page, depending on isGroup.
                BaseFeedListAdapter.userClickAction(activity, this@SearchAllListFragment, item.siteCard!!.site_id, item.siteCard!!.isGroup())
            }
        }

        mListAdapter!!.videoItemClickAction = Action1<VideoCard> { videoModel ->
            val intent = VideoDetailActivity.makeIntent(pageRefer, videoModel.vid)
            intent.setClass(activity!!, VideoDetailActivity::class.java)
            startActivity(intent)
            // Each video tap is logged with the place it came from, such as detail, avatar or
            // comment.
            logVideoClick(videoModel, "detail")
        }


        //banner
        mListAdapter!!.bannerItemClickAction = Action1<FeedBannerViewHolder> { feedBannerViewHolder ->
            feedBannerViewHolder.item?.bannerCard?.let { item ->
                val referenceEntity = BridgeUtil.parseWebViewUrl(item.url)
                // Only a URL that parses into a reference opens a page, but the banner click is
                // logged either way.
                if (referenceEntity != null) {
                    BridgeUtil.openPageFromType(activity, null, referenceEntity, pageName)
                }
                //insert
                val bannerType = if (item.site == null) "banner" else "new_banner"
                LogFacade.recommendInsertAction(item.banner_id, bannerType, item.url, "into")
            }
        }

        mListAdapter!!.userClickAction = Action2<PostCard, String> { postCard, inputHint -> //跳转到用户信息页
            if (postCard.site != null) {
                val siteId = postCard.site?.site_id
                if (siteId != null) {
                    BaseFeedListAdapter.userClickAction(activity, this@SearchAllListFragment, siteId, postCard.site?.isGroup)
                    if (!TextUtils.isEmpty(inputHint)) {
                        FeedLogHelper.feedContentBtnClickAction(siteId, pageName, pageRefer, inputHint)
                    }
                }
            }
        }

        mListAdapter!!.videoUserClickAction = Action1<VideoCard> { videoCard ->
            val siteId = videoCard.author?.siteId.toString()
            // The author's site id is turned into a string before the user page is opened.
            BaseFeedListAdapter.userClickAction(activity, this@SearchAllListFragment, siteId,
                    videoCard.author?.isGroup) //跳转到用户信息页
            logVideoClick(videoCard, "avatar")
        }


        mListAdapter?.mUserGroupUserClickAction = Action1<SiteCard> { siteCard ->
            BaseFeedListAdapter.userClickAction(activity, this@SearchAllListFragment, siteCard.site_id, siteCard.isGroup())
        }

        // Opens the more dialog for the post and drops any weak reference to an earlier picture
        // share dialog.
        mListAdapter!!.moreClickAction = Action1<PostCard> { postCard ->
            mSharePostCard = postCard
            if (mSharePostCard != null) {
                mDialogFactory.showFeedMorePostDialog(postCard, mShareDialogItemClickAction, null)
                shareDialog = null
            }
        }

        mListAdapter!!.reasonClickAction = Action1<ReferenceEntity> { referenceEntity ->
            BridgeUtil.openPageFromType(activity, this, referenceEntity, pageName)
            FeedLogHelper.feedContentBtnClickAction(referenceEntity.id, pageName, pageRefer, "rem_reason")
        }

        /*blog的图片被点击*/
        mListAdapter!!.imageClickAction = Action2<PostCard, String> { postCard, postId ->

            val allValue = mListAdapter?.items
            if (allValue != null) {
                // Finds the tapped card by equality; if it is no longer in the list the tap is
                // ignored.
                var postCardIndex = -1
                for ((index, feedItem) in allValue.withIndex()) {
                    if (feedItem.postCard == postCard) {
                        postCardIndex = index
                        break
                    }
                }
                if (postCardIndex == -1) {
                    return@Action2
                }

                // Collects the tapped post and every later non-text post so the detail screen can
                // page forward. For example, items [post A photo, post B text, user card, post C
                // photo] tapped on A give [A, C].
                val postList = ArrayList<PostCard>()
                for (feedItem in allValue.subList(postCardIndex, allValue.size)) {
                    if (feedItem.postCard != null) {
                        val p = feedItem.postCard
                        if (p?.type != "text") {
                            p?.let {
                                postList.add(it)
                            }
                        }
                    }
                }
                // These keys must match what SearchAllPager.loadMore reads (bts and search_key) so
                // the detail screen can fetch more of the same search.
                val args = Bundle()
                args.putInt("bts", mPager.timestamp)
                args.putString("search_key", mSearchKey)
                val page = mPager.page
                activity?.let { activity ->
                    val intent: Intent = IntentUtilsFunc.makeBlogDetailIntent(activity, pageName, postId, postList, page, args, SearchAllPager::class.java)
                    startActivity(intent)
                    activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                }
                LogFacade.feedContentAction(postCard, pageName, "photo")
            }
        }

        /*标签被点击*/
        mListAdapter!!.tagClickAction = Action1<TagEntity> { tag ->
            if (tag.isEventTag) {
                val intent = EventPageActivity.makeIntent(pageName, tag.tag_id, tag.tag_name)
                intent.setClass(activity!!, EventPageActivity::class.java)
                startActivity(intent)
            } else {
                val intent = TagPageActivity.makeIntent(pageName, tag.tag_id, tag.tag_name)
                intent.setClass(activity!!, TagPageActivity::class.java)
                startActivity(intent)
            }
        }

        /*喜欢post*/
        mListAdapter!!.favoritePostClickAction = Action2<PostCard, Boolean> { postCard, viewHolder ->
            val postId = postCard.post_id
            EventBus.getDefault().post(LikePostEvent(postId, AccountManager.getSiteBase(),
                    postCard.is_favorite, postCard.favorites, postCard))
            updatePostFavoriteState(postCard.is_favorite, postId, postCard)
            if (postCard.isPostText || postCard.isFilm) {
                LogFacade.interactiveLike(postCard, pageRefer, pageName, postCard.is_favorite)
            } else {
                LogFacade.interactiveLike(postCard, pageRefer, pageName,
                        postCard.is_favorite, if (viewHolder) "double_like" else "icon")
            }
        }

        mListAdapter!!.collectPostClickAction = Action1<PostCard> { postCard ->
            if (postCard.isCollected) {
                postCollectPost(postCard)
            } else {
                potCollectDeletePost(postCard)
            }
        }

        /*视频收藏*/
        mListAdapter!!.videoCollectClickAction = Action1<RecommendBaseVideoViewHolder> { baseVideoViewHolder ->
            baseVideoViewHolder.item?.videoCard?.let { item ->
                if (!AccountManager.instance().isLogin) { //跳登陆页
                    baseVideoViewHolder.updateCollect(!item.isCollected, item.collectNum)
                    val activity1 = activity
                    if (activity1 != null) {
                        IntentUtils.startLoginStartActivity(activity1, pageName, pageName, "")
                        activity1.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    }
                    return@Action1
                }

                // When logged in, the holder first shows the current flag and then the request
                // goes out. Only a successful collect redraws the holder again.
                baseVideoViewHolder.updateCollect(item.isCollected, item.collectNum)

                if (item.isCollected) { // Post collect
                    postCollectVideo(item, baseVideoViewHolder)
                } else { // Cancel collect
                    potCollectDeleteVideo(item)
                }
            }
        }

        /*视频喜欢*/
        mListAdapter!!.favoriteVideoClickAction = Action1<RecommendBaseVideoViewHolder> { baseVideoViewHolder ->
            baseVideoViewHolder.item?.videoCard?.let { item ->
                if (!AccountManager.instance().isLogin) { //跳登陆页
                    // When logged out, liked is flipped and redrawn, the login screen opens and
                    // nothing is sent.
                    item.liked = !item.liked
                    baseVideoViewHolder.updateLike(item.liked, item.favorites)
                    IntentUtils.startLoginStartActivity(activity, pageName)
                    activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    return@Action1
                }

                // The count moves with the flag before the request. For example, favorites 10 with
                // liked true becomes 11, and favorite() moves it back to 10 if the request fails.
                val increment = if (item.liked) 1 else -1
                item.favorites += increment
                baseVideoViewHolder.updateLike(item.liked, item.favorites)

                favorite(item, baseVideoViewHolder)
            }
        }

        /*视频评论按钮*/
        mListAdapter!!.videoCommentClickAction = Action1<VideoCard> { videoCard ->
            videoClickAction(videoCard, true)
            logVideoClick(videoCard, "comment")
        }


        /*侧边评论按钮*/
        mListAdapter!!.commentBtnClickAction = Action2<PostCard, String> { postCard, position ->
            val isShowKeyBoard = AccountManager.isLogin && postCard.comments <= 0
            IntentUtils.startBlogDetailActivity(activity, postCard.post_id, postCard,
                    pageName, "", true, isShowKeyBoard)
        }

        /*分享按钮*/
        mListAdapter!!.shareClickAction = Action2<PostCard, String> { postCard, type ->
            mSharePostCard = postCard
            val params = BasicPostInfo.fromPost(postCard)
            // Text posts get the common dialog, and no reference is kept. Other posts get the
            // picture-blog dialog built from BasicPostInfo, which is kept weakly in shareDialog.
            if (postCard.type == "text") {
                shareDialog = null
                mDialogFactory.showShareCommDialog(mShareDialogItemClickAction, postCard)
            } else {
                val shareDialogFragment: ShareDialogFragment = mDialogFactory.showShareCommonPicBlogDialog(mShareDialogItemClickAction, params)
                shareDialog = WeakReference(shareDialogFragment)
            }
        }


        //分享视频 之 分享
        mListAdapter!!.shareVideoClickAction = Action3<RecommendBaseVideoViewHolder, String, String> { videoHolder, shareType, position ->
            mCurrentShareVideoViewHolder = videoHolder
            videoHolder.item?.videoCard?.let { item ->
                if ("share" == position) {
                    mShareVideoCard = item
                    mDialogFactory.showShareCommDialog(mMoreVideoDialogItemClickAction)
                } else {
                    ShareUtils.shareVideo(this, item, shareType)
                }
                logVideoClick(item, position)
            }
        }

        //视频分享更多
        mListAdapter!!.moreVideoClickAction = Action3<RecommendBaseVideoViewHolder, String, String> { videoHolder, shareType, position ->
            mCurrentShareVideoViewHolder = videoHolder
            videoHolder.item?.videoCard?.let { item ->
                if ("share" == position) {
                    mShareVideoCard = item
                    mDialogFactory.showFeedMoreVideoDialog(item, mMoreVideoDialogItemClickAction)
                } else {
                    ShareUtils.shareVideo(this, item, shareType)
                }
                // Logs only when mShareVideoCard is set, which can be a card left from an earlier
                // tap.
                if (mShareVideoCard != null) {
                    logVideoClick(mShareVideoCard as VideoCard, position)
                }
            }
        }

        /*点击看过时，允许刷新*/
        mListAdapter!!.historyMarkClickAction = Action0 {
            // Scrolls to the top before reloading so the new first page is in view.
            mListView.scrollToPosition(0)
            refresh()
        }

        mListAdapter!!.favoriteCountClickAction = Action1<String> { postId -> //跳转到喜欢列表
            IntentUtils.startFollowListActivity(activity, postId, 3, pageName)
        }

        //关注作者
        mListAdapter!!.followForPostClickAction = Action2<PostCard, CheckBox> { postCard, recgnizeTab ->
            if (postCard.site != null) followClick(postCard.site!!, recgnizeTab, "")
        }

        //关注用户组中的用户
        mListAdapter!!.followForUserGroupClickAction = Action2<SiteEntity, CheckBox> { postCard, recgnizeTab ->
            followClick(postCard, recgnizeTab, "rem")
        }

        //活动页面跳转
        mListAdapter!!.eventTagClickAction = Action1<PostCard> { postCard ->
            if (postCard?.attendEvent?.isEvent() == true) {
                val intent = EventPageActivity.makeIntent(pageName, postCard.attendEvent.tagId.toString(), postCard.attendEvent.tagName)
                intent.setClass(activity!!, EventPageActivity::class.java)
                startActivity(intent)
            } else {
                val intent = TagPageActivity.makeIntent(pageName, postCard.attendEvent.tagId.toString(), postCard.attendEvent.tagName)
                intent.setClass(activity!!, TagPageActivity::class.java)
                startActivity(intent)
            }
        }

        //添加关注
        mListAdapter!!.bannerFollowClickAction = Action1<FeedBannerViewHolder> { bannerHolder ->
            bannerUserFollowClick(bannerHolder)
        }

        //banner中用户点击
        mListAdapter!!.bannerUserClickAction = Action1<FeedBannerViewHolder> {
            it.item?.bannerCard?.site?.let { site ->
                BaseFeedListAdapter.userClickAction(activity, this@SearchAllListFragment, site.siteId.toString(), site.isGroup)
                //insert into
                LogFacade.recommendInsertAction(site.siteId.toString(), "new_banner", "", "into")
            }
        }

        // Removes the closed banner card and redraws the whole list, since no position is worked
        // out here.
        mListAdapter!!.bannerCloseClickAction = Action1<FeedCard> {
            mListAdapter?.items?.let { items ->
                items.remove(it)
            }
            mListAdapter?.notifyDataSetChanged()
        }

        mListView.adapter = mListAdapter
    }

    /*删除了某条blog*/
    fun onEventMainThread(event: DislikeSuccessEvent) {
        // Removes the first card whose post id equals the disliked id.
        mListAdapter?.items?.let { list_items ->
            list_items.firstOrNull { it.postCard?.post_id == event.id }?.let { card ->
                removeItem(card, list_items)
            }
        }
    }

    /**
     * The position is read before removal because indexOf returns -1 afterwards, and
     * headerViewCount is added to get the adapter position. For example, list index 3 with one
     * header is removed at adapter position 4. Nothing is notified if the removal fails.
     */
    private fun removeItem(itemCard: FeedCard?, itemList: MutableList<FeedCard>) {
        itemCard?.let {item ->
            val position = itemList.indexOf(item)
            if(itemList.remove(item)){
                mListAdapter?.let {listAdapter ->
                    listAdapter.notifyItemRemoved(position + listAdapter.headerViewCount)
                }
            }
        }
    }

    /*下载事件*/
    fun onEventMainThread(event: PicDownloadEvent) {
        // Only the count changes and nothing is notified, so the row shows it the next time it
        // binds.
        mListAdapter?.items?.let { items ->
            items.firstOrNull { it.postCard?.post_id == event.postId }?.also { item ->
                item.postCard?.downloads = event.downloads
            }
        }
    }

    /*分享事件*/
    fun onEventMainThread(event: PicShareEvent) {
        // A share count of zero or less is ignored and the stored count is kept.
        mListAdapter?.items?.let { items ->
            items.firstOrNull { it.postCard?.post_id == event.postId }?.also { item ->
                if (item.postCard != null && event.shareCount > 0) {
                    item.postCard?.shares = event.shareCount
                }
            }
        }
    }

    /*删除了某条blog*/
    fun onEventMainThread(event: BlogDeleteEvent) {
        // Which card matches is decided by the event's isMatchFeed.
        mListAdapter?.items?.let { items ->
            items.firstOrNull { event.isMatchFeed(it) }?.let { item ->
                removeItem(item, items)
            }
        }
    }

    /*编辑blog*/
    fun onEventMainThread(event: EditPicBlogEvent) {
        // Copies the editable fields, including the images and item list, onto the shown card and
        // redraws its row at the header-adjusted position.
        mListAdapter?.items?.let { items ->
            items.firstOrNull { it.postCard?.post_id == event.postCard?.post_id }?.let { item ->
                if (item.postCard != null) {
                    item.postCard?.tags = event.postCard.tags
                    item.postCard?.title = event.postCard.title
                    item.postCard?.excerpt = event.postCard.excerpt
                    item.postCard?.content = event.postCard.content
                    //可以本地编辑多图内容
                    item.postCard?.image_count = event.postCard.image_count
                    item.postCard?.images = event.postCard.images
                    item.postCard?.mItemList = event.postCard.mItemList
                    mListAdapter?.let { listAdapter ->
                        listAdapter.notifyItemChanged(items.indexOf(item) + listAdapter.headerViewCount)
                    }
                }

            }
        }
    }

    /**
     * Passes reason as a RecyclerView payload so the holder can rebind only the changed part.
     * Callers pass cards they found in itemList, so indexOf finds them.
     */
    private fun itemChanged(itemCard: FeedCard, itemList: MutableList<FeedCard>, reason:String) {
        val position = itemList.indexOf(itemCard)
        mListAdapter?.let { listAdapter ->
            listAdapter.notifyItemChanged(position + listAdapter.headerViewCount, reason)
        }
    }

    /*video like changed */
    fun onEventMainThread(event: VideoLikeEvent) {
        // Matches by vid; the event's like count and flag replace the card's values before the row
        // is redrawn with the like payload.
        mListAdapter?.items?.let { items ->
            items.firstOrNull { it.videoCard != null && it.videoCard?.vid == event.vid }?.let { item ->
                item.videoCard?.favorites = event.likes
                item.videoCard?.liked = event.liked
                itemChanged(item, items, "like")
            }
        }
    }

    /*双击图片的提示事件*/
    fun onEventMainThread(event: DoubleClickTipShowEvent) {
        mListAdapter?.let { listAdapter ->
            val items = listAdapter.items
            FeedPicPostViewHolder.handleDoubleClickTipShowEvent(mListView, items, listAdapter.headerViewCount, event)
        }
    }

    fun onEventMainThread(event: UserFollowStateEvent) {
        mListAdapter?.items?.let { items ->
            items.firstOrNull { feedCard ->
                val siteId = feedCard.postCard?.site?.site_id
                val site = if(feedCard.postCard == null) null else feedCard.postCard?.site
                val userId = if (feedCard.postCard == null || site == null) null else siteId
                userId == event.UserId
            }?.also { item ->
                //blog
                if (item.postCard != null) {
                    item.postCard?.site?.is_following = event.followState
                    // Rows are redrawn only for events from other pages. On this page followClick
                    // has already set the checkbox, and rebinding could undo that.
                    if (!TextUtils.equals(event.pageName, pageName)) {
                        itemChanged(item, items, "follow")
                    }
                } else if (item.videoCard != null) { //video
                    item.videoCard?.author?.isFollowing = event.followState
                    if (!TextUtils.equals(event.pageName, pageName)) {
                        itemChanged(item, items, "follow")
                    }
                }
            }
        }
    }

    /*喜欢事件的观察者*/
    fun onEventMainThread(event: LikePostEvent) {
        // Copies the liked flag and count from the event, including events this fragment posted
        // itself from favoritePostClickAction.
        mListAdapter?.items?.let { items ->
            items.firstOrNull { it.postCard?.post_id == event.postId }?.let { item ->
                if (item.postCard != null) {
                    item.postCard?.is_favorite = event.liked
                    item.postCard?.favorites = event.likes
                    itemChanged(item, items, "like")
                }
            }
        }
    }

    fun onEventMainThread(event: WorksCollectEvent) {
        mListAdapter?.items?.let { items ->
            if (event.isVideo()) {
                val matchCardForVideo = items.firstOrNull { feedCard -> feedCard.videoCard?.vid == event.id }

                matchCardForVideo?.let { item ->
                    if (item.videoCard != null) {
                        item.videoCard?.isCollected = event.isCollected
                        item.videoCard?.collectNum = event.CollectNum
                        itemChanged(item, items, "collect")
                    }
                }
                return
            }

            val matchCardForPost = items.firstOrNull { feedCard -> feedCard.postCard?.post_id == event.id }

            if (matchCardForPost != null && matchCardForPost.postCard != null) {
                matchCardForPost.postCard?.isCollected = event.isCollected
                itemChanged(matchCardForPost, items, "collect")
            }
        }
    }

    //发送请求获取数据
    override fun firstLoad() {
        // A first load and a refresh are the same request: page one of the current query.
        refresh()
    }

    fun refresh() {
        getSearchALList(false)
    }

    fun postClickAction(postCard: PostCard) { //跳转到blog详情
        // Opens the post detail for a result, request code 0x72.
        val intent = BlogDetailActivity.markIntent(activity, this, postCard.post_id, null)
        startActivityForResult(intent, 0x72)

        //记录停留时间
        var quitBrowseTime:Long = System.currentTimeMillis() - postCard.statTime
        // The time on screen is counted from the later of the page start and the card's last stat
        // time. For example, statTime 1000, mStartTime 5000 and now 9000 give 4000 ms, which is
        // over 2000, so an impression is logged and statTime becomes now.
        quitBrowseTime = if (mStartTime > postCard.statTime) {
            System.currentTimeMillis() - mStartTime
        } else {
            quitBrowseTime
        }
        if (quitBrowseTime > 2000) {
            postCard.statTime = System.currentTimeMillis()
            ImpressionLogHelper.instance().add(postCard.rqt_id, pageName, postCard.post_id, quitBrowseTime, mReferer, null)
        }
    }


    fun rewardClickAction(postCard: PostCard?) { //打赏，不能打赏自己
        // Logged-out users go to login. Users go to the reward screen only for posts by someone
        // else; for their own posts they see a toast instead.
        if (postCard != null) {
            if (!AccountManager.instance().isLogin) {
                IntentUtils.startLoginStartActivity(activity, pageName, pageName, postCard.post_id)
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else if (!TextUtils.equals(AccountManager.instance().userId, postCard.author_id)) {
                IntentUtils.startRewardActivity(activity, postCard as Post, pageName)
                LogFacade.clickReward(postCard.author_id, postCard.post_id, "", pageName, "")
            } else {
                ToastUtils.show("把打赏的机会留给别人吧!")
            }
        }
    }

    /**
     * Opens the video detail screen with the fragment's page refer and a matching enter animation.
     */
    fun videoClickAction(videoCard: VideoCard, jumpToComment: Boolean) { //详情
        val intent = VideoDetailActivity.makeIntent(pageRefer, videoCard.vid)
        intent.setClass(activity!!, VideoDetailActivity::class.java)
        startActivity(intent)
        activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
    }

    /*网络请求获取数据*/
    fun getSearchALList(isLoadMore: Boolean) {
        // A refresh sends a new Pager so the shared cursor is left out; only load-more sends
        // mPager.
        var pager = Pager()
        if (isLoadMore) {
            pager = mPager
        }

        SearchHttpAgent.getSearchALList(pager, mSearchKey, object : SearchListResponseHandler<SearchAllResultModel>(false) {
            override fun lifecycle(): PageLifecycle? {
                return this@SearchAllListFragment
            }

            override fun success(data: SearchAllResultModel) {
                // Marks the end of the list when the page is empty or the server sets more to
                // false.
                mListAdapter?.isNoMoreData = data.feedModel.feedList.isEmpty() || !data.more

                // Load-more advances the cursor. A refresh clears the old rows and resets the
                // cursor before the new rows are added.
                if (isLoadMore) {
                    mPager.next(data.beforeTimestamp)
                } else {
                    mListAdapter?.items?.clear()
                    mPager.reset(0)
                }

                mListAdapter?.addItems(data.feedModel.feedList)
                mListAdapter?.notifyDataSetChanged()
            }

            override fun failed(r: FailedResult) {
                // A failure only flags the adapter; rows already shown stay in place.
                mListAdapter?.isError = true
            }

            override fun end(result: IResult) {}
        })
    }

    internal fun updatePostFavoriteState(isFavorite: Boolean, postId: String, postCard: PostCard) {
        // On success the server's count replaces the local one, and liking shows a points toast
        // when points are above zero. On failure nothing is rolled back here.
        val callback = { flag: Boolean, postfavoritemodel: PostFavoriteResultModel? ->
            if (flag && postfavoritemodel != null) {
                postCard.favorites = postfavoritemodel.favoriteCount

                //点喜欢弹出tip
                if (postfavoritemodel.point > 0 && isFavorite) {
                    ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, postfavoritemodel.point.toString()))
                }
            }
            Unit
        }

        DetailHttpAgent.updatePostLikeState(postId, isFavorite, callback, this as BaseFragment, pageName)
    }

    internal fun deleteBlogData(pPostId: String, referer: String) { //删除blog
        // A progress dialog shows from begin to end. On success a BlogDeleteEvent is posted, and
        // this fragment's handler removes the card.
        FeedHttpAgent.deleteBlogData(pPostId, object : JsonResponseHandler<DeleBlogResultEntity>() {
            override fun begin() {
                mDialogFactory.showProgressDialog("正在删除", true)
            }

            override fun end(result: IResult) {
                mDialogFactory.dissProgressDialog()
            }

            override fun success(data: DeleBlogResultEntity) {
                EventBus.getDefault().post(BlogDeleteEvent(pPostId))
            }
        })
    }

    private fun bannerUserFollowClick(viewHolder: FeedBannerViewHolder?) {
        // Logged-out users are sent to login. Otherwise the follow flag is toggled locally, the
        // holder is redrawn and the request is sent; updateUserFollowState reverts the flag if no
        // model comes back.
        val siteEntity = viewHolder?.item?.bannerCard?.site
        if (siteEntity != null && viewHolder != null) { //如果没登录则跳登录
            if (!AccountManager.instance().isLogin) {
                IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else { //更改关注状态
                siteEntity.isFollowing = !siteEntity.isFollowing
                viewHolder.updateFollow(siteEntity.isFollowing, siteEntity.isFollower)
                updateUserFollowState(siteEntity.isFollowing, siteEntity)
                LogFacade.follow(siteEntity.siteId.toString(), if (siteEntity.isFollowing) "Y" else "N", "new_banner", pageName, pageRefer)
            }
        }
    }

    internal fun updateSiteFollowState(follow: Boolean, site: SiteEntity) {
        // Sends the follow change for a site. A null model puts is_following back to the opposite
        // of follow. A result shows the points toast and posts UserSiteUpdateEvent and
        // UserFollowStateEvent tagged with this page.
        val site_id = site.site_id
        val callback = { model: ContributionModel? ->
            if (model == null) {
                site.is_following = !follow
            } else {
                ToastUtils.showCenter(model.isShowPoint())
                EventBus.getDefault().post(UserSiteUpdateEvent())
                EventBus.getDefault().post(UserFollowStateEvent(follow, site_id, pageName))
            }
            Unit //返回Unit
        }

        UserHttpAgent.updateUserFollowState(this, follow, site_id, pageName, callback)
    }

    internal fun updateUserFollowState(follow: Boolean, userModel: UserModel) {
        // Same flow as updateSiteFollowState for a UserModel, whose numeric siteId is sent as a
        // string.
        val site_id = userModel.siteId.toString()
        val callback = { model: ContributionModel? ->
            if (model == null) {
                userModel.isFollowing = !follow
            } else {
                ToastUtils.showCenter(model.isShowPoint())
                EventBus.getDefault().post(UserFollowStateEvent(follow, site_id, pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
            Unit //返回Unit
        }
        UserHttpAgent.updateUserFollowState(this, follow, site_id, pageName, callback)
    }

    internal fun postCollectPost(postCard: PostCard) {
        // Logs the collect before sending; the flag is set only after the request succeeds, and
        // the row is not redrawn here.
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectPost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@SearchAllListFragment
            }

            override fun success() {
                postCard.isCollected = true
            }
        })
    }

    internal fun potCollectDeletePost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)
        CollectHttpAgent.potCollectDeletePost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@SearchAllListFragment
            }

            override fun success() {
                postCard.isCollected = false
            }
        })
    }

    private fun postCollectVideo(videoCard: VideoCard, recommendVideoViewHolder: RecommendBaseVideoViewHolder) {
        // On success also redraws the holder, whose count was already shown by the click handler.
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@SearchAllListFragment
            }

            override fun success() {
                videoCard.isCollected = true
                recommendVideoViewHolder.updateCollect(videoCard.isCollected, videoCard.collectNum)
            }
        })
    }

    private fun potCollectDeleteVideo(videoCard: VideoCard) {
        // On success only the flag is cleared, with no redraw.
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, false)
        CollectHttpAgent.postCollectDeleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@SearchAllListFragment
            }

            override fun success() {
                videoCard.isCollected = false
            }
        })
    }

    private val showRedPackedEnable: Boolean
        get() = !AppSettingManager.instance().hongbaoOpend && EvviDexAppContext.getChannel() == "hongbao" && AccountManager.instance().isLogin

    internal fun favorite(videoCard: VideoCard, viewHolder: RecommendBaseVideoViewHolder) {
        // vid and liked are captured before the request. If the request fails, the callback undoes
        // the count change made by the click handler.
        val vid = videoCard.vid
        val liked = videoCard.liked
        val callback = { flag: Boolean, postfavoritemodel: PostFavoriteResultModel? ->
            if (flag) {
                if (postfavoritemodel != null) {
                    EventBus.getDefault().post(VideoLikeEvent(videoCard.vid, videoCard.liked, videoCard.favorites,
                            AccountManager.getSiteBase(), videoCard))
                    //点喜欢弹出tip
                    if (postfavoritemodel.point > 0 && videoCard.liked) {
                        ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, postfavoritemodel.point.toString()))
                    }
                }
            } else { //失败时恢复
                // Rollback example: favorites 11 with liked true goes back to 10, and the holder
                // is drawn with liked false.
                videoCard.favorites += if (videoCard.liked) -1 else 1
                viewHolder.updateLike(!videoCard.liked, videoCard.favorites)
            }
            Unit
        }

        VideoHttpAgent.updateVideoLikeState(vid, liked, callback, this as BaseFragment, pageName)
        // The like or dislike is logged as soon as the request is sent, before its result.
        if (videoCard.liked) {
            logVideoClick(videoCard, "like")
        } else {
            logVideoClick(videoCard, "dislike")
        }
    }

    /**
     * Cursor-driven pager that the post detail screen uses to page through the same search. It
     * rebuilds a Pager from the page number and the bts timestamp stored in the cursor bundle.
     */
    class SearchAllPager : PostPager {
        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            val ts = cursor.getInt("bts")
            cursor.getString("last")
            val searchKey = cursor.getString("search_key")

            // For example, page 2 with bts 1700 sends the same request as the list's load-more at
            // that cursor, for the stored search_key.
            val pager = Pager()
            pager.page = page
            pager.timestamp = ts
            SearchHttpAgent.getSearchALList(pager, searchKey, SearchAllPagerLoadMoreHandler(pageLifecycle, cursor, onPosts, onFailed, true))
        }
    }

    /**
     * Turns a search page into a plain list of posts for the detail screen.
     */
    private class SearchAllPagerLoadMoreHandler(private val pageLifecycle: PageLifecycle?, cursor: Bundle, private val onPosts: Action1<List<PostCard>>,
                                                private val onFailed: Action0?, irrelevant: Boolean) : JsonResponseHandler<SearchAllResultModel>() {

        override fun lifecycle(): PageLifecycle? {
            return pageLifecycle
        }

        override fun success(data: SearchAllResultModel) {
            val items = data.feedModel.feedList
            // An empty or missing page is reported through onFailed, the same path as a network
            // failure.
            if (items == null || items.isEmpty()) {
                onFailed?.action()
                return
            }

            // Keeps only cards that hold a post, dropping users, videos, tags and banners.
            val posts = ArrayList<PostCard>(items.size)
            for (index in items.indices) {
                val feedCard = items[index]
                //find the post
                if (feedCard.postCard != null) {
                    val p = feedCard.postCard
                    posts.add(p!!)
                }
            }

            onPosts.action(posts)
        }

        override fun failed(r: FailedResult) {
            onFailed?.action()
        }
    }

    //分享更多弹窗中 异步事件回调监听
    private val mMoreVideoDialogItemClickAction = object : ShareDialogFragment.ShareDialogListener {
        // Initialised when the fragment is constructed, so it exists before onCreateView wires the
        // video callbacks that use it. Copy-link, collect and delete are handled here. Any other
        // item shares the video through ShareUtils and clears mShareVideoCard.
        override fun onShareItemClick(info: ShareDataInfo) {
            val actionName = info.shareBtnType
            val videoCard = mShareVideoCard
            if (videoCard != null) {
                var broadcast = true
                if (actionName != null) {
                    when (actionName) {
                        "btn_copy_link" -> {
                            EvviDexMethod.setTextToClipData(videoCard.shareUrl)
                            ButtonClickLogHelper.clickCopyLinkForVideo(videoCard, pageName, pageRefer)
                            broadcast = false
                        }
                        "btn_collect" -> { //收藏
                            val viewHolder = mCurrentShareVideoViewHolder
                            // Collect needs the remembered holder; without it nothing is sent.
                            if (viewHolder != null) {
                                if (videoCard.isCollected) {
                                    potCollectDeleteVideo(videoCard)
                                } else {
                                    postCollectVideo(videoCard, viewHolder)
                                }
                            }
                            broadcast = false
                        }
                        "btn_delete" -> {
                            broadcast = false
                            // Deletion waits for confirmation through mConfirmDeleteVideoListener.
                            mDialogFactory.showConfirmDialogOutBottom("确认删除此作品", mConfirmDeleteVideoListener)
                        }
                    }
                }


                if (broadcast) {
                    ShareUtils.shareVideo(this@SearchAllListFragment, videoCard, actionName)
                    mShareVideoCard = null
                }

                // The dialog closes after any item while a card is set; with no card the click
                // does nothing.
                mDialogFactory.dismissShareDialog()
            }

        }
    }

    private val mConfirmDeleteVideoListener = object : ConfirmBottomDialogFragment.ConfirmBottomDialogListener {
        override fun onConfirmClick() {
            // The card is read from the remembered holder at confirm time, not from
            // mShareVideoCard.
            val videoCard = mCurrentShareVideoViewHolder?.item?.videoCard
            if (videoCard != null) {
                BaseHomeFragment.deleteVideo(this@SearchAllListFragment, mDialogFactory, videoCard)
            }
        }
    }

    override fun onDestroyView() {
        // Unregisters from EventBus and the reward observer when the view is destroyed.
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        EventObserverUtils.unregisterRewardObserver()
    }

    override fun getLayoutResId(): Int {
        // Layout whose root may be a SwipeRefreshLayout and which holds the common_recyclerview
        // list.
        return R.layout.common_recyclerview_refresh
    }


    override fun onBackPressed(): Boolean {
        // In landscape the back press is consumed and the screen turns to portrait; otherwise
        // false lets the host handle it.
        if(activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        return false
    }

    private fun followClick(site: SiteEntity, checkbox: CheckBox, rem: String) {
        // Sites without an id are ignored.
        val site_id = site.site_id
        if (site_id != null) {
            if (!AccountManager.instance().isLogin) { //登录界面
                IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                // A CheckBox toggles itself when tapped, so for a logged-out user it is set back
                // to the stored state before the login screen opens.
                checkbox.isChecked = site.is_following
            } else {
                // The checkbox, flag and label change before the request; updateSiteFollowState
                // reverts the flag if the request returns no model.
                checkbox.isChecked = !site.is_following
                site.is_following = !site.is_following
                checkbox.text = Utils.getFollowText(site.is_following, site.is_follower)
                if (site.is_following) { //更改关注状态
                    updateSiteFollowState(true, site)
                } else {
                    updateSiteFollowState(false, site)
                }

                // The label is rem except when unfollowing with rem "rem", which logs an empty
                // label. For example, unfollowing in a user group logs "", following there logs
                // "rem", and posts always log "".
                LogFacade.follow(site_id, if (site.is_following) "Y" else "N", if (site.is_following || rem != "rem") rem else "", pageName, pageRefer)
            }
        }
    }

    private fun logVideoClick(videoCard: VideoCard, position: String) {
        // Shared video click log; position names where the tap happened.
        LogFacade.videoClick(pageName, videoCard, position, null)
    }

    companion object {

        @JvmStatic
        fun make(pageRefer: PageRefer): SearchAllListFragment {
            val fragment = SearchAllListFragment()
            fragment.arguments = pageRefer.newBundle()
            return fragment
        }
    }
}
