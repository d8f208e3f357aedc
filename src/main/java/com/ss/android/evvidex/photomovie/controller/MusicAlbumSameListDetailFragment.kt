/*
 * Loads and shows the posts made with one music track, and keeps their list between visits.
 * onCreate reads the MusicModel from the arguments. If an earlier visit cached data for the same
 * music id, it restores the pager, item list and scroll position. firstLoad then either shows that
 * cache or falls back to the base loading path. onBackPressed writes a new snapshot of the adapter
 * items and the first visible position back to the same cache.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle

import com.ss.android.evvidex.common.app.SpipeData
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.photomovie.model.MusicAlbumListAdapter
import com.ss.android.evvidex.photomovie.model.MusicAlbumListPram
import com.ss.android.evvidex.photomovie.model.MusicAlbumResultModel
import com.ss.android.evvidex.photomovie.model.PhotoMovieHttpAgent

import platform.http.responsehandler.JsonResponseHandler

@PageName("page_film_bgm_film")
class MusicAlbumSameListDetailFragment : BaseMusicAlbumListFragment() {

    public var mMusicAlbumList: ArrayList<MultiplePostStaggeredItem>? = null

    private var musicModel: MusicModel? = null
    private var musicId: String? = null
    var postion = 0

    override fun createPhotoMovieListAdapter(): MusicAlbumListAdapter {
        return MusicAlbumListAdapter(this, pageName, "type_normal")
    }

    override fun getMusicImageList(pager: Pager, handler: JsonResponseHandler<MusicAlbumResultModel>) {
        // Without a model no request is made, so the handler is never called.
        if (musicModel != null) {
            PhotoMovieHttpAgent.getMusicAlbumPostList(pager, musicId, handler)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val musicModel: MusicModel? = arguments!!.getSerializable(KEY_MUSIC_MODEL) as MusicModel?
        if (musicModel == null || musicModel.musicId == 0L) {
            activity?.finish()
            return
        }
        this.musicModel = musicModel
        musicId = musicModel.musicId.toString()

        // Restore the list state cached when the page was left
        val dataPram = SpipeData.instance().getMusicAlbumData(musicId)
        // The cache is keyed by music id, and anything other than a MusicAlbumListPram is ignored,
        // so the page loads from scratch.
        if (dataPram is MusicAlbumListPram) {
            val pageData: MusicAlbumListPram = (dataPram as? MusicAlbumListPram)!!
            mPager = pageData.pager
            mMusicAlbumList = pageData.list
            postion = pageData.postion
        }
    }


    override fun firstLoad(): Unit {
        // With no cached items, the base class loads the first page.
        if (mMusicAlbumList == null || mMusicAlbumList!!.isEmpty()) {
            super.firstLoad()
        } else if (mMusicAlbumList != null && !mMusicAlbumList!!.isEmpty()) {
            var posts: ArrayList<PostCard> = arrayListOf()

            mMusicAlbumList?.forEach {
                // Items without a post card are skipped, so adapter positions can differ from
                // positions in the cached list.
                if (it != null && it.postCard != null) {
                    posts.add(it.postCard!!)
                }
            }

            mAdapter.setItems(posts)
            // The saved position is used only when it lies inside the list; e.g. a saved 5 with 3
            // items means no scroll.
            if (postion < mAdapter.items.size) {
                recyclerView.scrollToPosition(postion)
            }
            postponePlay()
        }
    }

    override fun success(pager: Pager, response: MusicAlbumResultModel): Unit {

    }

    override fun onBackPressed(): Boolean {
        var posts: ArrayList<MultiplePostStaggeredItem> = arrayListOf()

        mAdapter.items.forEach {
            posts.add(MultiplePostStaggeredItem(it))
        }
        val firstChild = recyclerView.getChildAt(0)
        // An empty list has no child, so the position falls back to 0; a child with no adapter
        // position gives -1, which coerceAtLeast turns into 0.
        val firstPosition = if (firstChild != null) recyclerView.getChildAdapterPosition(firstChild) else 0
        val data = MusicAlbumListPram(pager = mPager, list = posts, postion = firstPosition.coerceAtLeast(0))
        SpipeData.instance().setMusicAlbumData(musicId, data)
        // Returning false leaves the back press unconsumed, so normal back handling continues.
        return false
    }

    override fun onResume() {
        super.onResume()
        resumeCalled()
    }

    override fun onPause() {
        super.onPause()
        pauseCalled()
    }

    override fun isInPagerAdapter(): Boolean {
        return true
    }

    companion object {

        @JvmStatic
        val KEY_MUSIC_MODEL = "music_model"

        @JvmStatic
        public fun makeBundle(bundle: Bundle, musicModel: MusicModel): Bundle {
            bundle.putSerializable(KEY_MUSIC_MODEL, musicModel)
            return bundle
        }
    }
}
