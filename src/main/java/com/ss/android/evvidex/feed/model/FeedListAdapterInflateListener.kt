/*
 * Chains two asynchronous pre-inflations for FeedListAdapter. When the site-list layout finishes,
 * its inflate time is logged. If the fragment is still alive, the view is stored in the adapter's
 * recycle bin under TYPE_SITE_LIST, the caller's shared asyncInflaterCount is incremented, and the
 * RecommendUserViewHolder layout is inflated and stored under TYPE_SITE. Each callback checks
 * isDestroyed again because it can arrive after the fragment is gone. In that case nothing is
 * stored and the second inflation is not started.
 */
package com.ss.android.evvidex.feed.model

import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.feed.view.RecommendUserViewHolder
import kotlin.jvm.internal.Ref

// 提前布局androidx_asynclayoutinflater
internal class FeedListAdapterInflateListener(private val asyncInflaterCount: Ref.IntRef, private val adapter: FeedListAdapter, private val asyncLayoutInflater: AsyncLayoutInflater, private val fragment: BaseHomeFragment) : AsyncLayoutInflater.OnInflateFinishedListener {
    override fun onInflateFinished(view: View, i: Int, group: ViewGroup?) {
        adapter.logInflateTime(adapter.TYPE_SITE_LIST)
        if (!fragment.isDestroyed) {
            adapter.mAsyncInflateViewRecycleBin.put(adapter.TYPE_SITE_LIST, view)
            val resId = BaseViewHolder.getLayoutResId(RecommendUserViewHolder::class.java)
            asyncInflaterCount.element++
            asyncLayoutInflater.inflate(resId, null, object : AsyncLayoutInflater.OnInflateFinishedListener {
                override fun onInflateFinished(view: View, i: Int, group: ViewGroup?) {
                    adapter.logInflateTime(adapter.TYPE_SITE)
                    if (!fragment.isDestroyed) {
                        adapter.mAsyncInflateViewRecycleBin.put(adapter.TYPE_SITE, view)
                    }
                }
            })
        }
    }

}
