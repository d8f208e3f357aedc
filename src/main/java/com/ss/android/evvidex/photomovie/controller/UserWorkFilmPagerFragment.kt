/*
 * Pager page that builds a UserWorkFilmListFragment for its content and passes it the PostCard
 * list given to make, reporting page resume and pause along with its own lifecycle.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle
import com.ss.android.evvidex.common.model.bean.PostCard

class UserWorkFilmPagerFragment : BaseMusicAlbumPageFragment() {

    override fun initMusicListFragment(): BaseMusicAlbumListFragment =
            UserWorkFilmListFragment().let {  fragment ->
                arguments?.let { fragment.arguments = it.getBundle("music_bundle") }
                fragment.mMusicAlbumList = mMusicAlbumList
                fragment
            }

    override fun onResume() {
        super.onResume()
        onPageResume()
    }

    override fun onPause() {
        super.onPause()
        onPagePause(pageRefer)
    }

    companion object {

        @JvmStatic
        fun make(bundle: Bundle, list: ArrayList<PostCard>) : BaseMusicAlbumPageFragment {
            val mBundle = Bundle();
            mBundle.putAll(bundle)

            return BaseMusicAlbumPageFragment.make(mBundle, UserWorkFilmPagerFragment::class.java).apply {
                mMusicAlbumList =  list
            }
        }
    }
}
