package com.ss.android.evvidex.reward.controller

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.reward.model.RewardHttpAgent
import com.ss.android.evvidex.reward.model.WithdrawalRecordModel
import com.ss.android.evvidex.reward.model.WithdrawalRecordResultModel
import com.ss.android.evvidex.reward.view.WithdrawalRecordItemViewHolder
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

/**
 * The user's withdrawals, newest first, with pull-to-refresh and paging.
 */
class WithdrawalRecordActivity : BaseSwipeActivity() {

    companion object {
        @JvmStatic
        fun makeIntent(activity: Activity): Intent = Intent(activity, WithdrawalRecordActivity::class.java)
    }

    private lateinit var srl: SwipeRefreshLayout
    private lateinit var adapter: RecordAdapter
    private val pager = Pager()
    private var isLoading = false

    override fun getViewLayout(): Int = R.layout.activity_withdrawal_record

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.page_title).setText(R.string.withdraw_record)
        findViewById<View>(R.id.left_btn).setOnClickListener { onBackPressed() }
        srl = findViewById(R.id.withdrawal_record_srl)
        val rv = findViewById<RecyclerView>(R.id.withdrawal_record_rv)
        rv.layoutManager = LinearLayoutManager(this)
        adapter = RecordAdapter()
        adapter.addLoadMoreView(LoadMoreView(this))
        adapter.loadMoreAction = object : Action1<String> {
            override fun action(event: String) {
                if (adapter.items.isNotEmpty()) load(true)
            }
        }
        rv.adapter = adapter
        srl.setOnRefreshListener { load(false) }
        firstLoad()
    }

    override fun firstLoad() {
        load(false)
    }

    private fun load(isLoadMore: Boolean) {
        if (isLoading) return
        RewardHttpAgent.getWithdrawalRecords(if (isLoadMore) pager else Pager(), object : JsonResponseHandler<WithdrawalRecordResultModel>() {
            override fun lifecycle(): PageLifecycle = this@WithdrawalRecordActivity

            override fun begin() {
                isLoading = true
            }

            override fun success(data: WithdrawalRecordResultModel) {
                if (isLoadMore) {
                    pager.next(data.beforeTimestamp)
                    adapter.addItems(data.withdrawalList)
                } else {
                    pager.reset(data.beforeTimestamp)
                    adapter.items = data.withdrawalList
                    if (data.withdrawalList.isEmpty()) showNoContent()
                }
                adapter.setNoMoreData(!data.more)
                adapter.notifyDataSetChanged()
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                adapter.setError(true)
            }

            override fun end(iResult: IResult) {
                isLoading = false
                srl.isRefreshing = false
            }
        })
    }

    private class RecordAdapter : BaseRecyclerWithLoadMoreAdapter<WithdrawalRecordModel>() {
        override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<WithdrawalRecordModel> {
            return WithdrawalRecordItemViewHolder(BaseViewHolder.makeView(WithdrawalRecordItemViewHolder::class.java, parent))
        }

        override fun onBindActualViewHolder(holder: BaseViewHolder<WithdrawalRecordModel>, actualPosition: Int) {
            holder.setItem(items[actualPosition])
        }
    }
}
