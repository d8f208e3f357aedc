/*
 * Builds the event pager screen and its list child, handing the same card list object down. make
 * copies the caller's bundle into new arguments, creates the fragment through the base factory and
 * attaches the cards; initMusicListFragment gives the child the nested "music_bundle" arguments
 * and that list. Resume and pause are forwarded to the page callbacks.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle

import com.ss.android.evvidex.common.model.bean.PostCard

import java.util.ArrayList

import kotlin.jvm.JvmStatic

class MusicAlbumEventPagerFragment : BaseMusicAlbumPageFragment(){

    companion object {

        @JvmStatic
        fun make(bundle: Bundle, postCardList: ArrayList<PostCard>): BaseMusicAlbumPageFragment {
            val args = Bundle()
            args.putAll(bundle)
            val photoMovieEventPagerFragment = BaseMusicAlbumPageFragment.make(args, MusicAlbumEventPagerFragment::class.java)
            photoMovieEventPagerFragment.mMusicAlbumList = postCardList
            return photoMovieEventPagerFragment
        }
    }


    override fun initMusicListFragment(): BaseMusicAlbumListFragment {
        return MusicAlbumEventListFragment().apply {
            arguments = this@MusicAlbumEventPagerFragment.arguments?.getBundle("music_bundle")
            mMusicAlbumList = this@MusicAlbumEventPagerFragment.mMusicAlbumList
        }
    }

    override fun onResume() {
        super.onResume()
        super.onPageResume()
    }

    override fun onPause() {
        super.onPause()
        onPagePause(pageRefer)
    }
}
