/*
 * List fragment for a music-album detail page that loads the album list for one post and shows
 * that post as the first item. The PostCard comes from the arguments written by makeBundle. It is
 * read in onViewCreated before firstLoad, so getMusicImageList can send its post id. When page 0
 * arrives, the card is inserted once at position 0. A BlogDeleteEvent removes the matching post
 * from the adapter.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.BackHandledInterface
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.photomovie.model.MusicAlbumListAdapter
import com.ss.android.evvidex.photomovie.model.MusicAlbumResultModel
import com.ss.android.evvidex.photomovie.model.PhotoMovieHttpAgent
import platform.http.responsehandler.JsonResponseHandler

@PageName("page_home_music_detail")
class HomeMusicAlbumDetailFragment : BaseMusicAlbumListFragment(), BackHandledInterface {

    /**
     * Guards the one-time insertion of postCard at the head of the list, so a later page-0 reload
     * does not add it again.
     */
    private var addOnce = false
    private var postCard: PostCard? = null

    override fun createPhotoMovieListAdapter(): MusicAlbumListAdapter {
        return MusicAlbumListAdapter(this, pageName, "type_normal")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        postCard = arguments?.getSerializable(KEY_POST_CARD) as PostCard?
        firstLoad()
    }


    override fun getMusicImageList(pager: Pager, handler: JsonResponseHandler<MusicAlbumResultModel>) {
        PhotoMovieHttpAgent.getMusicAlbumList(Urls.TC_GET_MUSIC_ALBUM_LIST, pager, postCard?.post_id?: "", handler)
    }

    override fun success(pager: Pager, response: MusicAlbumResultModel) {
        // Only page 0 triggers the insertion, and only once per instance. The comment popup for
        // the card follows right after.
        if (postCard != null && pager.page == 0 && !addOnce) {
            addOnce = true
            mAdapter.add(0, postCard)
            mAdapter.notifyDataSetChanged()

            showCommentPopupIfFromComment(postCard!!)

        }
    }

    override fun onResume() {
        super.onResume()
        resumeCalled()
    }

    override fun onPause() {
        super.onPause()
        pauseCalled()
    }

    /**
     * As a back-handled host, this fragment reports no selected child and ignores any
     * registration.
     */
    override fun getSelectedFragment(): BackHandledFragment? {
        return null
    }

    override fun setSelectedFragment(selectedFragment: BackHandledFragment?) {

    }

    override fun isInPagerAdapter(): Boolean {
        return true
    }

    /**
     * Matches items by post_id. If nothing matches, the list is unchanged, but the adapter is
     * still refreshed.
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        val list = mAdapter.items
        val postCard = list.find { postCard -> postCard.post_id == event.id }

        if (postCard != null) {
            list.remove(postCard)
        }

        mAdapter.notifyDataSetChanged()
    }

    companion object {

        val KEY_POST_CARD = "post_card"

        @JvmStatic
        fun makeBundle(pageRefer: String, postCard: PostCard): Bundle {
            val bundle = Bundle()
            bundle.putString("referer", pageRefer)
            bundle.putSerializable(HomeMusicAlbumDetailFragment.KEY_POST_CARD, postCard)
            return bundle
        }
    }
}
