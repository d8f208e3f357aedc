/*
 * Lists the signed-in account's blacklist in a paged RecyclerView and lets the user remove
 * entries. onCreate runs init() to wire the views and adapter callbacks, then firstLoad() requests
 * the first page. The adapter's load-more callback asks for further pages through the shared
 * mPager. The pop callback calls the removal endpoint and drops the row when the call succeeds.
 * Both response handlers report this activity as their lifecycle.
 */
package com.ss.android.evvidex.setting.controller

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.BlacklistResultModel
import com.ss.android.evvidex.detail.model.BlackListHttpAgent
import com.ss.android.evvidex.setting.model.BlacklistAdapter

import kotlin.jvm.JvmStatic

import platform.android.extension.findViewByIdCompat
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.util.action.Action1

class BlacklistManageActivity : BaseActivity() {

    private lateinit var navigator: SimpleNavigationView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: BlacklistAdapter
    /**
     * The paging cursor is shared by fresh loads and load-more. getBlacklist() replaces it on a
     * fresh load and advances it on load-more.
     */
    private lateinit var mPager: Pager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init() must come before firstLoad() because getBlacklist() reads the lateinit mAdapter
        // and mPager.
        init()
        firstLoad()
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_manage_blacklist
    }

    private fun init() {
        setLoadView(findViewByIdCompat(R.id.loading_view))
        navigator = findViewByIdCompat(R.id.navigation) as SimpleNavigationView
        navigator.leftOnClickListener = View.OnClickListener { finish() }
        navigator.setTitleText(getString(R.string.set_mng_blacklist))


        mRecyclerView = findViewByIdCompat(R.id.recycler_view) as RecyclerView
        mAdapter = BlacklistAdapter(this)
        mRecyclerView.setAdapter(mAdapter)
        mRecyclerView.setLayoutManager(LinearLayoutManager(this@BlacklistManageActivity))
        mRecyclerView.addItemDecoration(RecycleViewDivider(this@BlacklistManageActivity, LinearLayoutManager.VERTICAL))

        mAdapter.loadMoreAction = object : Action1<String> {
            override fun action(it: String) {
                // Load-more is ignored while the list is empty, so the pager never advances before
                // a first page has arrived.
                if (mAdapter.items.size != 0) {
                    getBlacklist(true)

                }
            }
        }

        mAdapter.avatarClickAction = object : Action1<BlacklistResultModel.Sites> {
            override fun action(it: BlacklistResultModel.Sites) {
                // Opens the user page for the tapped entry's siteId, passing this page's name.
                IntentUtils.startUserPageActivity(this@BlacklistManageActivity, it.siteId, pageName)
            }
        }
        mAdapter.popClickAction = object : Action1<BlacklistResultModel.Sites> {
            override fun action(it: BlacklistResultModel.Sites) {
                popBlacklist(it)
            }
        }

        // Setting the pager here means the lateinit is set before any callback can read it.
        // firstLoad() then replaces it anyway.
        mPager = Pager.newPager()


    }

    override fun firstLoad() {
        showLoading()
        getBlacklist(false)
    }

    fun getBlacklist(isLoadMore: Boolean) {
        loadingFinished()
        if (!isLoadMore) {
            mPager = Pager.newPager()
        } else {
            // Advances the existing pager in place, so the request below asks for the page after
            // the last one loaded.
            mPager.next(0)
        }

        val userId = AccountManager.userId
        BlackListHttpAgent.getBlackList(userId, mPager, object : JsonResponseHandler<BlacklistResultModel>() {

            override fun lifecycle(): PageLifecycle? {
                return this@BlacklistManageActivity
            }

            override fun success(data: BlacklistResultModel) {
                // When the response says there is no more data, the adapter is flagged to stop
                // offering further pages.
                mAdapter.setNoMoreData(!data.more)
                // Load-more appends to the current rows; a fresh load replaces them all.
                if (isLoadMore) {
                    mAdapter.addItems(data.sites)
                } else {
                    mAdapter.setItems(data.sites)
                }
                // notifyDataSetChanged is only called when rows remain. An empty result shows the
                // no-content view instead.
                if (mAdapter.items.isEmpty()) {
                    showNoContent()
                } else {
                    mAdapter.notifyDataSetChanged()
                }

            }
        })

    }

    fun popBlacklist(site: BlacklistResultModel.Sites) {
        val siteId = site.siteId
        BlackListHttpAgent.popFromBlackList(siteId, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@BlacklistManageActivity
            }

            override fun success() {
                ToastUtils.show("您已成功将【" + site.name + "】移除黑名单")
                LogFacade.popFromBlacklist(site.siteId)
                // Removes the clicked entry object itself from the adapter's list. No reload is
                // done; only this local row is dropped.
                mAdapter.items.remove(site)
                mAdapter.notifyDataSetChanged()
                // Removing the last entry switches the page to the no-content view.
                if (mAdapter.items.isEmpty()) {
                    showNoContent()
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun makeIntent(context: Context): Intent {
            // Builds a plain explicit intent with no extras. Unlike the settings page's
            // makeIntent, no page refer is attached.
            return Intent(context, BlacklistManageActivity::class.java)
        }
    }
}
