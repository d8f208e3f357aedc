/*
 * Shows the current account's collected posts and videos in a pull-to-refresh, paged list. Tapping
 * an item opens the matching detail screen, and a selection mode lets the user remove entries.
 * onCreate registers with EventBus, binds views, wires the adapter and navigation callbacks in
 * initView, then loads the first page through refresh and getCollectListData. The adapter's
 * load-more calls the same method with the stored Pager. Ticked cards live in mCheckedList, which
 * the adapter reads and which setRightBtnStatus turns into the navigation text and delete button
 * state. A confirmed delete broadcasts one WorksCollectEvent per removed card and reloads the
 * list; onEventMainThread applies such events to matching cards in place.
 */
package com.ss.android.evvidex.setting.controller

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.common.view.explore.HeaderUtils
import com.ss.android.evvidex.detail.controller.BlogDetailActivity
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.setting.model.CollectCardModel
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.setting.model.CollectListResponseHandler
import com.ss.android.evvidex.setting.model.MineCollectListAdapter
import com.ss.android.evvidex.setting.model.MineCollectListResult
import de.greenrobot.event.EventBus
import java.util.LinkedList
import java.util.Queue
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult
import platform.util.action.Action0
import platform.util.action.Action1

@PageName("page_collection")
class MineCollectActivity : BaseSwipeActivity() {

    /**
     * Bound lazily from the layout; onCreate gives it a solid background and hands it to
     * setLoadView as the load-state view.
     */
    private val mLoadStateView: View by bind(R.id.mine_collect_i_load_state_view)

    private lateinit var mNavigationView: SimpleNavigationView//返回导航栏
    private lateinit var mFreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mListAdapter: MineCollectListAdapter
    private lateinit var mDeleteBtn: Button
    private lateinit var cancelText: String
    private lateinit var selectText: String

    /**
     * Paging cursor used only by load-more requests. A full reload resets it to the response's
     * beforeTimestamp, and each load-more page advances it. Refresh requests pass a fresh Pager
     * instead, so they always start from the first page.
     */
    private var mPager : Pager = Pager()

    /**
     * Set in the handler's begin and cleared in end. While it is true, getCollectListData returns
     * at once, so a swipe refresh and a load-more cannot run together.
     */
    private var isLoading = false

    /**
     * Cards the user has ticked in selection mode, handed to the adapter through setCheckedModels.
     * It is emptied when a list request starts, when selection mode is toggled, and after a delete
     * succeeds.
     */
    var mCheckedList = ArrayList<CollectCardModel>()

    /**
     * Must run before initView, which uses these lateinit fields. The divider is 1dp converted to
     * pixels and used for both the horizontal and vertical gaps.
     */
    private fun assignViews(){
        mNavigationView = findViewById<SimpleNavigationView>(R.id.collect_navigation)
        mFreshLayout = findViewById<SwipeRefreshLayout>(R.id.collect_freshlayout)
        mRecyclerView = findViewById<RecyclerView>(R.id.collect_recyclerview)
        val width = HeaderUtils.dp2px(EvviDexApplication.instance(), 1.0f).toInt()
        mRecyclerView.addItemDecoration(GridDividerItemDecoration(width, width, resources.getColor(R.color.baise_2)))
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        mDeleteBtn = findViewById<Button>(R.id.collect_delete_view)
    }

    /**
     * Finds the first list item whose type matches the event and whose video vid or post id equals
     * the event id. It then copies the collected flag and count into whichever card that item
     * holds; an event with no match changes nothing.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        mListAdapter.getItems().find { model ->
            model.type == event.type &&
                    (model.videoCard?.vid == event.id || model.postCard?.getPost_id() == event.id)
        }?.run {
            videoCard?.apply {
                isCollected = event.isCollected
                collectNum = event.CollectNum
            }
            postCard?.apply {
                isCollected = event.isCollected
                collectNum = event.CollectNum
            }
        }
    }

    /**
     * Registration here is paired with unregister in onDestroy. The two strings are cached before
     * initView because setRightBtnStatus reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        cancelText = getText(R.string.text_cancel).toString()
        selectText = getText(R.string.text_select).toString()
        assignViews()
        initView()
        firstLoad()

        mLoadStateView.background = ColorDrawable(resources.getColor(R.color.baise_1))
        setLoadView(mLoadStateView)
    }

    fun initView(){

        // The refresh spinner starts at offset 0 and travels to 300 pixels.
        mFreshLayout.setProgressViewOffset(false,0, 300)
        mFreshLayout.setColorSchemeResources(R.color.theme_1)
        mFreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // When offline, the spinner is stopped straight away and no request is sent.
                if (! Utils.isConnected(this@MineCollectActivity)) {
                    mFreshLayout.isRefreshing = false
                    return
                }
                refresh()
            }
        })
        mListAdapter = MineCollectListAdapter(this@MineCollectActivity, this@MineCollectActivity, pageName)

        val loadMoreView = LoadMoreView(this)
        mListAdapter.addLoadMoreView(loadMoreView)
        // Load-more is ignored while the list is empty, so it cannot fire before the first page
        // has filled the list.
        mListAdapter.loadMoreAction = Action1 {
            if (mListAdapter.getItems().size != 0){
                getCollectListData(true)
            }
        }

        mListAdapter.onItemClickAction = Action1 {
            // Clicks with no item are ignored. In selection mode a click flips the item's tick and
            // syncs mCheckedList; otherwise it opens the post or video detail.
            val itemData = it.item ?: return@Action1
            if (mListAdapter.getViewCheckedState()){
                //编辑模式时
                val checkState = it.getCheckState()
                it.setCheckState(!checkState)
                selectedItemData(!checkState,itemData)
            }else{
                if (itemData.isPost){//跳转图文详情时 点击
                    val postCard = itemData.postCard ?: return@Action1
                    val intent = BlogDetailActivity.markIntent(this@MineCollectActivity,this@MineCollectActivity, postCard.post_id, null)
                    startActivity(intent)

                }else if (itemData.isVideo){//跳转视频详情时 点击
                    val videoCard = itemData.videoCard ?: return@Action1
                    // Videos of type "new_film" open in a swipeable flow. Every "new_film" video
                    // in the list is gathered in order, and idx is the clicked card's position
                    // among them. Example: list [post, film A, plain video, film B]; clicking B
                    // gives videos [A, B] and idx 1. If no vid matches, idx stays 0.
                    if (videoCard.type == "new_film"){
                        var videos = mutableListOf<VideoCard>()
                        var idx = 0
                        val movies = mListAdapter.getItems()

                        movies.forEachIndexed { index, movieCardModel ->
                            if (movieCardModel.videoCard != null) {
                                if (movieCardModel.videoCard!!.type == "new_film") {
                                    videos.add(movieCardModel.videoCard as VideoCard)
                                    if (movieCardModel.videoCard!!.vid == videoCard.vid) {
                                        idx = videos.size - 1
                                    }
                                }
                            }
                        }
                        startActivity(BeatVideoFlowActivity.makeIntent(pageName, idx, ArrayList(videos)))
                    }else{
                        // Any other video opens VideoDetailActivity, with the target class set
                        // explicitly on the intent.
                        val playIntent =
                            VideoDetailActivity.makeIntent(this@MineCollectActivity, videoCard.vid, videoCard.ttVideoId, videoCard, 0L, false, false)
                        playIntent.setClass(this@MineCollectActivity, VideoDetailActivity::class.java)
                        startActivity(playIntent)
                    }
                }
            }
        }

        // A long press enters selection mode, but only when it is not already on.
        mListAdapter.onItemLongClickAction = Action0 {
            if (! mListAdapter.getViewCheckedState()){
                setRightBtnStatus(true)
            }
        }
        mRecyclerView.adapter = mListAdapter

        // Toggles selection mode and clears earlier ticks first, so both entering and leaving
        // start with nothing selected.
        mNavigationView.setRightOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // 切换Check状态
                val checkViewsState = mListAdapter.getViewCheckedState()
                mCheckedList.clear()
                setRightBtnStatus(!checkViewsState)
            }
        })
        mNavigationView.setLeftOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        mDeleteBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                deleteCollectData()
            }
        })
    }

    /**
     * The base class's first-load hook is a plain first-page refresh.
     */
    override fun firstLoad() {
        refresh()
    }

    /**
     * Passing false makes getCollectListData use a fresh Pager and replace the whole list.
     */
    fun refresh(){
        getCollectListData(false)
    }

    /**
     * The single place that pushes the mode and the tick list into the adapter and redraws every
     * row. It then updates the right-hand text. The right-hand text is hidden when the list is
     * empty. The delete button is visible only in selection mode and enabled only when at least
     * one card is ticked.
     */
    fun setRightBtnStatus(checkEnable: Boolean){
        //设置状态
        mListAdapter.setViewCheckedState(checkEnable)
        mListAdapter.setCheckedModels(mCheckedList)

        mListAdapter.notifyDataSetChanged()

        //修改文字
        mNavigationView.rightTextView?.apply {
            text = if (checkEnable){
                cancelText
            }else{
                selectText
            }
        }

        //是否显示选择按钮逻辑
        mNavigationView.rightTextView?.apply {
            setVisible(mListAdapter.getItems().size > 0)
        }

        //删除按钮的逻辑
        mDeleteBtn.setVisible(checkEnable)
        mDeleteBtn.isEnabled = mCheckedList.isNotEmpty()
    }

    /**
     * 管理收藏数据 去重添加or移除
     */
    fun selectedItemData(isChecked: Boolean, model: CollectCardModel){
        // After changing the list, the mode is re-applied unchanged so the delete button's enabled
        // state follows the tick count. For example, the first tick enables it and removing the
        // last one disables it.
        when {
            isChecked -> if (! mCheckedList.contains(model))
                mCheckedList.add(model)
            else -> mCheckedList.remove(model)
        }
        mListAdapter.setCheckedModels(mCheckedList)
        setRightBtnStatus(mListAdapter.getViewCheckedState())
    }

    /**
     * Opens the given user's page, passing this page's name as the referrer.
     */
    fun userClickAction(userId: String){
        IntentUtils.startUserPageActivity(this, userId, pageName)
    }

    /**
     * A load-more request sends mPager, while a refresh sends a new Pager. The handler's lifecycle
     * is this activity.
     */
    fun getCollectListData(isLoadMore: Boolean){

        if (isLoading){
            return
        }
        // Ticks are dropped at the start of any list request, since the rows they refer to may be
        // replaced.
        mCheckedList.clear()

        CollectHttpAgent.getCollectList(AccountManager.userId,if (isLoadMore) mPager else Pager() ,
            object : CollectListResponseHandler<MineCollectListResult>() {
                override fun lifecycle(): MineCollectActivity {
                    return this@MineCollectActivity
                }

                override fun begin() {
                    isLoading = true
                }

                // Runs the base handling first. Then, only for a SucceedResult carrying a
                // MineCollectListResult, it calls parserCollectListData on the list and logs the
                // elapsed milliseconds, before success receives the data.
                override fun handleProcessResult(processResult: ProcessResult): IResult {
                    val processResult = super.handleProcessResult(processResult)
                    if (processResult is SucceedResult) {
                        val succeedResult = processResult as SucceedResult
                        val data = succeedResult.data
                        if (data is MineCollectListResult) {
                            val start = System.currentTimeMillis()
                            parserCollectListData(data.collectList)
                            LogcatUtils.e(CollectListResponseHandler::class.java.simpleName + " parserCollectListData used time " + (System.currentTimeMillis() - start))
                        }
                    }
                    return processResult
                }

                override fun success(data: MineCollectListResult) {

                    loadingFinished()

                    // A non-empty page sets the no-more-data flag from the response's more field.
                    // Load-more advances the pager and appends the items. A refresh resets the
                    // pager, replaces all items, redraws, and leaves selection mode.
                    if ( data.collectList.isNotEmpty()){

                        mListAdapter.setNoMoreData(!data.more)

                        if (isLoadMore) {
                            mPager.next(data.beforeTimestamp)
                            // Read before the append. With 21 items reported and 10 new ones, the
                            // insert notification covers positions 20 to 29.
                            val positionStart = mListAdapter.getItemCount()
                            mListAdapter.getItems().addAll(data.collectList)
                            mListAdapter.notifyItemRangeInserted(positionStart - 1, data.collectList.size)
                        } else{
                            mPager.reset(data.beforeTimestamp)

                            mListAdapter.getItems().clear()
                            mListAdapter.getItems().addAll(data.collectList)
                            mListAdapter.notifyDataSetChanged()

                            setRightBtnStatus(false)
                        }

                    }else{
                        // An empty page marks the end of data, drops ticks, and leaves selection
                        // mode. Only a refresh also empties the list and shows the no-content
                        // view; on load-more the existing rows stay.
                        mListAdapter.setNoMoreData(true)

                        mCheckedList.clear()

                        setRightBtnStatus(false)

                        if (!isLoadMore) {
                            mListAdapter.getItems().clear()
                            mListAdapter.notifyDataSetChanged()
                            showNoContent()
                        }
                    }
                }

                override fun end(result: IResult) {
                    // Stops the swipe spinner and clears isLoading, which lets the next request
                    // through.
                    mFreshLayout.isRefreshing = false
                    isLoading = false
                }

                override fun failed(result: FailedResult) {
                    // A failure puts the adapter into its error state and leaves the current rows
                    // as they are.
                    mListAdapter.setError(true)
                }
            })
    }

    private fun deleteCollectData(){
        // Asks for confirmation before deleting. If nothing is ticked when a button is pressed,
        // selection mode is simply left. The negative button only dismisses the dialog. Otherwise
        // the ticked cards are sent for deletion and the dialog is dismissed without waiting for
        // the reply.
        mDialogFactory.showConfirmDialog("", "确认删除收藏？", "确认", "取消", true, object : ConfirmDialogFragment.ConfirmDialogListener{

            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (mCheckedList.isEmpty()){
                    setRightBtnStatus(false)
                    return
                }

                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog?.dismiss()
                }else{
                    CollectHttpAgent.potCollectDeleteList(mCheckedList,object : SimpleJsonResponseHandler(){
                        override fun lifecycle(): PageLifecycle? {
                            return this@MineCollectActivity
                        }

                        override fun success() {
                            // The ticked cards are copied into a queue. Each card produces one
                            // WorksCollectEvent with the flipped collected flag and the count
                            // minus one, for example 5 becomes 4. The type is "post" for a post
                            // card and "video" for a video card, and the post is checked first so
                            // a model with both sends only the post event. This activity also
                            // receives these events through onEventMainThread.
                            var queue: Queue<CollectCardModel> = LinkedList<CollectCardModel>(mCheckedList)
                            while (!queue.isEmpty()) {
                                val model = queue.poll()
                                if (model.postCard != null) {
                                    val postCard = model.postCard!!
                                    val isCollect = !postCard.isCollected
                                    val collectNum = postCard.collectNum - 1
                                    EventBus.getDefault().post(WorksCollectEvent(postCard.post_id, isCollect, collectNum,"post"))
                                    continue
                                }
                                if (model.videoCard != null) {
                                    val videoCard = model.videoCard!!
                                    val isCollect = !videoCard.isCollected
                                    val collectNum = videoCard.collectNum - 1
                                    EventBus.getDefault().post(WorksCollectEvent(videoCard.vid, isCollect, collectNum,"video"))
                                }
                            }
                            // Ticks are cleared and the list is reloaded from the first page, so
                            // the deleted cards disappear.
                            mCheckedList.clear()
                            getCollectListData(false)
                            return
                        }
                    })
                    dialog?.dismiss()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters from EventBus, matching the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The back navigation uses the platform fade-in and fade-out animations.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * The base class inflates this layout, which must contain every view id bound above.
     */
    override fun getViewLayout() = R.layout.activity_mine_collect

    companion object {
        // 跳转到收藏页
        @JvmStatic
        fun make(pageRefer: PageRefer): Intent {
            // Carries only the page-refer extras and has no target class; callers set it, as
            // startMyCollectActivity does.
            val intent = Intent()
            intent.putExtras(pageRefer.newBundle())
            return intent
        }

        fun makeIntent(refer: String): Intent {
            // Builds the launch intent from the referrer string with this activity as the target.
            return TCIntentBuilder()
                .appendPageRefer(refer)
                .append(MineCollectActivity::class.java)
                .build()
        }

        @JvmStatic
        fun startMyCollectActivity(pageRefer: PageRefer, activity: Activity) {
            // Starts this activity from the given one, then applies the enter animation from
            // EvviDexMethod and out_from_stop as the exit animation.
            val intent = make(pageRefer)
            intent.setClass(activity, MineCollectActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(EvviDexMethod.getCompatInAnimResId(false), R.anim.out_from_stop)
        }
    }
}
