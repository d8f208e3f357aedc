package com.ss.android.evvidex.lorriren.moment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.lorriren.sdkcv.moment.EpMoment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import io.reactivex.disposables.Disposable
import platform.http.result.IResult
import platform.http.result.SucceedResult

/**
 * The moments the cloud-album SDK made from the local photos, newest first as the SDK gives them.
 * A tapped moment goes on through the LifecycleBinder; the "moment_id" argument scrolls to that
 * moment once loaded.
 */
@PageName("moment_list")
class MomentsFragment : BaseRecyclerListFragment<TCMoment, MomentItemHolder, MomentsFragment.MomentAdapter>() {

    private val binder by lazy { LifecycleBinder(this) }
    private var momentId = ""
    private var disposable: Disposable? = null

    /** TCLorrirenApi holds result callbacks weakly, so the one in use is kept here. */
    private var resultCallback: ((List<EpMoment?>?, IResult) -> Unit)? = null

    override val loadMoreEnabled = false

    inner class MomentAdapter : BaseQuickAdapter<TCMoment, MomentItemHolder>(R.layout.layout_moments_item) {
        override fun convert(helper: MomentItemHolder, item: TCMoment) {
            helper.update(this@MomentsFragment, binder, item)
        }
    }

    override fun genAdapter() = MomentAdapter()

    override fun genLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(activity)

    override fun parseArguments(args: Bundle?) {
        super.parseArguments(args)
        momentId = args?.getString("moment_id") ?: ""
    }

    override fun firstLoad() {
        getListData(false)
    }

    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
    }

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        val callback: (List<EpMoment?>?, IResult) -> Unit = { list, result ->
            if (result is SucceedResult) {
                val moments = list?.filterNotNull()?.map { TCMoment.from(it) } ?: emptyList()
                handleSuccess(false, 0, moments)
                val index = moments.indexOfFirst { it.momentId == momentId }
                if (index > 0) recyclerView.scrollToPosition(index)
            }
            handleEnd(result)
            disposable?.dispose()
        }
        resultCallback = callback
        TCLorrirenApi.fetchMoments(this, { disposable = it }, callback)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

}
