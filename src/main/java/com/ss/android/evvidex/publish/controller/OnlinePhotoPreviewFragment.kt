/*
 * Shows online posts as a horizontal, page-snapping list where the user can tick up to a limit of
 * them, then hands the result back. The input comes from a sticky CommentPostListModelEvent read
 * in parseArguments, which fills the total and selected lists before onCreate and init use them.
 * Checkbox taps change selectedPostList and redraw only the range of items whose selection numbers
 * can shift. Scrolling and taps keep exitPosition current. Back, the back icon and the done button
 * all go through setResultOK, which posts the updated param in a new event and finishes the
 * activity.
 */
package com.ss.android.evvidex.publish.controller

import android.os.Bundle
import android.view.View
import android.widget.CheckBox

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.publish.model.CommentPostListModelEvent
import com.ss.android.evvidex.publish.model.OnlinePhotoPreviewParamModel

import de.greenrobot.event.EventBus

import platform.android.util.ToastUtils

@PageName("page_evaluation_picture_preview")
class OnlinePhotoPreviewFragment : BackHandledFragment() {
    private lateinit var mAdapter: OnlinePhotoPreviewAdapter
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Snaps the list so one post settles per page after a fling.
     */
    private val mSnapHelper = PagerSnapHelper()
    /**
     * Default cap; parseArguments replaces it with the value from the incoming param.
     */
    var maxSelectPostNum = 20
    var selectedPostList = ArrayList<PostCard>()
    var totalPostList = ArrayList<PostCard>()
    var selectedPostParam: OnlinePhotoPreviewParamModel? = null
    /**
     * Item to scroll to on open; exitPosition is the item reported back on exit.
     */
    var currentPosition = 0
    var exitPosition = 0

    companion object {
        const val KEY_SELECTED_POST_PARAM = "key_selected_post_param"
        /**
         * Payload passed to notifyItemRangeChanged when only selection numbers change, so rebinds
         * can be told apart from a full data change.
         */
        const val PAYLOADS_UPDATE_SELECTED_INDEX = "payloads_update_select_index"

        /**
         * Packs the referer and the param into the arguments bundle under KEY_SELECTED_POST_PARAM.
         */
        fun make(refer: String, selectedPostParam: OnlinePhotoPreviewParamModel): OnlinePhotoPreviewFragment {
            return OnlinePhotoPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString("referer", refer)
                    putSerializable(KEY_SELECTED_POST_PARAM, selectedPostParam)
                }
            }
        }
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        // With no sticky event nothing is filled, selectedPostParam stays null, and onCreate then
        // finishes the activity.
        EventBus.getDefault().getStickyEvent(CommentPostListModelEvent::class.java)?.let {
            // finish() does not stop this method, so the null param is still assigned and the
            // block below is skipped.
            if (it.param == null) {
                activity?.finish()
            }
            selectedPostParam = it.param
            selectedPostParam?.let { param ->
                totalPostList.clear()
                totalPostList.addAll(param.totalPostList)
                selectedPostList.clear()
                selectedPostList.addAll(param.selectedPostList)
                maxSelectPostNum = param.maxSelectPostNum
                currentPosition = param.currentPosition
                // Leaving without scrolling reports the same item that was opened.
                exitPosition = currentPosition
            }
            // Clears the sticky event so a later subscriber or reopening does not pick up stale
            // data.
            EventBus.getDefault().removeStickyEvent(it)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns true, consuming the back press, only when a result was posted; otherwise default
        // back handling runs.
        return setResultOK()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragmeng_local_photo_preview
    }

    override fun firstLoad() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        // Covers both a missing event and an empty post list.
        if (selectedPostParam?.totalPostList.isNullOrEmpty()) {
            activity?.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    fun init(view: View) {
        mAdapter = OnlinePhotoPreviewAdapter(this)
        mAdapter.setEnableLoadMore(false)
        // Whole-item taps do nothing; only child views below react.
        mAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int -> }
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (view == null) return
                // getItem gives null for a position outside the data, and such taps are ignored.
                mAdapter.getItem(position)?.also { selectPost ->
                    when (view.id) {
                        R.id.online_photo_item_tv_done -> {
                            exitPosition = position
                            setResultOK()
                        }
                        R.id.online_photo_item_checkbox_container -> {
                            exitPosition = position
                            val checkBox = view.findViewById<CheckBox>(R.id.online_photo_item_select_cb)
                            if (checkBox != null) {
                                var dataChangeRange = Pair(0, 0)
                                // Unselecting takes the range before removal so the removed post's
                                // index is still inside it. Example: selected at indices 2, 5 and
                                // 7, unticking 5 gives (2, 7), covering 7, whose number drops from
                                // 3 to 2.
                                if (checkBox.isChecked) {
                                    dataChangeRange = getAdapterDataChangeRangeIndex()
                                    selectedPostList.remove(selectPost)
                                    checkBox.isChecked = false
                                    checkBox.text = ""
                                    selectPost.selectedImgItem = null
                                    selectPost.termSelectedImgItem = null
                                } else {
                                    // Selecting takes the range after adding, so the new post's
                                    // index is included.
                                    if (selectedPostList.size < maxSelectPostNum) {
                                        ButtonClickLogHelper.buttonClick(buttonName = "select_evaluation_picture", pageName = pageName)
                                        selectedPostList.add(selectPost)
                                        checkBox.isChecked = true
                                        checkBox.text = selectedPostList.size.toString()
                                        dataChangeRange = getAdapterDataChangeRangeIndex()
                                        // Restores a previously chosen image item kept in
                                        // termSelectedImgItem.
                                        if (selectPost.termSelectedImgItem != null) {
                                            selectPost.selectedImgItem = selectPost.termSelectedImgItem
                                        }
                                    } else {
                                        // At the limit the tap only shows a toast and returns
                                        // without any redraw.
                                        ToastUtils.show("最多选择${maxSelectPostNum}个作品哦～")
                                        return
                                    }
                                }
                                mAdapter.updateSelectedPostList(selectedPostList)
                                // Count is last minus first plus one, so (2, 7) redraws 6 items.
                                mAdapter.notifyItemRangeChanged(dataChangeRange.first, dataChangeRange.second - dataChangeRange.first + 1, PAYLOADS_UPDATE_SELECTED_INDEX)
                            }
                        }
                    }
                }
            }
        })
        mRecyclerView = view.findViewById(R.id.rv_photo_list)
        mRecyclerView.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        mRecyclerView.adapter = mAdapter
        mSnapHelper.attachToRecyclerView(mRecyclerView)
        // Removing first keeps the listener from being attached twice if init runs again.
        mRecyclerView.removeOnScrollListener(findCurrentVisibleItemScrollListener)
        mRecyclerView.addOnScrollListener(findCurrentVisibleItemScrollListener)
        // The selection is handed over before the data so the first bind already shows it.
        mAdapter.updateSelectedPostList(selectedPostList)
        mAdapter.setNewData(totalPostList)
        mRecyclerView.scrollToPosition(currentPosition)
        view.findViewById<View>(R.id.local_preview_iv_back_icon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                setResultOK()
            }

        })
    }

    /**
     * Empty subscriber method. It also receives the event posted by setResultOK while still
     * registered.
     */
    fun onEventMainThread(event: CommentPostListModelEvent) {
    }

    /**获取数据更新的改变的区间*/
    fun getAdapterDataChangeRangeIndex(): Pair<Int, Int> {
        // Finds the lowest and highest adapter index of any selected post via indexOf; posts not
        // found in the data are skipped.
        var part1 = Int.MAX_VALUE
        var part2 = 0
        selectedPostList.forEach {
            val index = mAdapter.data.indexOf(it)
            if (index < 0) return@forEach
            if (index < part1) {
                part1 = index
            }
            if (index > part2) {
                part2 = index
            }
        }
        // When nothing was found part1 is still Int.MAX_VALUE and part2 is 0, so the result
        // becomes (0, 0).
        if (part2 < part1) {
            part1 = part2
        }
        return Pair(part1, part2)
    }

    fun setResultOK(): Boolean {
        // Needs both a param and an attached activity; otherwise returns false and posts nothing.
        if (selectedPostParam != null && activity != null) {
            selectedPostParam?.currentPosition = exitPosition
            // Hands over the fragment's own list object, not a copy.
            selectedPostParam?.selectedPostList = selectedPostList
            if (!mAdapter.data.isNullOrEmpty()) {
                // Copies the adapter data into a new list; with empty data the incoming
                // totalPostList is kept.
                selectedPostParam?.totalPostList = ArrayList(mAdapter.data)
            }
            // Posted as a normal, non-sticky event, so only subscribers registered at this moment
            // receive it.
            EventBus.getDefault().post(CommentPostListModelEvent(selectedPostParam!!, true))
            activity?.finish()
            activity?.overridePendingTransition(R.anim.in_from_stop, R.anim.out_from_bottom)
            return true
        }
        return false
    }

    private val findCurrentVisibleItemScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // On idle, records the first fully visible item as exitPosition. If no item is fully
            // visible, this is RecyclerView.NO_POSITION (-1), which is stored as is.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {//SCROLL_STATE_IDLE
                (recyclerView.layoutManager as? LinearLayoutManager)?.let { manager ->
                    exitPosition = manager.findFirstCompletelyVisibleItemPosition()
                }
            }
        }
    }
}
