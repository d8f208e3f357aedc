/*
 * Fragment that picks background music for a photo post. It puts the no-music entry at the head of
 * the hot music list, so real tracks start at index 1. It shows a one-time guide dialog anchored
 * on the second row when that row is a time music item. Taps on bottom items update the shared
 * mSelectMusicModel and the selected flags, then start or stop playback. playStart feeds that same
 * selection into mFilmAnimViewModel before the base class plays it. Tapping next opens the publish
 * screen with mPhotoSelectedParam.
 */
package com.ss.android.evvidex.publish.controller

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.music.MediaPlayerController
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.publish.model.HotMusicModelAdapter
import com.ss.android.evvidex.publish.model.HotMusicResultModel

class NormalSelectMusicFragment : SelectMusicFragment() {

    companion object {
        /**
         * Wraps a bundle, usually one from newBundle, as the arguments of a new fragment.
         */
        fun newInstance(bundle: Bundle): SelectMusicFragment {
            val fragment = NormalSelectMusicFragment()
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun newBundle(photoSelectedPram: PhotoSelectedPram, referer: String): Bundle {
            val bundle = Bundle()
            bundle.putString("referer", referer)
            bundle.putSerializable("photo_selected_pram", photoSelectedPram)
            return bundle
        }
    }

    override fun initializeView(view: View, otherParam: Bundle?) {
        super.initializeView(view, otherParam)

        // Index 0 is reserved for the no-music entry, which is why showMusicTip looks at items[1]
        // and child 1.
        mHotMusicAdapter.add(0, mNoMusicModel)
    }

    override fun createHotMusicAdapter(): HotMusicModelAdapter {
        return HotMusicModelAdapter(this, false)
    }

    override fun onHotMusicLoadSuccess(data: HotMusicResultModel) {
        super.onHotMusicLoadSuccess(data)
        // Proceeds when the response has songs and the adapter is still empty, or when the adapter
        // holds exactly one item. For example, a list holding only the no-music entry has
        // itemCount 1, so the tip is scheduled.
        if (!((mHotMusicAdapter != null
                && data.list?.isNotEmpty() == true
                && mHotMusicAdapter!!.itemCount == 0)
                        || mHotMusicAdapter!!.itemCount == 1)
        ) {
            return
        }
        // Posting waits until the list has laid out its rows, since showMusicTip needs child views
        // to anchor the dialog.
        mHotMusicRecyclerView.post { showMusicTip() }
    }

    private fun showMusicTip() {
        val tipInfo = AppSettingManager.instance().appTipInfo
        // Shown only while the stored flag is set, unless the testing environment forces bubbles
        // on.
        if (!tipInfo.showCreateMusicFilmTip && !TestingEnvManager.isBubbleAlways()) {
            return
        }

        val items = mHotMusicAdapter.items
        if (items.size <= 1 || !items[1].isTimeMusic() || !isViewCreated() || mHotMusicRecyclerView == null) {
            return
        }

        if (mHotMusicRecyclerView.childCount <= 1) {
            return
        }

        mDialogFactory.showCreateMusicGuideDialog(
            mHotMusicRecyclerView.getChildAt(
                1
            )
        )
        // Clearing and saving the flag keeps the guide from appearing again.
        tipInfo.showCreateMusicFilmTip = false
        AppSettingManager.instance().modifyAppTip(tipInfo)
    }

    override fun playStart(musicModel: MusicModel?) {
        // The view model must hold the current selection before resolving backgrounds; Tcc music
        // skips passing bgList to the player view.
        mFilmAnimViewModel.music = mSelectMusicModel
        mFilmAnimViewModel.resolveBgListFromParam()
        if (musicModel == null || !musicModel.isTccMusic()) {
            setMusicPlayerViewData(this, mFilmAnimViewModel.bgList, null)
        }
        super.playStart(musicModel)
    }

    override fun onNextClicked() {
        super.onNextClicked()

        // Nothing happens when no photo parameter exists; the log records how many photos were
        // selected.
        mPhotoSelectedParam?.let {
            startActivity(NewPhotoCreatePublishActivity.makeIntent(this, it))
            PublishLogHelper.enterEdit(pageName, it.selectPhotoList.size, false, it.tryFilter)
        }
    }

    override fun onMusicBottomItemClicked(musicModel: MusicModel?) {
        super.onMusicBottomItemClicked(musicModel)
        musicModel ?: return

        // Tapping the selected item while it plays only stops Tcc music; other music keeps
        // playing.
        if (mSelectMusicModel != null && mSelectMusicModel == musicModel && MediaPlayerController.instance.isPlaying()) {
            if (musicModel == mSelectMusicModel && musicModel.isTccMusic()) {
                playStop()
                updateSelectMusicView(true)
            }
        } else {
            // The check is by reference; the old item is deselected and the new one marked before
            // the list is redrawn.
            if (mSelectMusicModel !== musicModel) {
                mSelectMusicModel?.isSelected = false
                musicModel.isSelected = true
                mHotMusicAdapter.notifyDataSetChanged()
            }

            mSelectMusicModel = musicModel

            updateSelectMusicView(true)
            // The no-music entry just stops playback. Any other item stops the current track
            // first, then plays it unless it is Tcc music.
            if (mSelectMusicModel !== mNoMusicModel) {
                stopOrPause()
                if (!musicModel.isTccMusic()) {
                    playStart(musicModel)
                } else {
                    playStop()
                }
                LogFacade.clickMusicSelect("music_add", "use", musicModel.musicId)
            } else {
                playStop()
            }
        }
    }

    override fun onMoreMusicClick(fromBottomList: Boolean) {
        super.onMoreMusicClick(fromBottomList)
        LogFacade.clickMusicSearch("more", "")
    }
}
