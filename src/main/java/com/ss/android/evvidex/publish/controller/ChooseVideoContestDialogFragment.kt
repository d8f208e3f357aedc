/*
 * Shows a bottom dialog listing video contests so the user can pick which ones a video joins, and
 * returns the picks to the caller when the dialog closes. onViewCreated wires the RecyclerView and
 * adapter, then loadContestData pages through EventHttpAgent results. Already-selected events go
 * first and are filtered out of later pages. mSelectedEvents is the shared working list: item
 * clicks, the two EventBus handlers and the contribution-protocol flow all add to it or remove
 * from it. The Done button's state is recomputed through setDoneSelectedEnabled after each change,
 * and onDismiss passes the list to mListener only when the adapter judges the selection valid.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.DouyinBindDelegateHelper
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.eventbus.DouyinSyncSwitchStatusUpdateEvent
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.service.UploadService
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.main.model.MainHttpAgent
import com.ss.android.evvidex.publish.model.ChooseVideoContestAdapter
import com.ss.android.evvidex.publish.model.ContributionTaskDetailAttendEvent
import com.ss.android.evvidex.publish.model.EventDetailAttendEvent
import com.ss.android.evvidex.publish.model.VideoContestItemHolder
import com.ss.android.evvidex.publish.model.VideoContestResultModel

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * 视频赛事参与选择
 */
@PageName("dialog_choose_video_contest")
open class ChooseVideoContestDialogFragment : BaseDialogFragment() {
    private lateinit var mCloseImg: ImageView
    protected lateinit var mRecyclerView: RecyclerView
    protected lateinit var mAdapter: ChooseVideoContestAdapter
    private lateinit var mDoneSelectTv: TextView
    protected var mIsLive: Boolean = false
    /**
     * Working list of chosen events, read from the arguments in onCreate. Every selection path
     * mutates it in place, and onDismiss hands this same instance to mListener.
     */
    protected var mSelectedEvents: ArrayList<EventInfoModel>? = null

    /**
     * Next page for load-more requests. It starts at 2 because the first load always asks for page
     * 1, and each non-empty load-more response increments it: load more asks for page 2, then page
     * becomes 3.
     */
    protected var page = 2
    /**
     * Page size sent with every contest list request.
     */
    protected var defaultCount = 1000
    /**
     * Reused buffer that getSelectEventIdList clears and refills with the tagIds of
     * mSelectedEvents on every call.
     */
    private val mSelectedEventsIdList = ArrayList<String>()

    interface ChooseVideoDialogListener : BaseDialogFragment.BaseDialogListener {
        fun onDismiss(selectedEvents: ArrayList<EventInfoModel>)
    }

    var mListener: ChooseVideoDialogListener? = null

    /**
     * Keeps the listener only when it is a ChooseVideoDialogListener; any other BaseDialogListener
     * is left to the superclass and mListener stays unchanged.
     */
    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        if (listener is ChooseVideoDialogListener) {
            mListener = listener
        }
    }

    companion object {
        // 视频已选的赛事
        const val KEY_SELECTED_EVENTS = "key_selected_events"
        // 选择的动态是否为直播类型
        const val KEY_SELECT_LIVE = "key_select_live"

        /**
         * Puts only KEY_SELECTED_EVENTS into the arguments, so for fragments built here onCreate
         * reads KEY_SELECT_LIVE as false.
         */
        @JvmStatic
        fun make(
                selectedEvents: ArrayList<EventInfoModel>): ChooseVideoContestDialogFragment {
            val fragment = ChooseVideoContestDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_SELECTED_EVENTS, selectedEvents)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSelectedEvents = arguments?.getSerializable(KEY_SELECTED_EVENTS) as? ArrayList<EventInfoModel>
        mIsLive = arguments?.getBoolean(KEY_SELECT_LIVE) ?: false
        // Registration here pairs with the unregister in onDestroy; while registered, EventBus
        // calls the onEventMainThread methods on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_choose_video_contest_layout, container, false)
        mCloseImg = view.findViewById(R.id.choose_video_contest_close_img)
        mRecyclerView = view.findViewById(R.id.choose_video_contest_rl)
        mDoneSelectTv = view.findViewById(R.id.done_select_events)
        setLoadView(view.findViewById(R.id.loading_view))
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect,
                                        itemPosition: Int,
                                        parent: RecyclerView) {
                // Spacing rule: the last item gets space above, the first gets space below, and
                // middle items get both. Two neighbouring middle items are therefore 12dp apart.
                // With a single item, position 0 is also the last, so only the top space is
                // applied.
                val space = 6.getDp().toInt()
                if (itemPosition == mAdapter.items.size - 1) {
                    outRect.set(0, space, 0, 0)
                } else if (itemPosition == 0) {
                    outRect.set(0, 0, 0, space)
                } else {
                    outRect.set(0, space, 0, space)
                }
            }
        })
        mAdapter = ChooseVideoContestAdapter(this)
        activity?.let {
            mAdapter.addLoadMoreView(LoadMoreView(it))
        }
        // Paging is skipped while the list is still empty, so load-more cannot fire before the
        // first page has filled the adapter.
        mAdapter.loadMoreAction = Action1 {
            if (mAdapter.items.size > 0) {
                loadContestData(true)
            }
        }
        mAdapter.itemClickAction = Action1 {
            val holder = it as? VideoContestItemHolder ?: return@Action1
            val item = holder.item ?: return@Action1
            val galleryInfo = AccountManager.galleryInfo
            // Branch order matters. canNotCancel items never toggle. An unselected
            // isDouyinCompetition item toggles straight away. Any non-contribution event toggles.
            // A contribution event toggles only for an authorized user with contribution
            // permission; otherwise a dialog offers the photo-provider intro page and nothing is
            // selected. A selected isDouyinCompetition item falls through to the later checks.
            when {
                item.canNotCancel -> {
                    // 协议一旦勾选不可取消
                    holder.updateItemSelectedStatus(item)
                }
                !item.selected && item.isDouyinCompetition -> {
                    // 选择需要绑定抖音的赛事
                    itemSelectedStatus(item, holder)
                }

                item.eventType != "contribution" -> {
                    // 普通赛事或者直播赛事
                    itemSelectedStatus(item, holder)
                }

                galleryInfo.authorized && galleryInfo.isUserHaveContributionPermission -> {
                    // 已授权且有投稿权限
                    itemSelectedStatus(item, holder)
                }

                else -> {
                    TCDialogs.showTaskOpenForContributionUser(this, {
                        activity?.let { context ->
                            AntCertificateUtils.gotoProvidePhotoIntroPage(context, pageName)
                        }
                    })
                }
            }
            // Runs after every branch, including the no-op ones, so the Done button always
            // reflects the current adapter items.
            setDoneSelectedEnabled(isContestSelectionValid)
        }

        // Tag (category) clicks change only selection validity, so they just refresh the Done
        // button.
        mAdapter.onTagClickAction = (Action2 { item, _ ->
            setDoneSelectedEnabled(isContestSelectionValid)
        })

        mRecyclerView.adapter = mAdapter

        mCloseImg.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // First load requests page 1 and replaces the adapter items with selected events first.
        loadContestData(false)
    }

    // 注册投稿角色
    internal fun registerTutuUser(successCallback: () -> Unit) {
        // A progress dialog covers the request; it is closed on both outcomes, but successCallback
        // runs only when openProvidePhotoLimit reports success, so a failure ends silently.
        this.toDialogFactory()?.showProgressDialog("", false)
        MainHttpAgent.openProvidePhotoLimit(this) { isSuccess ->
            this.toDialogFactory()?.dissProgressDialog()
            if (isSuccess) {
                successCallback()
            }
        }
    }

    /**
     * Validity is decided by the adapter over all listed items, not over mSelectedEvents alone.
     */
    protected val isContestSelectionValid: Boolean
        get() = mAdapter.isContestSelectionValid(mAdapter.items)

    // 更新item已选择状态
    private fun itemSelectedStatus(item: EventInfoModel, holder: VideoContestItemHolder) {
        // Flips the item, redraws its holder, then mirrors the change in mSelectedEvents. When
        // mSelectedEvents is null the flag still flips, but no list records it.
        item.selected = !item.selected
        holder.updateItemSelectedStatus(item)
        if (item.selected) {
            mSelectedEvents?.add(item)
        } else {
            mSelectedEvents?.remove(item)
        }
    }

    /**
     * Replaces the Done click listener on every call, so only the most recent enabled state
     * decides what a tap does.
     */
    protected fun setDoneSelectedEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            mDoneSelectTv.setTextColor(Color.WHITE)
            mDoneSelectTv.setBackgroundResource(R.drawable.bg_fd2866_corner_18dp)
            mDoneSelectTv.setOnClickListener {
                // Scans all adapter items for a selected isDouyinCompetition event. If one is
                // found, a DouyinSyncSwitchStatusUpdateEvent is broadcast before dismissing, and
                // dismissal then reaches onDismiss.
                var hasDouyinCompetition = false
                mAdapter.items.forEach { event ->
                    if (event.selected && event.isDouyinCompetition) {
                        hasDouyinCompetition = true
                        return@forEach // kotlin中forEach使用return相当于Java中continue
                    }
                }
                if (hasDouyinCompetition) {
                    // 点击确认后给添加赛事的界面发送刷新同步状态消息
                    val event = DouyinSyncSwitchStatusUpdateEvent(true)
                    UploadService.sendEventBroadcastReceiver(activity, event)
                }
                dismissAllowingStateLoss()
            }
        } else {
            mDoneSelectTv.setTextColor(resources.getColor(R.color.sezhi_1_80))
            mDoneSelectTv.setBackgroundResource(R.drawable.bg_c6c6c6_corner_18dp)
            // When disabled, the button stays tappable but only shows a toast instead of
            // dismissing.
            mDoneSelectTv.setOnClickListener {
                ToastUtils.showCenter(R.string.publish_video_create_event_item_no_category_toast)
            }
        }
    }

    /**
     * Creates an untitled, full-width window anchored to the bottom with a transparent background;
     * its height is the screen height minus 200 pixels.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ScreenUtil.getScreenHeight(context) - 200
            layoutParams.gravity = Gravity.BOTTOM
            window.setBackgroundDrawable(ColorDrawable(0x00000000))
            window.attributes = layoutParams
        }
        return dialog
    }

    /**
     * 已选赛事中第一个不可取消的赛事的 tagId，没有时返回空串
     */
    protected fun getOriginalSelectedEventId(): String {
        // Computed only for the log line; the return value is found separately with firstOrNull.
        val filter = mSelectedEvents?.filter { it.canNotCancel }
        LogcatUtils.e("Contest for update: $filter")
        return mSelectedEvents?.firstOrNull { it.canNotCancel }?.tagId ?: ""
    }

    /**
     * Every request sends the tagId from getOriginalSelectedEventId along with the page number and
     * defaultCount.
     */
    protected open fun loadContestData(isLoadMore: Boolean) {
        val defaultSelectedEventId = getOriginalSelectedEventId()
        EventHttpAgent.getVideoContestList(defaultSelectedEventId, if (isLoadMore) page else 1, defaultCount, object : JsonResponseHandler<VideoContestResultModel>() {
            // Ties the response handler to this fragment as its PageLifecycle.
            override fun lifecycle(): PageLifecycle? {
                return this@ChooseVideoContestDialogFragment
            }

            override fun success(data: VideoContestResultModel) {
                data.events?.let {
                    if (it.isNotEmpty()) {
                        // Load-more path: drop events already in mSelectedEvents and append the
                        // rest with a range insert at the old end. If a whole page was filtered
                        // away but the server reports more, the next page is fetched recursively,
                        // and page has already advanced.
                        if (isLoadMore) {
                            page++
                            val filterResultData = filerResultData(it)
                            if (filterResultData.isNotEmpty()) {
                                val originItemCount = mAdapter.items.size
                                mAdapter.addItems(filterResultData)
                                mAdapter.notifyItemRangeInserted(originItemCount, filterResultData.size)
                            } else if (data.more) {
                                // 说明得到的结果去除选中的数据后，数据为空，所以需要继续获取下一页数据
                                loadContestData(true)
                            }
                            mAdapter.setNoMoreData(!data.more)
                        } else {
                            // First-load path: the adapter list is replaced with the
                            // selected-first merge from insertSelectedEvents, then the view
                            // scrolls back to the top.
                            val originItemCount = mAdapter.items.size
                            mAdapter.items = insertSelectedEvents(it)
                            mAdapter.notifyItemInserted(originItemCount)
                            mAdapter.setNoMoreData(!data.more)
                            mRecyclerView.scrollToPosition(0)
                        }
                    } else {
                        // An empty page while paging just ends paging; an empty first load shows
                        // the no-content state instead.
                        if (isLoadMore) {
                            mAdapter.setNoMoreData(true)
                        } else {
                            showNoContent()
                        }
                    }
                }
            }

            override fun errNoFailed(result: ErrNoFailedResult) {
                showError()
            }

            // end runs after success and after failure, so the Done button state is refreshed
            // whatever the outcome.
            override fun end(iResult: IResult) {
                super.end(iResult)
                setDoneSelectedEnabled(isContestSelectionValid)
            }
        })
    }

    /**
     *  list 中选中或者编辑状态的优先排列在上面;再删除重复的
     */
    protected fun insertSelectedEvents(eventsList: ArrayList<EventInfoModel>): ArrayList<EventInfoModel> {
        // With a non-empty selection the result is the selected events followed by the fetched
        // events whose tagId is not selected. For example, selected [A] and fetched [B, A, C] give
        // [A, B, C]. With a null or empty selection the fetched list is returned as is.
        val originEvents = eventsList
        val tempArrayList = ArrayList<EventInfoModel>()
        mSelectedEvents?.let { listEvents ->
            if (listEvents.isNotEmpty()) {
                // Only contribution events have their categories merged with the server's copy.
                val filterListEvents = listEvents.filter {
                    it.eventType == "contribution"
                }
                for (item in eventsList) {
                    // 获取的列表中选中的栏目与选中赛事中的栏目保持一致，以选中的为准
                    val filter = filterListEvents.firstOrNull {
                        it.tagId == item.tagId
                    }
                    // {} 中处理筛选后选中赛事的情况
                    filter?.let {
                        // Starts from a copy of the fetched categories. Each selected category is
                        // moved to index 0 if a match on name and screenName exists, or inserted
                        // there if not. Because each is put at the front in turn, selected
                        // categories X then Y end up as Y, X, followed by the rest.
                        val categoryModelList = ArrayList<EventInfoModel.EventCategoryModel>(item.eventCategoryModelList)
                        it.eventCategoryModelList.forEach inner@{
                            if (it.isSelected) {
                                val selectedItem = categoryModelList.firstOrNull { event ->
                                    event.name == it.name && event.screenName == it.screenName
                                }
                                selectedItem?.let { eventCategoryModel ->
                                    eventCategoryModel.isSelected = it.isSelected
                                    // 将选中的栏目插入到最前面，
                                    categoryModelList.remove(eventCategoryModel)
                                    categoryModelList.add(0, eventCategoryModel)
                                } ?: run {
                                    // 获取的栏目中没有已选栏目时，把已选栏目插入到最前面
                                    categoryModelList.add(0, it)
                                }

                            }
                        }
                        // 用合并后的栏目替换已选赛事的栏目
                        it.eventCategoryModelList = categoryModelList
                    }
                }
                tempArrayList.addAll(listEvents)
                tempArrayList.addAll(filerResultData(originEvents))
                return tempArrayList
            }
        }
        return eventsList
    }


    // 刷新获取的数据时去除赛事接口获取的数据中已经被选中的赛事
    protected fun filerResultData(eventsList: ArrayList<EventInfoModel>): ArrayList<EventInfoModel> {
        val originEvents = eventsList
        mSelectedEvents?.let { listEvents ->
            if (listEvents.isNotEmpty()) {
                // Keeps events whose tagId is not among the selected tagIds. The id list is
                // rebuilt for each event tested. With a null or empty selection the input list
                // itself is returned.
                return ArrayList(originEvents.filter { event ->
                    !getSelectEventIdList().contains(event.tagId)
                })
            }
        }
        return eventsList
    }

    private fun getSelectEventIdList(): ArrayList<String> {
        mSelectedEventsIdList.clear()
        mSelectedEvents?.let { events ->
            for (i in 0 until events.size) {
                mSelectedEventsIdList.add(events[i].tagId)
            }
        }
        return mSelectedEventsIdList
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // 选择有效时才把数据传递回去
        mSelectedEvents?.let {
            if (isContestSelectionValid) {
                mListener?.onDismiss(it)
            }
        }

    }

    // 赛事详情页参与赛事后同步选中状态
    fun onEventMainThread(event: EventDetailAttendEvent) {
        val items = mAdapter.items
        val index = items.indexOfFirst {
            it.tagId == event.tagId
        }
        if (index in 0..(items.size - 1)) {
            val currentEventItem = items[index]
            if (!currentEventItem.selected) {
                // 没有选中时,选中item并且添加赛事cateogory
                if (currentEventItem.isDouyinCompetition && !AccountManager.hasBindDouyin) {
                    // 选择需要绑定抖音的赛事
                    DouyinBindDelegateHelper.checkWhetherNeedBindDouyin(this, true) {
                    }
                    currentEventItem.selected = true
                    mSelectedEvents?.add(currentEventItem)
                } else {
                    // 普通赛事或者直播赛事
                    currentEventItem.selected = true
                    mSelectedEvents?.add(currentEventItem)
                }
            }

            val category = items[index].eventCategoryModelList.firstOrNull {
                it.screenName == event.eventCategory
            }
            if (category != null) {
                items[index].setCategorySelection(category)
            }
            mAdapter.notifyItemChanged(index)
            setDoneSelectedEnabled(isContestSelectionValid)
        }
    }

    // 投稿编辑或者发布事件
    fun onEventMainThread(event: ContributionTaskDetailAttendEvent) {
        val items = mAdapter.items
        val index = items.indexOfFirst {
            it.tagId == event.taskEventId
        }
        if (index in 0..(items.size - 1)) {
            val currentEventItem = items[index]
            if (!currentEventItem.selected) {
                // 没有选中时,选中item并且添加赛事cateogory
                if (currentEventItem.eventType == "contribution"
                    && !AccountManager.instance().galleryInfo.authorized) {
                    // 必须勾选同意关注协议——投稿任务专用
                    TCDialogs.showReadAndAgreeProtocolDialog(this,
                        getString(R.string.tc_competition_need_agree_following_protocol),
                        getString(R.string.tc_tuku_proxy_privacy_protocol),
                        Action0 {
                            // This dialog action opens the protocol page in WebViewActivity
                            // without affecting selection.
                            activity?.let {
                                val intent = WebViewActivity.makeIntent("https://protocol.app.example/copyright-authorization"
                                    , "", pageName)
                                intent.setClass(it, WebViewActivity::class.java)
                                it.startActivity(intent)
                            }
                        },
                        getString(R.string.tc_agree),
                        getString(R.string.tc_quit_participate_contest),
                        {
                            // Selection happens only after a successful registerTutuUser, so
                            // declining the dialog or a failed request leaves the item unselected.
                            registerTutuUser {
                                currentEventItem.selected = true
                                mSelectedEvents?.add(currentEventItem)
                                updateContributionTaskItemSelectedItem(index,event.theme)
                            }
                        },
                        {
                        })
                } else {
                    currentEventItem.selected = true
                    mSelectedEvents?.add(currentEventItem)
                    updateContributionTaskItemSelectedItem(index,event.theme)
                }
            } else {
                // 选中的投稿赛事任务，需要更新已经选中栏目
                updateContributionTaskItemSelectedItem(index,event.theme)
            }
        }
    }

    /**
     * index must be valid for mAdapter.items. The category whose screenName equals the theme is
     * selected and moved to the front. If none exists, setCategorySelection is called with null
     * and a new category named after the theme, marked selected, is prepended. The row and the
     * Done button are then refreshed.
     */
    internal fun updateContributionTaskItemSelectedItem(index: Int, selectedTheme: String) {
        val items = mAdapter.items
        val category = items[index].eventCategoryModelList.firstOrNull {
            it.screenName == selectedTheme
        }
        if (category != null) {
            items[index].setCategorySelection(category)
            // 选中的栏目需要整理到第一项
            items[index].eventCategoryModelList.remove(category)
            items[index].eventCategoryModelList.add(0, category)
        } else {
            items[index].setCategorySelection(null)
            val model = EventInfoModel.EventCategoryModel()
            model.name = selectedTheme
            model.screenName = selectedTheme
            model.isSelected = true
            // 新增的栏目放在第一项
            items[index].eventCategoryModelList.add(0, model)

        }
        mAdapter.notifyItemChanged(index)
        setDoneSelectedEnabled(isContestSelectionValid)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here ends event delivery that began in onCreate, keeping the two lifecycle
        // calls paired.
        EventBus.getDefault().unregister(this)

    }
}
