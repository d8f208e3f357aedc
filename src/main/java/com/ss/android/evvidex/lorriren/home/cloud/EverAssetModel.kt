package com.ss.android.evvidex.lorriren.home.cloud

import cn.lorriren.domain.core.entity.Album
import cn.lorriren.network.response.NAssetsResponse
import cn.lorriren.network.response.NTagsResponse
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi
import platform.http.PageLifecycle
import platform.http.result.IResult
import platform.http.result.SucceedResult

/**
 * The cloud album shown in the time-album grid: pages of one tag's assets (tag 0 is every asset)
 * and the user's albums. Its items are the grid adapter's data, so the picture detail pages
 * through what the grid shows and its loadMore fills the grid too.
 */
class EverAssetModel : MediaSession {
    var adapter: LorrirenImageGridAdapter? = null
        private set
    private var albumId = defaultAlbumId()
    private var next: String? = null
    private var more = false
    private var lastKey: String? = null

    override val items: List<MediaItem> get() = adapter?.data ?: emptyList()
    override val totalCount: Int get() = items.count { it.type != 0 }
    override fun hasMore() = more

    fun loadAlbumImages(lifecycle: PageLifecycle, albumId: Long, isLoadMore: Boolean, callback: (List<MediaItem>, IResult) -> Unit) {
        if (!isLoadMore || albumId != this.albumId) {
            this.albumId = albumId
            next = null
            lastKey = null
        }
        TCLorrirenApi.getAssets(lifecycle, albumId, next) { response: NAssetsResponse?, result: IResult ->
            var list: List<MediaItem> = emptyList()
            if (result is SucceedResult && response != null) {
                next = response.pagination?.next
                more = response.pagination?.has_more ?: false
                val images = response.data?.assets?.map { MediaItem.fromCloud(it) } ?: emptyList()
                list = MediaItem.withHeaders(images, lastKey)
                lastKey = images.lastOrNull()?.dateKey ?: lastKey
            }
            callback(list, result)
        }
    }

    override fun loadMore(lifecycle: PageLifecycle, callback: (IResult) -> Unit) {
        loadAlbumImages(lifecycle, albumId, true) { list, result ->
            adapter?.addData(list)
            callback(result)
        }
    }

    /**
     * The first album is the time album with every asset; the user's own albums (tag type 100)
     * follow.
     */
    fun loadAlbums(lifecycle: PageLifecycle, callback: (List<Album>, IResult) -> Unit) {
        TCLorrirenApi.getTags(lifecycle) { response: NTagsResponse?, result: IResult ->
            val albums = arrayListOf(Album.create(defaultAlbumId(), 1, 0, "时光相册", null, false, 0))
            response?.data?.tags?.filter { it.type == 100 }?.mapTo(albums) { it.toAlbum() }
            callback(albums, result)
        }
    }

    companion object {
        private var current: EverAssetModel? = null

        @JvmStatic
        fun current(): EverAssetModel? = current

        @JvmStatic
        fun setCurrent(model: EverAssetModel?) {
            current = model
        }

        /** Makes a model current for this grid when none is. */
        @JvmStatic
        fun setAdapter(adapter: LorrirenImageGridAdapter) {
            (current ?: EverAssetModel().also { current = it }).adapter = adapter
        }

        @JvmStatic
        fun defaultAlbumId(): Long = 0L
    }
}
