/*
 * Shows one paged list of blockchain works, filtered by the cochain state read from its arguments,
 * with pull-to-refresh and load-more. firstLoad, onRefresh and a successful cochain action all
 * call loadBlockchainWorks(true), which resets paging and replaces the list. onLoadMore calls it
 * with false to append the next page. Paging state lives in mCurrentPage and mNext, and both
 * change on each request. Item button taps go through mItemBtnAction, which createAdapter hands to
 * the adapter.
 */
package com.ss.android.evvidex.equity

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.antcertificate.CertificateShareActivity
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.equity.model.BlockchainCochainWorks

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action1

@PageName("blockchain_cochain_work_list_page")
class BlockchainCochainWorkListFragment private constructor() : BaseListFragment<BlockchainCochainWorks.Companion.Image>(), HeaderScrollHelper.ScrollableContainer {

    /**
     * Page number sent with the next request. It is post-incremented as each request is sent, so a
     * refresh sends 1 and the following load-more sends 2.
     */
    private var mCurrentPage = 1
    /**
     * Cursor taken from the last successful response and sent back with the next request. It is
     * reset to empty on every first load.
     */
    private var mNext: String? = ""
    /**
     * Stays 0 when the arguments hold no state, because Bundle.getInt defaults to 0.
     */
    private var mCochainState: Int = 0
    private val mItemBtnAction: Action1<BlockchainCochainWorks.Companion.Image> = object : Action1<BlockchainCochainWorks.Companion.Image> {
        override fun action(img: BlockchainCochainWorks.Companion.Image) {
            // A work waiting to be cochained starts the cochain flow and, only when that reports
            // success, reloads from page one. A cochained work opens the certificate share screen.
            // Any other state does nothing.
            when (img.cochainState()) {
                BlockchainCochainWorks.Companion.COCHAIN_STATE.TO_COCHAIN -> {
                    BlockchainCochainDelegate.onCochain(this@BlockchainCochainWorkListFragment,
                        mDialogFactory, img.imageId) {
                        if (it) {
                            loadBlockchainWorks(true)
                        }
                    }
                }
                BlockchainCochainWorks.Companion.COCHAIN_STATE.COCHAINED -> {
                    startActivity(
                        CertificateShareActivity.makeIntent(img.imageId,
                        img.userId,
                        img.post_id,
                        img.post_id,
                        context = requireContext()
                    ))
                }
                else -> {
                }
            }
        }
    }

    override fun loadMoreEnabled(): Boolean {
        return true
    }

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<BlockchainCochainWorks.Companion.Image> {
        return BlockchainWorkListAdapter(this , mItemBtnAction)
    }

    override fun needStayPage(): Boolean {
        return true
    }

    override fun parseArguments(bundle: Bundle?) {
        super.parseArguments(bundle)
        if (bundle != null) {
            mCochainState = bundle.getInt(PARAMS_COCHAIN_STATE)
        }
    }

    override fun getScrollableView(): View {
        // Callers must ask only once the recycler view exists; before that, this throws.
        return mRecyclerView ?: throw NullPointerException()
    }

    override fun onRefresh() {
        super.onRefresh()
        loadBlockchainWorks(true)
    }

    override fun onLoadMore() {
        super.onLoadMore()
        // Nothing is appended until a first page has filled the adapter.
        if (mAdapter?.items.isNullOrEmpty()) {
            return
        } else {
            loadBlockchainWorks(false)
        }
    }

    override fun firstLoad() {
        super.firstLoad()
        loadBlockchainWorks(true)
    }

    /**
     * 加载存证作品列表
     */
    private fun loadBlockchainWorks(firstLoad: Boolean) {
        if (firstLoad) {
            mCurrentPage = 1
            mNext = ""
        }

        EquityHttpAgent.getBlockchainCochainWroks(mCurrentPage++, PAGE_COUNT, mCochainState, mNext ?: "", object :
            JsonResponseHandler<BlockchainCochainWorks>() {
            override fun success(t: BlockchainCochainWorks) {
                mNext = t.next
                mAdapter?.apply {
                    this.setNoMoreData(!t.more)
                    if (firstLoad) {
                        mRecyclerView?.apply {
                            smoothScrollToPosition(0)
                        }

                        // On a first load the old items are dropped. If the page has no images,
                        // one placeholder item is added and the load-more view is hidden. For
                        // example, 20 images with more set to true give 20 rows, and the next
                        // load-more appends page 2.
                        items.clear()
                        if (t.images.isEmpty()) {
                            items.add(BlockchainCochainWorks.Companion.Image.makeEmptyData())
                        }

                        setLoadMoreViewVisible(t.images.isNotEmpty())
                    }
                    if (t.images.isNotEmpty()) {
                        items.addAll(t.images)
                    }

                    notifyDataSetChanged()
                }
            }

            // Ties the request to this fragment's page lifecycle.
            override fun lifecycle(): PageLifecycle {
                return this@BlockchainCochainWorkListFragment
            }
        })
    }

    override val pageName: String get() {
        return if (mCochainState == STATUS_COCHAIN_TODO) "page_block_todo" else "page_block_done"
    }

    companion object {

        private const val PAGE_COUNT = 20

        private const val PARAMS_COCHAIN_STATE = "cochain_state"

        const val STATUS_COCHAIN_DONE = 1

        const val STATUS_COCHAIN_TODO = 2

        /**
         * The constructor is private, so this is how the fragment gets built. It copies the
         * refer's bundle and adds the cochain state that parseArguments reads back.
         */
        @JvmStatic
        fun make(pageRefer: PageRefer, cochainType: Int): BlockchainCochainWorkListFragment {
            return BlockchainCochainWorkListFragment().apply {
                arguments = pageRefer.newBundle().apply {
                    putInt(PARAMS_COCHAIN_STATE, cochainType)
                }
            }
        }
    }
}
