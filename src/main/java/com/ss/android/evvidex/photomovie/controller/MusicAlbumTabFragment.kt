/*
 * Shows the home tab's list of music-album posts and keeps it current from events. The base list
 * fragment pulls pages through getMusicImageList, which requests the album-list URL, and renders
 * them with an adapter tagged "type_home". EventBus handlers run on the main thread and each edit
 * the shared adapter items or the upload state view. A newly published film post goes to the top,
 * a deleted post is removed, and a download that starts shows a floating view. onResume may show a
 * one-time guide and forwards resume and pause to the base playback hooks.
 */
package com.ss.android.evvidex.photomovie.controller

import platform.util.action.Action0
import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.eventbus.FilmVideoDownloadStateEvent
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.find.controller.SearchActivity
import com.ss.android.evvidex.photomovie.model.MusicAlbumListAdapter
import com.ss.android.evvidex.photomovie.model.MusicAlbumResultModel
import com.ss.android.evvidex.photomovie.model.PhotoMovieHttpAgent
import com.ss.android.evvidex.photomovie.view.FilmVideoDownloadStateView

import de.greenrobot.event.EventBus

import platform.android.extension.noDoubleClick
import platform.http.responsehandler.JsonResponseHandler

@PageName("page_film")
class MusicAlbumTabFragment : BaseMusicAlbumListFragment() {

    override fun createPhotoMovieListAdapter(): MusicAlbumListAdapter {
        return MusicAlbumListAdapter(this, pageName, "type_home")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivTitleLeft.setImageResource(R.drawable.ic_search_in_photo_movie)
        // Opens search from the left title icon, then replaces the default transition with a
        // custom enter animation and the out_from_stop exit animation.
        ivTitleLeft.noDoubleClick({
            activity?.apply {
                this@MusicAlbumTabFragment.startActivity(SearchActivity.makeIntent(this, this@MusicAlbumTabFragment))
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
            }
        })
    }

    override fun success(pager: Pager, response: MusicAlbumResultModel) {
    }

    override fun getMusicImageList(pager: Pager, handler: JsonResponseHandler<MusicAlbumResultModel>) {
        PhotoMovieHttpAgent.getMusicAlbumList(Urls.TC_GET_MUSIC_ALBUM_LIST, pager, handler = handler)
    }

    /**
     * Only film uploads update the upload state view, and nothing happens while that view is null.
     */
    fun onEventMainThread(event: PhotoUpLoadProgressEvent) {
        if (!event.isFilm) return
        mUploadStateView?.setProgressState(this, event)
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        if (!event.isFilm()) return
        mUploadStateView?.setPublishBlogState(event)

        // Only a successful publish with a post card changes the list: the card goes in at index 0
        // and the list scrolls to it, so playback is then restarted for the new top item.
        if (event.isSuccess) {
            val postCard = event.mFeedCard?.postCard
            if (postCard != null) {
                mAdapter.apply {
                    items.add(0, postCard)
                    notifyDataSetChanged()
                }
                recyclerView.scrollToPosition(0)

                // 停止旧的播放
                currentPlayStop()
                // 重新初始化播放
                postponePlay()
            }
        }
    }

    fun onEventMainThread(event: BlogDeleteEvent) {
        // 删除指定id
        val post = mAdapter.items.firstOrNull { it.post_id == event.id } ?: return
        mAdapter.apply {
            items.remove(post)
            notifyDataSetChanged()
        }
    }

    fun onEventMainThread(event: FilmVideoDownloadStateEvent) {
        activity?.apply {
            // Only state 1 shows the float view; any other state does nothing here. Its cancel
            // action posts state 0 with the same post card, which comes back through this method
            // and is ignored.
            if (event.state == 1) {
                FilmVideoDownloadStateView(this).apply {
                    setDownloadData(this@MusicAlbumTabFragment, pageName, event.postCard)
                    showFloatView(mContentView)
                    cancelClickAction = Action0 {
                        EventBus.getDefault().post(FilmVideoDownloadStateEvent(0, event.postCard))
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val sharedPref = SharedPrefHelper.getInstance()
        // The guide appears 2000 ms after resume when the testing flag forces it or the "shown"
        // preference is still false. Once the guide is tapped the flag is stored, so later resumes
        // skip the delayed show unless the testing flag is on.
        if (TestingEnvManager.isBubbleAlways
                || !sharedPref.getBoolean("app_show_music_album_list_guide", false)) {
            guideLayout.postDelayed({
                guideLayout.visibility = View.VISIBLE
            }, 2000)
        }
        // The listener is set again on every resume, and each tap hides the guide and saves the
        // flag asynchronously with apply().
        guideLayout.setOnClickListener {
            guideLayout.visibility = View.GONE
            val editor = sharedPref.editor
            editor.putBoolean("app_show_music_album_list_guide", true)
            editor.apply()
        }
        resumeCalled()
    }

    override fun onPause() {
        super.onPause()
        pauseCalled()
    }

    override fun isInPagerAdapter(): Boolean = true

    companion object {
        /**
         * Builds this tab's arguments from the page referrer, and MusicAlbumTabPagerFragment.make
         * reuses them.
         */
        @JvmStatic
        fun makeBundle(pageRefer: PageRefer): Bundle = pageRefer.newBundle()
    }
}
