/*
 * Shows a user's films as a list page whose items are handed in directly. make stores the PostCard
 * list in a field and copies the arguments into a new Bundle. onCreate reads the pager flag and
 * start position from saved state or from the arguments, and firstLoad shows the list and scrolls
 * to that position. An EditPicBlogEvent is merged into the item with the same post_id. The list is
 * kept only in a field, so after recreation firstLoad falls back to the base class load.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.photomovie.model.MusicAlbumListAdapter
import com.ss.android.evvidex.photomovie.model.MusicAlbumResultModel
import com.ss.android.evvidex.photomovie.view.MusicAlbumViewHolder
import platform.http.responsehandler.JsonResponseHandler

@PageName("user_page_film")
class UserWorkFilmListFragment : BaseMusicAlbumListFragment() {

    var mIsInPagerAdapter: Boolean = false
    override fun isInPagerAdapter(): Boolean {
        return mIsInPagerAdapter
    }

    override fun createPhotoMovieListAdapter(): MusicAlbumListAdapter =
        MusicAlbumListAdapter(this, pageName, "type_user")

    var mMusicAlbumList: ArrayList<PostCard>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state, written by onSaveInstanceState through makeBundle, takes priority over the
        // arguments; if there is neither, the host activity is closed and nothing is read.
        val intent = savedInstanceState ?: arguments
        if (intent == null) {
            activity?.finish()
            return
        }
        mIsInPagerAdapter = intent.getBoolean(KEY_IS_IN_PAGER_ADAPTER, false)
        // A missing position reads as 0, the top of the list.
        mPosition = intent.getInt(KEY_POSITION)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putAll(makeBundle(mReferer, mIsInPagerAdapter, mPosition))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        freshLayout.isEnabled = false
        firstLoad()
    }

    override fun firstLoad() {
        mMusicAlbumList?.let {
            if (it.isNotEmpty()) {
                mAdapter.setItems(it)
                mAdapter.notifyDataSetChanged()
                // The guard keeps scrollToPosition inside the list: with 5 items and a position of
                // 7, the items still show but the list is not scrolled.
                if (mPosition < mAdapter.items.size) {
                    recyclerView.scrollToPosition(mPosition)
                }
                postponePlay()
                // Returning here skips super.firstLoad, so a nonempty handed-in list is shown as
                // it is; a null or empty list falls through to the base load.
                return
            }
        }
        super.firstLoad()
    }

    override fun showFilmShareDialog(holder: MusicAlbumViewHolder) {
        mDialogFactory.showFilmShareDialog(mShareMusicAlbumDialogListener, holder.getItem())
    }

    fun onEventMainThread(event: EditPicBlogEvent) {
        event.postCard?.let { postCard ->
            val posts = mAdapter.items
            // Items are matched by post_id; indexOfFirst gives -1 when the edited post is not in
            // this list, and the event is then ignored.
            val index = posts.indexOfFirst { post -> postCard.post_id == post.post_id  }

            if (index != -1) {
                // Only the edited fields are copied onto the existing item, so the same object
                // stays in the adapter list.
                posts[index]?.let {
                    it.title = postCard.title
                    it.content = postCard.content
                    it.tags = postCard.tags
                    it.excerpt = postCard.excerpt
                    it.image_count = postCard.image_count
                    it.images = postCard.images
                    it.mItemList = postCard.mItemList
                    it.musicModel = postCard.musicModel
                }

                mAdapter.setItems(posts)
                activity?.finish()
            }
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

    override fun onBackPressed(): Boolean = false

    override fun success(pager: Pager, response: MusicAlbumResultModel) {
    }

    override fun getMusicImageList(pager: Pager, handler: JsonResponseHandler<MusicAlbumResultModel>) {
    }

    override fun getMusicImageList(isLoadMore: Boolean) {
    }

    companion object {
        const val KEY_IS_IN_PAGER_ADAPTER = "is_in_pager_adapter"
        const val KEY_POSITION = "position"
        const val KEY_REFER = "referer"

        @JvmStatic
        fun makeBundle(referer: String, isInPagerAdapter: Boolean, position: Int = 0): Bundle {
            return Bundle().apply {
                putString(KEY_REFER, referer)
                putBoolean(KEY_IS_IN_PAGER_ADAPTER, isInPagerAdapter)
                putInt(KEY_POSITION, position)
            }
        }


        @JvmStatic
        fun make(bundle: Bundle, postCardList: ArrayList<PostCard>) = UserWorkFilmListFragment().apply {
            // Copying into a new Bundle keeps later changes to the caller's bundle out of the
            // arguments. The list goes into a field rather than the arguments, so it is not saved
            // with the fragment's state.
            var mBundle = Bundle()
            mBundle.putAll(bundle)
            mMusicAlbumList = postCardList
            arguments = mBundle
        }

    }
}
