/*
 * Supplies the pager page that wraps the same-music list fragment. make stores the MusicModel in
 * the given bundle and hands it to the base class factory. initMusicListFragment later gives the
 * list fragment the bundle found under "music_bundle" in this fragment's arguments, and resume and
 * pause are forwarded to the page hooks.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle

import com.ss.android.evvidex.common.model.bean.MusicModel

class MusicAlbumSameListDetailPagerFragment : BaseMusicAlbumPageFragment() {

    override fun initMusicListFragment(): BaseMusicAlbumListFragment {
        val musicAlbumSameListDetailFragment = MusicAlbumSameListDetailFragment()
        if (arguments != null) {
            val bundle = arguments?.getBundle("music_bundle")
            musicAlbumSameListDetailFragment.setArguments(bundle)
        }
        return musicAlbumSameListDetailFragment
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
        fun make(bundle: Bundle, musicModel: MusicModel): BaseMusicAlbumPageFragment {
            val musicBundle = MusicAlbumSameListDetailFragment.makeBundle(bundle, musicModel)
            return BaseMusicAlbumPageFragment.make(musicBundle, MusicAlbumSameListDetailPagerFragment::class.java)
        }
    }
}
