/*
 * Lets a logged-in user pick works from their history video list, shown in a three-column grid,
 * and submit them to the event passed in the fragment arguments. parseArguments stores the event
 * parameter, onViewCreated wires the submit bar, adds a hint header and loads the first page, and
 * pull-to-refresh or load-more call getVideoListData again. Paging uses mBeforeTimestamp as a
 * cursor, and mIsLoading stops overlapping requests. The adapter's selection callback keeps
 * mSelectedWorkList in step and shows the submit bar only while something is picked. Submitting
 * sends the selected vids with the event's tag id and name, and closes the activity on success.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.view.GridDividerItemDecoration
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.model.HistoryVideoListAdapter
import com.ss.android.evvidex.publish.model.HistoryWorkListModel
import com.ss.android.evvidex.topic.model.EmptyResult
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import java.util.LinkedList

/**
 * desc   : 大赛作品选择（历史视频列表）
 */
class HistoryVideoListFragment: BaseListFragment<VideoCard>() {

    private val mSubmitContainer: View? by bind(R.id.online_video_submit_container)
    private val mSubmitTv: View? by bind(R.id.online_video_submit_tv)

    /**
     * Set only by parseArguments from the "photo_selected_pram" extra; null when the extra is
     * missing or of another type, and the submit click then stops with a toast.
     */
    var mPhotoSelectParam: PhotoSelectedPram? = null

    /**
     * Cards the user has selected, in the order they were picked; the selection callback fills it,
     * onRefresh clears it, and its vids form the submission payload.
     */
    var mSelectedWorkList: LinkedList<VideoCard> = LinkedList()

    /**
     * Paging cursor: the first page or a refresh always sends 0, and each non-empty response
     * replaces it with its beforeTimestamp for the next load-more.
     */
    private var mBeforeTimestamp = 0
    /**
     * True from begin to end of a list request; getVideoListData returns early while it is set, so
     * refresh and load-more never run at the same time.
     */
    private var mIsLoading = false

    //==========================================================================
    //                               Life Cycle
    //==========================================================================
    override fun getLayoutResId() = R.layout.layout_online_video_list

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = super.onCreateView(inflater, container, savedInstanceState)
        // The grid layout manager is set right after super inflates the view, before onViewCreated
        // adds the header and divider.
        initRecyclerView()
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBottomSubmitContainer()
        addHeaderView()
        getVideoListData(false)
    }

    override fun parseArguments(unarchiver: Bundle?) {
        super.parseArguments(unarchiver)
        val photoParam = unarchiver?.getSerializable("photo_selected_pram")
        mPhotoSelectParam = photoParam as? PhotoSelectedPram
    }

    override fun pullToRefreshEnabled() = true

    override fun loadMoreEnabled() = true

    /**
     * The first page is requested before the selection is dropped; if a list request is already
     * running, the fetch is skipped but the selection is still cleared and the bar hidden.
     */
    override fun onRefresh() {
        getVideoListData(false)
        mSelectedWorkList.clear()
        updateBottomSubmitContainerVisible(false)
    }

    override fun onLoadMore() {
        getVideoListData(true)
    }

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<VideoCard> {
        val adapter = HistoryVideoListAdapter(this)
        // The adapter calls this after toggling a card's selected flag: selecting appends it,
        // deselecting removes its first equal entry. For example, selecting A and B and then
        // deselecting A leaves [B] and the bar stays visible.
        adapter.itemSelectAction = (object : Action1<VideoCard> {
            override fun action(videoCard: VideoCard) {
                if (videoCard.selected) {
                    mSelectedWorkList.add(videoCard)
                } else {
                    mSelectedWorkList.remove(videoCard)
                }
                updateBottomSubmitContainerVisible(!mSelectedWorkList.isEmpty())
            }
        })
        // Opens the tapped card in PreviewVideoActivity with this page name; does nothing when the
        // fragment is detached or the holder has no item.
        adapter.itemClickAction = object : Action1<BaseViewHolder<VideoCard>> {
            override fun action(holder: BaseViewHolder<VideoCard>) {
                if (activity != null && holder.item != null) {
                    activity?.startActivity(PreviewVideoActivity.makeIntent(activity as Activity, 3, holder.item as VideoCard, pageName))
                }
            }
        }
        return adapter
    }

    //==========================================================================
    //                               Init View
    //==========================================================================
    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        if (activity != null && mRecyclerView != null) {
            mRecyclerView?.layoutManager = GridLayoutManager((activity as Context), 3)
        }
    }

    /**
     * 初始化底部赛事投稿按钮区域
     */
    private fun initBottomSubmitContainer() {
        // Starts hidden unless the selection list already holds cards.
        mSubmitContainer?.setVisible(!mSelectedWorkList.isEmpty())
        // noDoubleClick filters repeated taps; the event is checked first, then a non-empty
        // selection, and each failure shows a toast instead of sending a request.
        mSubmitTv?.noDoubleClick(rx.functions.Action1<Void> {
            if (mPhotoSelectParam?.mEventInfo == null) {
                ToastUtils.showCenter("未选中大赛")
                return@Action1
            }
            if (mSelectedWorkList.isEmpty()) {
                ToastUtils.showCenter("至少选择一个作品")
                return@Action1
            }
            // Sends the vids in selection order, with one-element lists for the event's tag id and
            // name; the event info was checked non-null just above.
            UserHttpAgent.historyVideosContribution(mSelectedWorkList.map { it.vid }, arrayListOf(mPhotoSelectParam!!.mEventInfo!!.tagId), arrayListOf(mPhotoSelectParam!!.mEventInfo!!.eventName), object : JsonResponseHandler<EmptyResult>() {
                // Ties the callbacks to this fragment's page lifecycle.
                override fun lifecycle(): PageLifecycle {
                    return this@HistoryVideoListFragment
                }

                override fun begin() {
                    super.begin()
                    mDialogFactory.showProgressDialog("作品提交中", false)
                }

                override fun success(data: EmptyResult) {
                    ToastUtils.showCenterNormalToast("一键投稿成功")
                    ButtonClickLogHelper.clickWithAction("history_work_success")
                    // On success the hosting activity closes, so the user leaves the selection
                    // screen.
                    activity?.finish()
                }

                override fun errNoFailed(r: ErrNoFailedResult) {
                    super.errNoFailed(r)
                    ToastUtils.showCenterNormalToast("一键投稿失败，请重新投稿")
                }

                override fun end(result: IResult) {
                    super.end(result)
                    // Closes the progress dialog opened in begin.
                    mDialogFactory.dissProgressDialog()
                }
            })
        })
    }

    /**
     * Adds a centered gray hint line as the list header, then a 3dp grid divider. The divider is
     * created after the header is added, so the header count passed to it already includes this
     * header.
     */
    private fun addHeaderView() {
        if (activity != null) {
            val headerView = TextView(activity!!)
            headerView.text = getString(R.string.tc_select_work_related_to_competition)
            headerView.setTextColor(getResourceColor(R.color.gray_b6b5b5))
            headerView.gravity = Gravity.CENTER
            headerView.setPadding(0, 4.getDp().toInt(), 0, 4.getDp().toInt())
            headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mAdapter?.addHeaderView(headerView)
            mRecyclerView?.addItemDecoration(GridDividerItemDecoration(3.getDp().toInt(),
                    3.getDp().toInt(),
                    resources.getColor(R.color.sezhi_1),
                    (mAdapter?.headerViewCount ?: 0))
            )
        }
    }

    /**
     * 更新底部投稿按钮区域显隐
     */
    private fun updateBottomSubmitContainerVisible(visible: Boolean) {
        mSubmitContainer?.setVisible(visible)
    }

    //==========================================================================
    //                              Request Data
    //==========================================================================
    /**
     * 获取历史视频列表数据
     * @param loadMore 是否为加载更多
     */
    private fun getVideoListData(loadMore: Boolean) {
        if (!AccountManager.isLogin) {
            return
        }
        if (mIsLoading) {
            return
        }
        // A refresh or the first load always asks from cursor 0; only load-more sends the stored
        // cursor.
        UserHttpAgent.getHistoryVideoList(AccountManager.userId, if (loadMore) mBeforeTimestamp else 0, object : JsonResponseHandler<HistoryWorkListModel>() {
            override fun lifecycle(): PageLifecycle {
                return this@HistoryVideoListFragment
            }

            override fun begin() {
                mIsLoading = true
            }

            override fun success(data: HistoryWorkListModel) {
                // When the response reports no more data, further load-more is turned off.
                mAdapter?.setNoMoreData(!data.more)
                val currentList = data.parseToVideoList()
                // An empty first page shows the no-content view, while an empty load-more leaves
                // the list and cursor unchanged.
                if (currentList.isNullOrEmpty()) {
                    if (!loadMore) {
                        showNoContent()
                    }
                } else {
                    if (loadMore) {
                        // Insert position counts header rows: with 1 header and 30 items, the new
                        // items are reported from position 31.
                        val startIndex = (mAdapter?.headerViewCount ?: 0) + (mAdapter?.items?.size ?: 0)
                        mAdapter?.addItems(currentList)
                        mAdapter?.notifyItemRangeInserted(startIndex, currentList.size)
                    } else {
                        // The first page or a refresh replaces the whole list.
                        mAdapter?.setItems(currentList)
                        mAdapter?.notifyDataSetChanged()
                    }
                    // The cursor advances only on non-empty pages.
                    mBeforeTimestamp = data.beforeTimestamp
                }
            }

            override fun end(result: IResult) {
                // Clears the flag and stops the refresh indicator whatever the outcome.
                mIsLoading = false
                pullToRefreshFinished()
            }
        })
    }
}
