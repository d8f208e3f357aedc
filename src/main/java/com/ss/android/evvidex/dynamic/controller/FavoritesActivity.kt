/*
 * Shows the user's likes and collections as a paged list, with pull-to-refresh and load-more.
 * onCreate binds and configures the views, then firstLoad fetches the first page and checks for a
 * share-achievement dialog at the same time. Each page request goes through loadContent. Its
 * callbacks replace or append adapter items and store the next-page cursor, and handleEnd clears
 * the loading flag and picks an empty, no-connection or error state. When no achievement dialog is
 * shown, tryShowScoreDelayed posts a delayed message to the WeakHandler, and handleMsg then asks
 * the server whether to show the score dialog.
 */
package com.ss.android.evvidex.dynamic.controller

import android.content.Intent
import android.os.Bundle
import android.os.Message

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountRedDotInfo
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScoreUtil
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent
import com.ss.android.evvidex.dynamic.model.FavoriteOrCollectionFeedCard
import com.ss.android.evvidex.dynamic.model.FavoriteOrCollectionModel
import com.ss.android.evvidex.dynamic.view.FavoriteCollectionAdapter
import com.ss.android.evvidex.dynamic.view.FavoriteCollectionViewHolder
import com.ss.android.evvidex.feed.model.AchievementResultModel
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.ScoreResultModel
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.publish.model.photo.ShareAchievementHelper
import com.ss.android.evvidex.util.WeakHandler

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@PageName("page_msg_like")
class FavoritesActivity : BaseSwipeActivity(), WeakHandler.IHandler {

    /**
     * Delivers the delayed score message back to handleMsg. It is created in onCreate before
     * firstLoad because the achievement callbacks can call tryShowScoreDelayed, which uses it.
     */
    private lateinit var handler: WeakHandler

    /**
     * Set in begin() and cleared only in handleEnd, so a refresh or load-more that arrives while a
     * request is running is dropped.
     */
    private var isLoading = false
    private lateinit var srl: SwipeRefreshLayout
    private lateinit var rv: RecyclerView
    private lateinit var adapter: FavoriteCollectionAdapter
    /**
     * The what code that handleMsg matches to run tryShowScoreDialog.
     */
    private val MSG_WHAT_TRY_SHOW_SCORE_DIALOG = 1
    /**
     * Filled from the customize_title extra. A blank value leaves the navigation title unchanged.
     */
    private var mCustomizeTitle: String = ""
    private lateinit var navigation: SimpleNavigationView
    private val pager = Pager()
    /**
     * Paging cursor taken from the last successful response. It is sent only for load-more; a
     * refresh sends null and starts from the first page.
     */
    private var next: String? = null
    /**
     * Reset on every loadContent call, even one skipped by the loading guard, and read by
     * handleEnd to log elapsed time.
     */
    private var startTime: Long = 0

    /**
     * Starts the first-page fetch and the achievement check; neither waits for the other.
     */
    override fun firstLoad() {
        loadContent(false)
        tryShowShareAchievement()
    }

    override fun parseArguments(intent: Intent?): Boolean {
        // With no intent or no extras, the title stays "".
        intent?.extras?.apply {
            mCustomizeTitle = getString("customize_title", "")
        }
        return super.parseArguments(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = WeakHandler(this)
        assignViews()
        initViews()
        firstLoad()

        if (mCustomizeTitle.isNotBlank()) {
            navigation.setTitleText(mCustomizeTitle)
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_favorites
    }

    private fun assignViews() {
        navigation = findViewById(R.id.navigation)
        srl = findViewById(R.id.srl)
        // Places the refresh spinner between 0 and the fresh_end_height dimension.
        srl.setProgressViewOffset(false, 0, srl.context.resources.getDimensionPixelOffset(R.dimen.fresh_end_height));
        srl.setColorSchemeResources(R.color.theme_1)
        rv = findViewById(R.id.rv)
    }

    fun tryShowScoreDelayed() {
        // && binds tighter than ||, so the testing environment alone is enough. Otherwise it needs
        // a positive favoriteTotal and ScoreUtil.showScore(). The message fires after 2500 ms.
        if (AccountRedDotInfo.getInstance().favoriteTotal > 0 && ScoreUtil.showScore() || TestingEnvManager.isTestingEnvEnable()) {
            handler.sendEmptyMessageDelayed(MSG_WHAT_TRY_SHOW_SCORE_DIALOG, 2500L)
        }
    }

    private fun initViews() {
        navigation.setLeftOnClickListener { onBackPressed() }
        srl.setOnRefreshListener { loadContent(false) }

        rv.layoutManager = LinearLayoutManager(this)
        adapter = FavoriteCollectionAdapter(this)
        adapter.addLoadMoreView(LoadMoreView(this))
        adapter.loadMoreAction = object : Action1<String> {
            override fun action(it: String) {
                // Load-more is ignored while the list is empty, so only a page that has already
                // loaded can trigger the next one.
                if (adapter.items.size != 0) {
                    loadContent(true)
                }
            }
        }

        adapter.itemClickAction = object : Action1<BaseViewHolder<FavoriteOrCollectionFeedCard>> {
            override fun action(holder: BaseViewHolder<FavoriteOrCollectionFeedCard>) {
                // A null item does nothing. A post card wins over a video card when both are set.
                holder.item?.apply {
                    if (postCard != null) {
                        IntentUtils.startBlogDetailActivity(this@FavoritesActivity, postCard!!.post_id, null, pageName)
                    } else if (videoCard != null) {
                        val card = videoCard!!
                        // "new_film" videos open BeatVideoFlowActivity; every other video type
                        // opens VideoDetailActivity.
                        if (card.type == "new_film") {
                            startActivity(BeatVideoFlowActivity.makeIntent(pageName, card.vid))
                        } else {
                            val intent = VideoDetailActivity.makeIntent(this@FavoritesActivity,
                                    card.vid, card.ttVideoId, card, 0, false,
                                    false)
                            // Sets the intent's component explicitly to VideoDetailActivity.
                            intent.setClass(EvviDexApplication.instance(), VideoDetailActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }

            }
        }

        adapter.avatarClickAction = object : Action1<FavoriteCollectionViewHolder> {
            override fun action(it: FavoriteCollectionViewHolder) {
                // Avatar taps without a user are ignored; the siteId is passed as a string.
                val user = it.item?.user
                if (user != null) {
                    IntentUtils.startUserPageActivity(this@FavoritesActivity, "${user.siteId}", pageName)
                }
            }
        }
        rv.adapter = adapter
        setLoadView(findViewByIdCompat(R.id.loading_view))
    }

    private fun loadContent(isLoadMore: Boolean) {
        startTime = System.currentTimeMillis()
        if (isLoading) {
            return
        }
        // For example, pulling to refresh after three pages passes null, and the success callback
        // then replaces all items rather than appending.
        DynamicHttpAgent.getLikeAndCollectedList(if (isLoadMore) next else null, object : DynamicHttpAgent.FavoriteOrCollectionResultJsonParser<FavoriteOrCollectionModel>() {

            override fun lifecycle(): FavoritesActivity {
                return this@FavoritesActivity
            }

            override fun begin() {
                isLoading = true
            }

            override fun success(data: FavoriteOrCollectionModel) {
                //判断是否需要分享成就弹窗
                try {
                    // In the testing environment, the first item of each page can raise the share
                    // dialog. Any exception, such as a failed cast, is logged so the list update
                    // below still runs.
                    if (!data.favoriteList.isEmpty()) {
                        testShareAchievement(data.favoriteList[0] as FavoriteOrCollectionFeedCard, false)
                    }
                } catch (e: Throwable) {
                    LogcatUtils.logException(e)
                }
                if (isLoadMore) {
                    // The start index is read before appending. With 20 items and 10 new ones, the
                    // inserted range starts at 20 with a count of 10.
                    val position = adapter.itemCount
                    //添加数据
                    adapter.addItems(data.favoriteList)
                    adapter.notifyItemRangeInserted(position, data.favoriteList.size)
                } else {
                    adapter.setItems(data.favoriteList)
                    adapter.notifyDataSetChanged()
                }
                // The server's more flag is inverted into the adapter's no-more state.
                adapter.setNoMoreData(!data.more)
                //获取分页数据
                this@FavoritesActivity.next = data.next
            }

            override fun end(iResult: IResult) {
                handleEnd(iResult)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                // Flags an error on the adapter after the parent handler has processed the
                // failure.
                adapter.setError(true)
            }
        })
    }

    /**
     * Runs at the end of both successful and failed requests. An empty list shows a state chosen
     * by result type: 0 gives no content, 2 gives no connection, and any other gives an error. A
     * list with items just finishes loading, even after a failure. The refresh spinner always
     * stops.
     */
    fun handleEnd(result: IResult) {
        isLoading = false
        if (adapter.items.size == 0) {
            when (result.type()) {
                0 -> showNoContent()
                2 -> showNoConnect()
                else -> showError()
            }
        } else {
            loadingFinished()
        }
        srl.isRefreshing = false
        LogcatUtils.e("FavoritesActivity#loadMoreContent + loadNewContent -> consume: " + (System.currentTimeMillis() - startTime))
    }

    override fun handleMsg(msg: Message?) {
        // A null message is ignored because msg?.what is then null.
        if (msg?.what == MSG_WHAT_TRY_SHOW_SCORE_DIALOG) {
            tryShowScoreDialog()
        }
    }

    /**
     * 试着去调用弹出评分的接口
     */
    private fun tryShowScoreDialog() {
        FeedHttpAgent.showScore(object : JsonResponseHandler<ScoreResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FavoritesActivity
            }

            override fun success(data: ScoreResultModel) {
                // A failed request is marked handled and shows nothing.
                if (data.status || TestingEnvManager.isTestingEnvEnable()) {
                    mDialogFactory.showScoreDialog(pageName)
                }
            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
            }
        })
    }

    /**
     * 查看是否达到成就
     */
    private fun tryShowShareAchievement() {
        FeedHttpAgent.showAchievement(object : JsonResponseHandler<AchievementResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FavoritesActivity

            }

            // The new-achievement model is checked before the total model. Once either status is
            // true, the method returns, even if its post is null, so the score check is skipped.
            override fun success(data: AchievementResultModel) {
                if (data.newModel != null && data.newModel!!.status) {
                    val post = data.newModel!!.post
                    if (post != null) {
                        // Builds the image path from the first image's user_id and img_id, with
                        // "l" passed as the middle argument of R.string.image_url, then prefixes
                        // API_IMAGE_SERVER_URL.
                        val path = getString(R.string.image_url, (post.images[0] as ImageEntity).user_id, "l", (post.images[0] as ImageEntity).img_id)
                        // This call passes the post's own favorites and true; the
                        // total-achievement branch passes totalModel's favorites and false.
                        mDialogFactory.showAchievementShareDialog(post.title, Urls.API_IMAGE_SERVER_URL + path, post.favorites, true, post.post_id, post.author_id
                        ) { path, shareType ->
                            mDialogFactory.dismissShareAchievementDialog()
                            ShareUtils.shareLocalPhoto(this@FavoritesActivity, post.post_id, path, post.author_id, post.shares, shareType, "achievement")
                        }
                    }
                    return
                }

                if (data.totalModel != null && data.totalModel!!.status) {
                    val post = data.totalModel?.post
                    if (post != null) {
                        val path = getString(R.string.image_url, (post.images[0] as ImageEntity).user_id, "l", (post.images[0] as ImageEntity).img_id)
                        mDialogFactory.showAchievementShareDialog(post.title, Urls.API_IMAGE_SERVER_URL + path, data.totalModel!!.favorites, false, post.post_id, post.author_id
                        ) { path, shareType ->
                            mDialogFactory.dismissShareAchievementDialog()
                            ShareUtils.shareLocalPhoto(this@FavoritesActivity, post.post_id, path, post.author_id, post.shares, shareType, "achievement")
                        }
                    }
                    return
                }

                // 以上两个都没有运行到就执行分享评分
                tryShowScoreDelayed()
            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
                // A failed achievement request still leads on to the score check.
                tryShowScoreDelayed()
            }
        })
    }

    /**
     * Does anything only in the testing environment and only for post cards. isLoadmore is passed
     * as the dialog's boolean flag, and the one caller passes false.
     */
    private fun testShareAchievement(favoriteModel: FavoriteOrCollectionFeedCard, isLoadmore: Boolean) {
        if (TestingEnvManager.isTestingEnvEnable()) {
            val post = favoriteModel.postCard
            if (post != null) {
                val path = getString(R.string.image_url, post.images[0].user_id, "l", post.images[0].img_id)
                mDialogFactory.showAchievementShareDialog(post.title, Urls.API_IMAGE_SERVER_URL + path, post.favorites, isLoadmore, post.post_id, post.author_id
                ) { path, shareType ->
                    mDialogFactory.dismissShareAchievementDialog()
                    ShareUtils.shareLocalPhoto(this@FavoritesActivity, post.post_id, path, post.author_id, post.shares, shareType, "achievement")
                }

            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Swaps the closing transition for a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        //onDestroy时删除缓存图片
        if (isFinishing) {
            // Deletes the share-cache folder on the io scheduler. Success is ignored, and errors
            // are logged on the main thread.
            Observable.just(ShareAchievementHelper.SHARE_CACHE_DIR_NAME)
                    .map {
                        val imageRoot = StorageUtils.getIndividualCacheDirectory(EvviDexApplication.instance(), ShareAchievementHelper.SHARE_CACHE_DIR_NAME)
                        FileUtil.deleteFolderFile(imageRoot.path, false)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({

                    }, {
                        LogcatUtils.logException(it)
                    })
        }
    }

    companion object {
        /**
         * Packs the page refer and customize_title into the intent. The default "" leaves the
         * navigation title unchanged.
         */
        fun makeIntent(refer: String, customizeTitle: String = ""): Intent {
            return TCIntentBuilder()
                    .appendPageRefer(refer)
                    .append("customize_title", customizeTitle)
                    .append(FavoritesActivity::class.java)
                    .build()
        }
    }
}
