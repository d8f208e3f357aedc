/*
 * Shows the photo-contest version of the contest chooser dialog, using the page counter, adapter
 * and selection inherited from the parent class and changing only the request and how results are
 * handled. loadContestData fetches a page for the originally selected event, fills or extends the
 * list, and re-checks the done button when each request ends. On dismiss, the chosen events go to
 * a ChoosePhotoDialogListener if the selection is valid. Instances come from make, which puts the
 * preselected events and an optional live flag into the arguments.
 */
package com.ss.android.evvidex.publish.controller

import android.content.DialogInterface
import android.os.Bundle

import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.publish.model.VideoContestResultModel

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult

/**
 * 选择摄影大赛列表 Dialog
 */

@PageName("dialog_choose_photo_contest")
class ChoosePhotoContestDialogFragment : ChooseVideoContestDialogFragment() {
    /**
     * Set only when the delivered listener implements ChoosePhotoDialogListener; otherwise it
     * stays null and dismissal is not reported.
     */
    var listener: ChoosePhotoDialogListener? = null

    override fun onReceiveDialogListener(listener: BaseDialogFragment.BaseDialogListener?) {
        super.onReceiveDialogListener(listener)
        if (listener is ChoosePhotoDialogListener) {
            this.listener = listener
        }
    }

    override fun loadContestData(isLoadMore: Boolean) {
        // A fresh load always asks for page 1; load-more asks for the current page value, which
        // advances only after a non-empty load-more response.
        EventHttpAgent.getPhotoContestList(getOriginalSelectedEventId(), if (isLoadMore) page else 1, defaultCount, object : JsonResponseHandler<VideoContestResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@ChoosePhotoContestDialogFragment
            }

            override fun success(data: VideoContestResultModel) {
                // A null events list leaves the list unchanged; only the end callback still runs.
                data.events?.let {
                    if (it.isEmpty()) {
                        if (isLoadMore) {
                            mAdapter.setNoMoreData(true)
                        } else {
                            showNoContent()
                        }
                    } else {
                        if (isLoadMore) {
                            page += 1
                            // If filtering removes every event but the server reports more, the
                            // next page is requested at once, so a run of fully filtered pages is
                            // skipped.
                            val list = filerResultData(it)
                            if (list.isEmpty()) {
                                if (data.more) {
                                    loadContestData(true)
                                }
                            } else {
                                val sum = mAdapter.items.size
                                mAdapter.addItems(list)
                                mAdapter.notifyItemRangeInserted(sum, list.size)
                            }
                            mAdapter.setNoMoreData(!data.more)
                        } else {
                            val sum = mAdapter.items.size
                            // Preselected events are merged in first, then each event's categories
                            // are narrowed by mIsLive to live photos (isLivePhoto 1) or regular
                            // ones (0). An event is kept if any category matches, or, outside live
                            // mode, if it had none to begin with; e.g. in live mode, an event with
                            // categories flagged 0 and 1 keeps only the 1, and one with only 0 is
                            // dropped.
                            val list = insertSelectedEvents(it).filter { ele ->
                                val isEmptyCategoryList = ele.eventCategoryModelList.isNullOrEmpty() && !mIsLive
                                ele.eventCategoryModelList = ele.eventCategoryModelList.filter { e ->
                                    if (mIsLive) e.isLivePhoto == 1 else e.isLivePhoto == 0
                                }.toCollection(ArrayList())
                                isEmptyCategoryList || ele.eventCategoryModelList.isNotEmpty()
                            }.toCollection(ArrayList())
                            if (list.isEmpty()) {
                                if (isLoadMore) {
                                    mAdapter.setNoMoreData(true)
                                } else {
                                    showNoContent()
                                }
                                return
                            }
                            // A first load replaces the items instead of appending, then scrolls
                            // back to the top.
                            mAdapter.items = list
                            mAdapter.notifyItemInserted(sum)
                            mAdapter.setNoMoreData(!data.more)
                            mRecyclerView.scrollToPosition(0)
                        }
                    }
                }
            }

            override fun errNoFailed(result: ErrNoFailedResult) {
                showError()
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // Runs after both success and failure, so the done button always matches the
                // current selection.
                setDoneSelectedEnabled(isContestSelectionValid)
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Nothing is reported when there are no selected events or the selection is not valid.
        mSelectedEvents?.let {
            if (isContestSelectionValid) {
                listener?.onDismiss(it)
            }
        }
    }

    interface ChoosePhotoDialogListener : BaseDialogFragment.BaseDialogListener {
        fun onDismiss(selectedEvents: ArrayList<EventInfoModel>)
    }

    companion object {
        @JvmStatic
        fun make(selectedEvents: ArrayList<EventInfoModel>): ChoosePhotoContestDialogFragment {
            val fragment = ChoosePhotoContestDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("key_selected_events", selectedEvents)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun make(selectedEvents: ArrayList<EventInfoModel>, isLive: Boolean): ChoosePhotoContestDialogFragment {
            val fragment = ChoosePhotoContestDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable("key_selected_events", selectedEvents)
            bundle.putBoolean("key_select_live", isLive)
            fragment.arguments = bundle
            return fragment
        }
    }
}
