/*
 * Shows a paged two-column grid of posts filtered by a category tab and lets the user tick up to
 * maxSelectedPost of them; the selection goes through a draggable bottom bar and on to
 * PhotographyCommentPublishActivity. selectedPostList is the shared state: the same instance is
 * handed to the adapter and to the bar, and every change is followed by a partial adapter refresh
 * over the span of selected positions, or the whole list when the cap is crossed. Network pages
 * come from PublishHttpAgent, and requestSeq drops stale responses. OnlinePhotoPreviewActivity
 * returns its edits through an EventBus event, and a stored draft is offered for restore when the
 * view is created.
 */
package com.ss.android.evvidex.publish.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.entity.PhotographyCommentDraftEntity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.publish.model.CommentPostListModelEvent
import com.ss.android.evvidex.publish.model.OnlinePhotoPreviewParamModel
import com.ss.android.evvidex.publish.model.PhotographyCommentPostListModel
import com.ss.android.evvidex.publish.model.PhotographyCommentPublishItemModel
import com.ss.android.evvidex.publish.model.PhotographyCommentWorkListModel
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.publish.pick.PhotoPublishDraggableBar
import com.ss.android.evvidex.publish.view.PhotographyCommentClassificationView
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

@PageName("page_select_evaluation_picture")
class PhotographyCommentListFragment : BaseListFragment<PostCard>() {
    /**
     * Set in begin() and cleared in end() only for the latest request; while true, loadData
     * ignores calls unless forceUpdate is passed.
     */
    private var isLoading = false
    /**
     * Parallel to classificationTypeMapList by index: the tab at position 1 sends "693" as the
     * type of the list request.
     */
    private val classificationTabList = arrayListOf("全部作品", "风光类", "人物类")
    private val classificationTypeMapList =
        arrayListOf("-1", "693", "131")
    /**
     * Starts as "-1", the value paired with the first tab, and is replaced on each tab change
     * before reloading.
     */
    private var classificationType = classificationTypeMapList[0]
    private val classificationView: PhotographyCommentClassificationView? by bind(R.id.photography_comment_classification_view)
    private val bottomDraggableView: PhotoPublishDraggableBar<PostCard>? by bind(R.id.photography_comment_draggable_bar)
    /**
     * Enforced in the checkbox action; reaching it flips adapter.canSelectedMore to false so the
     * remaining checkboxes redraw as unavailable.
     */
    private val maxSelectedPost = 20
    /**
     * Used here only as the bar's imageMinCount and in toast text; this fragment does no count
     * check against it.
     */
    private val minSelectedPost = 5
    /**
     * Shared by reference with the adapter and the drag bar, so callers mutate it here and then
     * notify those views rather than handing them new lists.
     */
    private val selectedPostList = ArrayList<PostCard>()
    /**
     * Last page successfully loaded; a load-more requests page + 1 and only bumps this after a
     * non-empty response, so a failed request retries the same page.
     */
    private var page = 1
    /**
     * Incremented for each request sent; callbacks compare their captured id with it, so after a
     * tab switch only the newest response touches the list.
     */
    private var requestSeq = 0
    private val dragConfirmBtnText by lazy { EvviDexApplication.instance().getString(R.string.tc_go_for_photography_comment) }
    private val dragHintText by lazy { EvviDexApplication.instance().getString(R.string.tc_photography_comment_drag_to_adjust_post) }
    private val firstSelectCommentPostTip by lazy { EvviDexApplication.instance().getString(R.string.tc_first_select_photography_comment_post_tip) }
    private val toOnlinePhotoPreviewRequestCode = 1234

    override fun pullToRefreshEnabled(): Boolean = false

    override fun loadMoreEnabled(): Boolean = true

    override fun onLoadMore() {
        // Skips load-more until a first page exists, so the footer cannot fire a page-2 request on
        // an empty list.
        if (!mAdapter?.items.isNullOrEmpty()) {
            loadData(true)
        }
    }

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<PostCard> {
        return PhotographyCommentAdapter(this).also { adapter ->
            adapter.selectedPostList = selectedPostList
            // Select path: log, one-time tip for multi-image posts, cap check, append, redraw
            // affected items, then append to the bar. Unselect path: remove from the bar, redraw,
            // and re-enable selection.
            adapter.postCheckBoxClickAction = (object : Action2<Int, Boolean> {
                override fun action(position: Int, selected: Boolean) {
                    val itemCount = adapter.items.size
                    if (position in 0 until itemCount) {
                        if (selected) {
                            ButtonClickLogHelper.buttonClick(
                                buttonName = "select_evaluation_picture",
                                userSection = pageName
                            )

                            //点击的帖子有多张图
                            val post = adapter.items[position]
                            // The tip flag is persisted as false before the dialog opens, so it
                            // shows at most once per stored flag value.
                            if (post.images.size > 1) {
                                //是否第一次
                                val isFirstSelectPost =
                                    SharedPrefTipUtils.isFirstSelectPhotographyCommentPost
                                if (isFirstSelectPost) {
                                    SharedPrefTipUtils.isFirstSelectPhotographyCommentPost = false
                                    TCDialogs.showFirstSelectPhotographyCommentPostConfirmDialog(
                                        this@PhotographyCommentListFragment
                                    )
                                }
                            }

                            // Rejected taps return before updateBottomDraggableViewStatus, leaving
                            // the bar unchanged.
                            if (selectedPostList.size >= maxSelectedPost) {
                                ToastUtils.showCenter("最多选择${maxSelectedPost}个作品哦～")
                                return
                            }
                            selectedPostList.add(adapter.items[position])
                            // When the 20th post is added, every item must redraw with its
                            // checkbox disabled, so the range becomes the whole list. Example: 30
                            // items give (0, 29) with payload false; otherwise only the span of
                            // selected positions, including the new one, is refreshed.
                            val isChangeAll = selectedPostList.size == maxSelectedPost
                            val changeRange =
                                if (isChangeAll) Pair(0, adapter.items.size - 1) else getAdapterDataChangeRangeIndex()
                            notifyPostSelectedChange(
                                changeRange.first,
                                changeRange.second,
                                !isChangeAll
                            )
                            adapter.canSelectedMore = !isChangeAll
                            // The new post is the last entry, so the bar is told about a single
                            // insertion at index size - 1.
                            bottomDraggableView?.notifyItemRangeInserted(
                                selectedPostList,
                                selectedPostList.size - 1,
                                selectedPostList.size
                            )
                        } else {
                            //是否改变了其他item状态
                            val isChangeAll = selectedPostList.size == maxSelectedPost
                            // Looked up before removal so the bar drops the slot at the post's
                            // current position in the selection order.
                            val draggableCancelIndex =
                                selectedPostList.indexOf(adapter.items[position])
                            if (draggableCancelIndex >= 0) {
                                //更新拖拽条状态
                                bottomDraggableView?.notifyItemRangeRemoved(
                                    draggableCancelIndex,
                                    draggableCancelIndex + 1
                                )
                            }
                            // Computed before the post leaves selectedPostList so the span still
                            // covers the item being unticked.
                            val changeRange =
                                if (isChangeAll) Pair(0, adapter.items.size - 1) else getAdapterDataChangeRangeIndex()
                            selectedPostList.remove(adapter.items[position])
                            notifyPostSelectedChange(changeRange.first, changeRange.second, true)
                            adapter.canSelectedMore = true
                        }
                        updateBottomDraggableViewStatus()
                    }
                }
            })
            // The preview receives copies of both lists, so its changes stay out of this fragment
            // until CommentPostListModelEvent hands them back.
            adapter.itemClickAction = object : Action1<BaseViewHolder<PostCard>> {
                override fun action(t: BaseViewHolder<PostCard>) {
                    val postCard = t.item
                    // indexOf relies on PostCard equality; a holder whose item is no longer in the
                    // list opens nothing.
                    val clickIndex = adapter.items.indexOf(postCard)
                    if (clickIndex >= 0) {
                        activity?.let { context ->
                            val param = OnlinePhotoPreviewParamModel().also {
                                it.selectedPostList = ArrayList(selectedPostList)
                                it.totalPostList = ArrayList(adapter.items)
                                it.currentPosition = clickIndex
                                it.maxSelectPostNum = maxSelectedPost
                            }
                            context.startActivity(
                                OnlinePhotoPreviewActivity.make(
                                    context, pageName, param
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so onEventMainThread receives events only between
        // these two callbacks.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        mRecyclerView?.apply {
            layoutManager = GridLayoutManager(context, 2)
            addItemDecoration(
                RecycleViewDivider(
                    context,
                    0,
                    R.drawable.shape_divider_8
                )
            )
            addItemDecoration(
                RecycleViewDivider(
                    context,
                    1,
                    R.drawable.shape_divider_8
                )
            )
        }
        return view
    }

    /**
     * Left empty because the first page is requested from onViewCreated instead.
     */
    override fun firstLoad() {

    }

    override fun getLayoutResId(): Int = R.layout.layout_photography_comment_list

    override fun getRecyclerViewId(): Int = R.id.photography_comment_rv

    /**
     * The draft check runs first, then tabs and the bar are wired, and the first page is requested
     * last, so callbacks exist before data can arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tryShowCommentDraftDialog()
        initClassification()
        initBottomDraggableView()
        loadData(false)
    }

    private fun initClassification() {
        classificationView?.initContentView(classificationTabList)
        // Out-of-range positions are ignored. A tab change forces a reload even while a request is
        // in flight, and requestSeq makes the older response drop itself.
        classificationView?.tabSelectedChangeListener = (object : Action1<Int> {
            override fun action(position: Int) {
                if (position in 0 until classificationTypeMapList.size) {
                    ButtonClickLogHelper.buttonClick(
                        buttonName = "change_tab",
                        userSection = pageName
                    )
                    classificationType = classificationTypeMapList[position]
                    loadData(false, true)
                    showLoading()
                }
            }
        })
    }

    /**
     * Does nothing unless mAdapter is a PhotographyCommentAdapter, because the bar callbacks read
     * and write its canSelectedMore.
     */
    private fun initBottomDraggableView() {
        (mAdapter as? PhotographyCommentAdapter)?.let { adapter ->
            bottomDraggableView?.run {
                // 初始化拖拽view
                imageMaxCount = maxSelectedPost
                imageMinCount = minSelectedPost
                setConfirmText(selectedPostList.size, dragConfirmBtnText, dragHintText)
                confirmAction = (object : Action0 {
                    override fun action() {
                        val listModel = getSelectedImgListModel()
                        // workList has one entry per selected post, so it is empty only when
                        // nothing is selected.
                        if (listModel.workList.isNullOrEmpty()) {
                            ToastUtils.showCenter("最少选择${minSelectedPost}个作品哦～")
                        } else {
                            PublishLogHelper.enterPhotographyCommentPublish(
                                pageName,
                                listModel.workList.size
                            )
                            activity?.let { context ->
                                context.startActivity(
                                    PhotographyCommentPublishActivity.make(
                                        context, pageName, listModel
                                    )
                                )
                            }
                        }
                    }
                })
                confirmUnClickableAction = (object : Action0 {
                    override fun action() {
                        ToastUtils.showCenter("最少选择${minSelectedPost}个作品哦～")
                    }
                })
                // The bar reports type 1 with a reordered slice starting at fromIndex, and type 0
                // with the removed range [fromIndex, toIndex).
                initialParam(
                    selectedPostList,
                    this@PhotographyCommentListFragment,
                    { type: Int, list: List<PostCard>?, fromIndex: Int, toIndex: Int ->
                        when (type) {
                            1 -> {
                                // The count is unchanged by a reorder, so the adapter's current
                                // canSelectedMore is reused as the payload.
                                replaceSelectedPostByRange(list, fromIndex)
                                val changeRange = getAdapterDataChangeRangeIndex()
                                notifyPostSelectedChange(
                                    changeRange.first,
                                    changeRange.second,
                                    adapter.canSelectedMore
                                )
                            }
                            0 -> {
                                //是否改变了其他item状态
                                val isChangeAll = selectedPostList.size == maxSelectedPost
                                val changeRange =
                                    if (isChangeAll) Pair(
                                        0,
                                        adapter.items.size - 1
                                    ) else getAdapterDataChangeRangeIndex()
                                removeSelectedPostByRange(fromIndex, toIndex)
                                notifyPostSelectedChange(changeRange.first, changeRange.second, true)
                                adapter.canSelectedMore = true
                                updateBottomDraggableViewStatus()
                            }
                        }
                    }
                )
            }
        }
    }

    private fun updateBottomDraggableViewStatus() {
        bottomDraggableView?.setVisible(!selectedPostList.isNullOrEmpty())
        bottomDraggableView?.setConfirmText(
            selectedPostList.size, dragConfirmBtnText,
            dragHintText
        )
    }

    /**
     * Clamps the range and removes from the end backwards so earlier removals do not shift indices
     * still to be removed. Example: size 6, from 2, to 10 gives validTo 6 and removes indices 5
     * down to 2. A fromIndex outside the list gives 0..0, which removes nothing.
     */
    private fun removeSelectedPostByRange(fromIndex: Int, toIndex: Int) {
        if (selectedPostList.isNullOrEmpty()) return
        var validFrom = if (fromIndex in 0 until selectedPostList.size) fromIndex else 0
        val validTo = if (fromIndex in 0 until selectedPostList.size) minOf(toIndex, selectedPostList.size) else 0
        // When toIndex is below fromIndex, the start resets to 0. Example: from 3, to 1 removes
        // only index 0.
        if (validFrom > validTo) {
            validFrom = 0
        }
        for (index in validTo - 1 downTo validFrom) {
            selectedPostList.removeAt(index)
        }
    }

    /**
     * Requires startIndex + list.size <= selectedPostList.size, or the indexed set throws; the
     * list size is never changed.
     */
    private fun replaceSelectedPostByRange(list: List<PostCard>?, startIndex: Int) {
        if (list.isNullOrEmpty()) return
        for (index in list.indices) {
            selectedPostList[index + startIndex] = list[index]
        }
    }

    /**
     * Returns the lowest and highest adapter positions of any selected post. Example: selected
     * posts at 7, 3 and 5 give (3, 7). When none is found, or there is no adapter, it returns (0,
     * 0).
     */
    private fun getAdapterDataChangeRangeIndex(): Pair<Int, Int> {
        mAdapter?.let { adapter ->
            var firstIndex = Int.MAX_VALUE
            var lastIndex = 0
            for (post in selectedPostList) {
                val index = adapter.items.indexOf(post)
                if (index < 0) continue
                if (index < firstIndex) {
                    firstIndex = index
                }
                if (index > lastIndex) {
                    lastIndex = index
                }
            }
            // With no match, firstIndex is still Int.MAX_VALUE and lastIndex 0; this collapses the
            // pair to (0, 0).
            firstIndex = if (lastIndex < firstIndex) lastIndex else firstIndex
            return Pair(firstIndex, lastIndex)
        }
        return Pair(0, 0)
    }

    /**
     * Inclusive bounds: (3, 7) notifies 5 items. canSelectMore goes as the change payload for the
     * adapter's partial bind.
     */
    private fun notifyPostSelectedChange(
        startIndex: Int,
        endIndex: Int,
        canSelectMore: Boolean
    ) {
        mAdapter?.notifyItemRangeChanged(
            startIndex,
            endIndex - startIndex + 1,
            canSelectMore
        )
    }

    private fun loadData(loadMore: Boolean, forceUpdate: Boolean = false) {
        if (forceUpdate || !isLoading) {
            // Captured per request so both success and end can tell whether a newer loadData has
            // superseded this one.
            val requestId = ++requestSeq
            PublishHttpAgent.getPhotographyCommentPostList(
                classificationType, if (loadMore) page + 1 else 1,
                object : JsonResponseHandler<PhotographyCommentPostListModel>() {
                    // Ties the request to this fragment's page lifecycle.
                    override fun lifecycle(): PageLifecycle? = this@PhotographyCommentListFragment

                    override fun begin() {
                        super.begin()
                        isLoading = true
                    }

                    override fun success(data: PhotographyCommentPostListModel) {
                        if (requestId != requestSeq) return

                        // A null works list leaves the grid untouched; end() still clears
                        // isLoading.
                        data.works ?: return

                        if (data.works.isNotEmpty()) {
                            mAdapter?.setNoMoreData(!data.more)
                            if (loadMore) {
                                // The insert position counts header views, because adapter
                                // positions include them while items does not.
                                val totalCount =
                                    (mAdapter?.items?.size?:0) + (mAdapter?.headerViewCount?:0)
                                mAdapter?.addItems(data.works)
                                mAdapter?.notifyItemRangeInserted(totalCount, data.works.size)
                                page += 1
                            } else {
                                // A refresh replaces the whole list, resets page to 1 and scrolls
                                // to the top, which also covers tab switches.
                                mAdapter?.items = data.works
                                mAdapter?.notifyDataSetChanged()
                                page = 1
                                mRecyclerView?.scrollToPosition(0)
                            }
                        } else {
                            // An empty page ends paging; only a first-page load shows the empty
                            // state, so a load-more keeps the existing items.
                            mAdapter?.setNoMoreData(true)
                            if (!loadMore) {
                                showNoContent()
                            }
                        }
                    }

                    override fun end(result: IResult) {
                        super.end(result)
                        // A stale request must not clear isLoading, because the newer request is
                        // still running.
                        if (requestId != requestSeq) return
                        isLoading = false
                        loadingFinished()
                    }
                })
        }
    }

    /**
     * Builds one publish item per selected post, in selection order. The image is the post's
     * chosen image, else its first image, else a blank ImageEntity.
     */
    private fun getSelectedImgListModel(): PhotographyCommentWorkListModel {
        val workListModel = PhotographyCommentWorkListModel()
        for (post in selectedPostList) {
            val itemModel = PhotographyCommentPublishItemModel().apply {
                imageEntity = post.selectedImgItem ?: (post.images?.takeIf {
                    !it.isNullOrEmpty()
                }?.get(0) ?: ImageEntity())
                authorName = post.siteName
                postId = post.post_id
            }
            workListModel.workList.add(itemModel)
        }
        return workListModel
    }

    /**
     * Reads the user's draft on the IO scheduler and shows the dialog on the main thread; null, or
     * a detached fragment, shows nothing.
     */
    private fun tryShowCommentDraftDialog() {
        Observable.create { subscriber: Subscriber<in PhotographyCommentDraftEntity?> ->
            val draftEntity = PhotographyCommentDraftDBManager.getDraft(AccountManager.userId)
            subscriber.onNext(draftEntity)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it != null && activity != null) {
                    mDialogFactory.showOpenOrDestroyDraftDialog(
                        activity!!.resources.getString(R.string.tc_restore_photography_comment_tip),
                        pageName,
                        object : Action0 {
                            override fun action() {
                                // Restoring opens the publish screen with the draft's model and a
                                // true flag, then deletes the stored draft on a pool thread;
                                // discarding only deletes it.
                                activity!!.startActivity(
                                    PhotographyCommentPublishActivity.make(
                                        activity!!, pageName, it.commentWorkModel, true
                                    )
                                )
                                EvviDexMethod.getCachedThreadPool().execute {
                                    PhotographyCommentDraftDBManager.deleteDraft(it)
                                }
                            }
                        },
                        object : Action0 {
                            override fun action() {
                                EvviDexMethod.getCachedThreadPool().execute {
                                    PhotographyCommentDraftDBManager.deleteDraft(it)
                                }
                            }
                        })
                }
            }
    }

    /**
     * Applies the preview's result only for events flagged fromPhotoPreview: the selection is
     * replaced wholesale, and the list, bar and scroll position are redrawn from it.
     */
    fun onEventMainThread(event: CommentPostListModelEvent) {
        if (!event.fromPhotoPreview) return
        event.param?.let { param ->
            selectedPostList.clear()
            selectedPostList.addAll(param.selectedPostList)
            val totalPostList = param.totalPostList
            val adapter = mAdapter as? PhotographyCommentAdapter
            adapter?.run {
                // 更新父列表
                this.canSelectedMore = this@PhotographyCommentListFragment.selectedPostList.size != maxSelectedPost
                val selectedPostIdList = this@PhotographyCommentListFragment.selectedPostList.map { it.post_id }.toMutableList()
                // 清除未被选择的作品选图
                for (post in totalPostList) {
                    // Compared by post_id, since the preview returns other PostCard instances;
                    // posts left unselected lose any image picked for them.
                    if (!selectedPostIdList.contains(post.post_id)) {
                        post.termSelectedImgItem = null
                        post.selectedImgItem = null
                    }
                }
                // An empty totalPostList keeps the current items but still triggers a full redraw.
                if (totalPostList.isNotEmpty()) {
                    this.items = totalPostList
                }
                notifyDataSetChanged()
            }
            // 更新拖拽条
            bottomDraggableView?.notifyDataSetChanged(ArrayList(selectedPostList))
            updateBottomDraggableViewStatus()
            // 父列表滚动到当前位置
            val totalSize = (mAdapter?.items?.size ?: 0)
            // Scrolls only when the returned position fits the current list.
            if (param.currentPosition in 0 until totalSize) {
                mRecyclerView?.scrollToPosition(param.currentPosition)
            }
        }
    }

    companion object {
        /**
         * Stores refer under "referer" in the fragment arguments.
         */
        fun make(refer: String): PhotographyCommentListFragment {
            val bundle = Bundle()
            bundle.putString("referer", refer)
            return PhotographyCommentListFragment().apply { arguments = bundle }
        }
    }
}
