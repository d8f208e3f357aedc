/*
 * Pager fragment for the music-album detail screen whose inner list is a
 * HomeMusicAlbumDetailFragment. make packs the referer and PostCard through
 * HomeMusicAlbumDetailFragment.makeBundle. initMusicListFragment hands the child the bundle stored
 * under music_bundle in this fragment's arguments; with no arguments, the child gets none.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle
import com.ss.android.evvidex.common.model.bean.PostCard

class HomeMusicAlbumDetailPagerFragment : BaseMusicAlbumPageFragment() {

    override fun initMusicListFragment(): BaseMusicAlbumListFragment {
        val fragment = HomeMusicAlbumDetailFragment()

        val bundle = arguments

        if (bundle != null) {
            fragment.arguments = bundle.getBundle("music_bundle")
        }
        return fragment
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
        fun make(pageRefer: String, postCard: PostCard): BaseMusicAlbumPageFragment {
            val bundle: Bundle = HomeMusicAlbumDetailFragment.makeBundle(pageRefer, postCard)
            return BaseMusicAlbumPageFragment.make(bundle, HomeMusicAlbumDetailPagerFragment::class.java)
        }
    }
}
