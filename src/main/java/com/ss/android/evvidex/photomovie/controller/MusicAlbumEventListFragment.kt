/*
 * Shows an event's post cards and pages in more through a PostPager built by reflection from a
 * class stored in the arguments. The pager fragment hands over the first cards by setting
 * mMusicAlbumList; firstLoad shows them and scrolls to mPosition, or falls back to the base load
 * when none were given. Each later load uses mCursor and mPage, keeps only music cards and appends
 * them. State goes out and back in through makeBundle's keys, and the base class's Pager-based
 * load and success hooks are left empty.
 */
package com.ss.android.evvidex.photomovie.controller

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.photomovie.model.MusicAlbumListAdapter
import com.ss.android.evvidex.photomovie.model.MusicAlbumResultModel

import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 活动底下的播单列表页
 */

@PageName("action_music_feed")
class MusicAlbumEventListFragment : BaseMusicAlbumListFragment() {
    companion object{
        const val KEY_REFER = "referer"
        const val KEY_EVENT_ID = "event_id"
        const val KEY_EVENT_NAME = "event_name"
        const val KEY_PAGE = "page"
        const val KEY_POSITION = "position"

        /**
         * An empty event id or name is left out, and the pager class is stored only when given;
         * the literal "cursor" and "pager" keys must match the ones onCreate reads.
         */
        @JvmStatic
        fun makeBundle(referer:String,eventId: String?,eventName:String?,
                       cursor:Bundle? = null,pagerCls:Class<*>? = null,page:Int = 0,
                       position:Int = 0):Bundle{
            val bundle = Bundle()
            if (!eventId.isNullOrEmpty()){
                bundle.putString(KEY_EVENT_ID,eventId)
            }
            if (!eventName.isNullOrEmpty()){
                bundle.putString(KEY_EVENT_NAME,eventName)
            }
            bundle.putString(KEY_REFER,referer)
            bundle.putInt(KEY_PAGE,page)
            bundle.putBundle("cursor",cursor)
            pagerCls?.let { cls ->
                bundle.putSerializable("pager",cls)
            }
            bundle.putInt(KEY_POSITION,position)
            return bundle
        }
    }

    private var mCursor: Bundle? = null
    private var mEventId:String? = null
    private var mEventName:String? = null

    var mMusicAlbumList: ArrayList<PostCard>? = null

    /**
     * Page index sent to the pager; onCreate overwrites it from the bundle, where makeBundle
     * defaults to 0, and each successful load adds one.
     */
    var mPage = 1

    private var mPostPager:PostPager? = null
    private var mPagerCls: Class<*>? = null


    override fun createPhotoMovieListAdapter(): MusicAlbumListAdapter {
        return MusicAlbumListAdapter(this,pageName, "type_normal")
    }

    override fun getMusicImageList(isLoadMore: Boolean) {
        if (mAdapter.isLoading) {
            return
        }
        // Without a cursor or a pager nothing is requested and the loading flag stays clear.
        val cursor = mCursor ?: return
        val pager = mPostPager ?: return
        mAdapter.isLoading = true
        // isLoadMore is not read; every call requests page mPage.
        pager.loadMore(cursor,mPage,this as PageLifecycle,Action1<List<PostCard>> { postCardList->
            mAdapter.isLoading = false
            // The page advances even when filtering leaves nothing, so a page holding only text
            // cards still moves the next call on.
            mPage += 1
            val filterList = ArrayList<PostCard>()
            for (postCard in postCardList) {
                if (postCard.type != "text" && postCard.musicModel != null) {
                    filterList.add(postCard)
                }
            }
            if (!filterList.isEmpty()){
                // After firstLoad the adapter holds mMusicAlbumList itself, so adding to both
                // would double every card; only a separate list gets its own copy.
                if (mAdapter.items !== mMusicAlbumList) {
                    mMusicAlbumList?.addAll(filterList)
                }
                mAdapter.items.addAll(filterList)
                mAdapter.notifyDataSetChanged()
            }
        }, Action0 {
            // Clearing the flag lets a later call retry the same page, since mPage was not
            // advanced.
            mAdapter.isLoading = false
            ToastUtils.show("加载失败...")
        })
    }

    override fun getMusicImageList(pager: Pager, handler: JsonResponseHandler<MusicAlbumResultModel>) {
        //do nothing
    }

    override fun isInPagerAdapter(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over arguments; onSaveInstanceState writes the same keys.
        val mBundle = savedInstanceState ?: arguments
        if (mBundle == null){
            activity?.finish()
        }else{
            mEventId = mBundle.getString(KEY_EVENT_ID)
            mEventName = mBundle.getString(KEY_EVENT_NAME)
            mPage = mBundle.getInt(KEY_PAGE)
            mPosition = mBundle.getInt(KEY_POSITION)
            mCursor = mBundle.getBundle("cursor")
            // A value that is not a Class gives null and no pager; newInstance needs an accessible
            // no-argument constructor and throws otherwise.
            mPagerCls = mBundle.getSerializable("pager") as? Class<*>
            mPagerCls?.let{
                mPostPager = it.newInstance() as? PostPager
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the keys from makeBundle are written; the card list itself is not saved here.
        outState.putAll(makeBundle(mReferer,mEventId,
                mEventName,mCursor,mPagerCls,mPage,mPosition
        ))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        freshLayout.isEnabled = false
        this.firstLoad()
    }

    override fun firstLoad() {
        if (mMusicAlbumList != null && !mMusicAlbumList!!.isEmpty()){
            // The adapter now shares this list object, which the append step in getMusicImageList
            // relies on.
            mAdapter.items = mMusicAlbumList as ArrayList<PostCard>
            mAdapter.notifyDataSetChanged()
            // Scrolls only when the saved position fits: with 5 cards, position 7 leaves the
            // scroll as it is.
            if (mPosition < mAdapter.items.size){
                recyclerView.scrollToPosition(mPosition)
            }

            postponePlay()

        }else{
            super.firstLoad()
        }
    }

    override fun onBackPressed(): Boolean = false

    override fun success(pager: Pager, response: MusicAlbumResultModel) {
        //do nothing
    }

    override fun onResume() {
        super.onResume()
        this.resumeCalled()
    }

    override fun onPause() {
        super.onPause()
        this.pauseCalled()
    }
}
