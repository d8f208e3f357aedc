/*
 * Shows the paged notification list, using a NotifyListAdapter with this fragment as its
 * lifecycle. A fetch starts when the view is initialized, on reLoad and on firstLoad. Each request
 * goes through DynamicHttpAgent with the pager's next page number and timestamp. Results are
 * handed back to the base list fragment through handleSuccess and handleEnd.
 */
package com.ss.android.evvidex.dynamic.notify

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.entity.NotifyEntity
import com.ss.android.evvidex.common.entity.NotifyListResponseEntity
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult

class NotifyListFragment : BaseRecyclerListFragment<NotifyEntity, BaseViewHolder, NotifyListAdapter>() {

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        // Starts a non-load-more fetch once the base view setup is done.
        getListData(false)
    }

    override fun genAdapter(): NotifyListAdapter {
        return NotifyListAdapter(this)
    }

    override fun genLayoutManager(): LinearLayoutManager {
        // Falls back to the application context when the fragment has no activity, so a layout
        // manager can still be built.
        return if(activity != null) {
            LinearLayoutManager(activity)
        }else{
            LinearLayoutManager(EvviDexApplication.instance())
        }
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // The requested page is one past the pager's page, e.g. pager.page 0 asks for page 1. The
        // timestamp is sent as a string.
        DynamicHttpAgent.getNotifyList(pager.page + 1, pager.timestamp.toString(), object : JsonResponseHandler<NotifyListResponseEntity>() {
            override fun success(response: NotifyListResponseEntity) {
                // If converting before_timestamp to Int throws, 0 is passed to handleSuccess
                // instead.
                var beforeTs = 0
                try {
                    beforeTs = response.before_timestamp.toInt()
                } catch (e: Throwable) {

                }
                handleSuccess(isLoadMore, beforeTs, response.notificationList, false, response.more)
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                // handleEnd receives the result after the handler's own end processing has run.
                handleEnd(iResult)
            }

            override fun lifecycle(): PageLifecycle {
                // Ties this request's handler to the fragment's lifecycle.
                return this@NotifyListFragment
            }
        })
    }

    /**
     * Both arguments are ignored; a reload always runs the same non-load-more fetch as the first
     * load.
     */
    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
    }

    override fun firstLoad() {
        getListData(false)
    }
}
