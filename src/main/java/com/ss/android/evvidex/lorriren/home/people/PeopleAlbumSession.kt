package com.ss.android.evvidex.lorriren.home.people

import cn.lorriren.domain.core.entity.AssetEntry
import com.ss.android.evvidex.lorriren.home.cloud.LorrirenImageGridAdapter
import com.ss.android.evvidex.lorriren.home.cloud.MediaItem
import com.ss.android.evvidex.lorriren.home.cloud.MediaSession
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi
import io.reactivex.disposables.Disposable
import platform.http.PageLifecycle
import platform.http.result.IResult

/**
 * The local photos of one person, as the person grid shows them; the whole album comes in one
 * response, so there is never more to load.
 */
class PeopleAlbumSession : MediaSession {
    var adapter: LorrirenImageGridAdapter? = null

    /** TCLorrirenApi holds result callbacks weakly, so the pending one is kept here. */
    private var pending: ((List<AssetEntry>?, IResult) -> Unit)? = null

    override val items: List<MediaItem> get() = adapter?.data ?: emptyList()
    override val totalCount: Int get() = items.count { it.type != 0 }
    override fun hasMore() = false
    override fun loadMore(lifecycle: PageLifecycle, callback: (IResult) -> Unit) {}

    fun loadAlbumContentList(lifecycle: PageLifecycle, disposableCallback: (Disposable) -> Unit, peopleId: Long,
                             callback: (List<MediaItem>, IResult) -> Unit) {
        val resultCallback = { list: List<AssetEntry>?, result: IResult ->
            callback(MediaItem.withHeaders(list?.map { MediaItem.fromLocal(it) } ?: emptyList()), result)
        }
        pending = resultCallback
        TCLorrirenApi.fetchAssetsByPeople(lifecycle, disposableCallback, peopleId, resultCallback)
    }

    companion object {
        @JvmStatic
        var currentSession: PeopleAlbumSession? = null

        /** Makes a session current for this grid when none is. */
        @JvmStatic
        fun attachAdapter(adapter: LorrirenImageGridAdapter) {
            (currentSession ?: PeopleAlbumSession().also { currentSession = it }).adapter = adapter
        }

        @JvmStatic
        fun current(): MediaSession? = currentSession
    }
}
