/*
 * Lets the user pick music for a beat photo film and previews it, playing the chosen track over
 * either the user's photos or, when none are picked, the track's downloaded template pictures. The
 * current photo list lives in mPhotoSelectedParam.selectPhotoList, while mTmpSelectedPhotos keeps
 * a longer backup so that trimming to one track's image limit can be undone for another track. The
 * flags mCurrentUserVisible, mCurrentLocalDialogShown and mNeedPauseWhenStart decide between page
 * visibility, the photo picker dialog and lifecycle start which of them may resume or pause
 * playback. An add-picture overlay fades in once playback has looped twice with no photos chosen.
 */
package com.ss.android.evvidex.publish.beat.old

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.music.MediaPlayerController
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.photomovie.view.MusicAlbumPlayerView
import com.ss.android.evvidex.publish.controller.NewPhotoCreatePublishActivity
import com.ss.android.evvidex.publish.controller.SelectMusicFragment
import com.ss.android.evvidex.publish.filter.ParameterizeHorizontalItemDecoration
import com.ss.android.evvidex.publish.model.HotMusicModelAdapter
import com.ss.android.evvidex.publish.model.HotMusicResultModel

import platform.android.extension.bind
import platform.android.extension.getVisible
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.PageLifecycle

/**
 * Overrides hooks of SelectMusicFragment to change selection, playback and photo handling; the
 * inherited fields such as mSelectMusicModel, mPhotoSelectedParam and mFilmAnimViewModel are
 * shared with the parent.
 */
class BeatSelectMusicFragment : SelectMusicFragment() {
    private val mAddPicLayout: View? by bind(R.id.select_music_rl_add_pic_layout)
    private val mLoadingProgressView: ProgressBar? by bind(R.id.filter_pager_pb_loading_progress)
    private val mBackIcon: ImageView? by bind(R.id.iv_add_music_back)
    private val mAddPicBkg: View? by bind(R.id.select_music_v_add_pic_bkg)
    private val mAddPicIcon: View? by bind(R.id.select_music_iv_create_icon)
    private val mAddPicText: View? by bind(R.id.select_music_tv_make_text)
    /**
     * True from opening the photo picker until its listener clears it; while true, visibility
     * changes leave playback alone and needResumeToPlayContinue returns false.
     */
    private var mCurrentLocalDialogShown = false
    /**
     * Set when the picker opens so that the next startOrResume pauses playback once; picker
     * callbacks also clear it.
     */
    private var mNeedPauseWhenStart = false
    private var mCurrentUserVisible = false
    /**
     * Set when the play count reaches 2 and cleared at every playStart; the add-picture overlay
     * needs it together with an empty photo list.
     */
    private var mCurrentPlayCountExceed = false
    /**
     * Backup of the largest recent selection. Example: 9 photos with a 5-image track leaves 5
     * selected, and switching to a 9-image track restores all 9 from here.
     */
    private var mTmpSelectedPhotos: ArrayList<PhotoUpImageItem> = ArrayList()

    override fun getFirstMusicPosition(): Int {
        return 0
    }

    /**
     * Tags the shared parameter with its source and snapshots the incoming photos into a separate
     * list, so later edits to selectPhotoList do not change the backup.
     */
    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        mPhotoSelectedParam?.apply {
            this.from = "bypass_film"
            mTmpSelectedPhotos = ArrayList(this.selectPhotoList)
        }
    }

    /**
     * Both the add-picture layout and the click mask open the photo picker and log the photo
     * count; the layout starts hidden until the play-count logic reveals it.
     */
    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        view.findViewById<View>(R.id.fake_status_bar).setVisible(true)

        val toAct = View.OnClickListener {
            showLocalPhotoDialog()
            PublishLogHelper.newMusicAlbum("start_make", "photo", mSelectMusicModel?.musicId?.toString() ?: "", mPhotoSelectedParam?.selectPhotoList?.size
                    ?: 0)
        }
        mAddPicLayout?.apply {
            setVisible(false)
            setOnClickListener(toAct)
        }
        view.findViewById<View>(R.id.select_music_v_click_mask).setOnClickListener(toAct)
        changeMusicListHeight()
        initMusicPlayView()
        mLoadingProgressView?.apply {
            activity?.let {
                indeterminateDrawable.setColorFilter(ContextCompat.getColor(it, R.color.theme_1), PorterDuff.Mode.MULTIPLY)
            }
            setVisible(false)
        }
        // Called here so the next button matches the photos passed in before any music loads.
        updateNextButton()
        mBackIcon?.setImageResource(R.drawable.ic_exit)
        view.findViewById<TextView>(R.id.select_music_tv_title).text = ""
        activity?.let {
            mHotMusicRecyclerView?.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space; fewer than 2 photos hides it, the same
     * minimum onNextClicked enforces.
     */
    private fun updateNextButton() {
        mPhotoSelectedParam?.apply {
            mSaveLayout.visibility = if (selectPhotoList.size < 2) View.INVISIBLE else View.VISIBLE
        }
    }

    private fun showProgress() {
        mLoadingProgressView?.setVisible(true)
    }

    private fun hideProgress() {
        mLoadingProgressView?.setVisible(false)
    }

    private fun initMusicPlayView() {
        mMusicAlbumPlayerView.setOnPlayListener(object : MusicAlbumPlayerView.OnPlayListener {
            override fun onShowBgPic(index: Int, pos: Int) {
            }

            override fun onShowFrame(pageLifecycle: PageLifecycle?, index: Int, frameCount: Int, pos: Int) {
            }

            override fun onPageLifecycleDeActive(pageLifecycle: PageLifecycle?) {
            }

            // Counts of 2 or more reveal the overlay only when the photo list is empty and the
            // overlay is still hidden, so the fade animation starts once per reveal; lower counts
            // hide it again.
            override fun onPlayCountChanged(newPlayCount: Int) {
                LogcatUtils.e("FTem " + newPlayCount)
                if (newPlayCount >= 2) {
                    mCurrentPlayCountExceed = true
                    val needUpdate = mPhotoSelectedParam?.selectPhotoList?.isEmpty() == true
                    mAddPicLayout?.let {
                        if (needUpdate && !it.getVisible()) {
                            it.setVisible(needUpdate)
                            showAddPicLayoutAnim()
                        }
                    }
                } else {
                    mAddPicLayout?.setVisible(false)
                }
            }
        })
    }

    /**
     * Fades background, icon and text together over 3000 ms with deceleration; the background
     * stops at 0.27 alpha so the preview stays visible behind it.
     */
    private fun showAddPicLayoutAnim() {
        val animatorSet = AnimatorSet()
        val bgAlphaAnim = ObjectAnimator.ofFloat(mAddPicBkg, "alpha", 0f, 0.27f)
        bgAlphaAnim.interpolator = DecelerateInterpolator()
        bgAlphaAnim.duration = 3000
        val iconAlphaAnim = ObjectAnimator.ofFloat(mAddPicIcon, "alpha", 0f, 1f)
        iconAlphaAnim.interpolator = DecelerateInterpolator()
        iconAlphaAnim.duration = 3000
        val textAlphaAnim = ObjectAnimator.ofFloat(mAddPicText, "alpha", 0f, 1f)
        textAlphaAnim.interpolator = DecelerateInterpolator()
        textAlphaAnim.duration = 3000

        animatorSet.play(bgAlphaAnim).with(iconAlphaAnim).with(textAlphaAnim)
        animatorSet.start()
    }

    /**
     * While the picker is open, visibility changes do not touch playback; the picker callbacks
     * resume it instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mCurrentUserVisible = isVisibleToUser
        if (!mCurrentLocalDialogShown) {
            if (isVisibleToUser) {
                PublishLogHelper.newMusicAlbum("visit")
                resumeAnimAndMusic()
            } else {
                pauseAnimAndMusic()
            }
        }
    }

    /**
     * Selects the first loaded track when nothing or the no-music entry is selected, sets its
     * count to the number of photos, or 0 when the parameter or list is null, and refreshes row 0.
     * Playback starts here only if the page is visible, since startPlayWhenLoaded returns false.
     */
    override fun onHotMusicLoadSuccess(data: HotMusicResultModel) {
        super.onHotMusicLoadSuccess(data)
        mHotMusicAdapter?.apply {
            if (!items.isNullOrEmpty()) {
                if (mSelectMusicModel == null || mSelectMusicModel == mNoMusicModel) {
                    mSelectMusicModel = items[0]
                }
                mSelectMusicModel?.setCurrentSelectCount(mPhotoSelectedParam?.selectPhotoList?.run {
                    if (mPhotoSelectedParam == null || mPhotoSelectedParam?.selectPhotoList == null) {
                        0
                    } else {
                        mPhotoSelectedParam?.selectPhotoList?.size
                    }
                } ?: 0)
                mSelectMusicModel?.isSelected = true
                mHotMusicAdapter.notifyItemChanged(0)
                updateSelectMusicView(true)
                if (mCurrentUserVisible) {
                    playStart(mSelectMusicModel)
                }
            }
        }
    }

    /**
     * Adds two conditions to the parent's: no open picker and a visible page.
     */
    override fun needResumeToPlayContinue(): Boolean {
        return !mCurrentLocalDialogShown && mCurrentUserVisible && super.needResumeToPlayContinue()
    }

    /**
     * Spacing comes from 8 dp converted to pixels; at density 2 that is 16 px, so the decoration
     * gets 32, 16 and 32.
     */
    override fun initRecyclerView(recyclerView: RecyclerView?, adapter: HotMusicModelAdapter?) {
        super.initRecyclerView(recyclerView, adapter)
        activity?.let {
            val spaceDp = UiUtils.dip2Px(it, 8f).toInt()
            recyclerView?.addItemDecoration(ParameterizeHorizontalItemDecoration(spaceDp * 2, spaceDp, spaceDp * 2))
        }
    }

    override fun needShowMusicSmallCover(): Boolean {
        return false
    }

    /**
     * Resets the play-count flag and hides the overlay before every start. With an empty photo
     * list it shows progress, downloads the track's templates and only in the callback builds the
     * template frames and calls the parent. A null list, not just a non-empty one, falls to the
     * photo branch. A null track goes straight to the parent.
     */
    override fun playStart(musicModel: MusicModel?) {
        musicModel?.apply {
            mCurrentPlayCountExceed = false
            updateAddPicLayoutStatus()

            if (mPhotoSelectedParam?.selectPhotoList?.isEmpty() == true) {
                // no photos picked yet: play over the music's own template pictures once downloaded
                showProgress()
                FilmTemplateProxy.getInstance().downloadMusicModelTemplates(this@BeatSelectMusicFragment, activity, musicModel) {
                    parseTemplatesToPathList(musicModel)
                    super@BeatSelectMusicFragment.playStart(musicModel)
                    hideProgress()
                }
            } else {
                parsePhotoToPathList()
                super.playStart(musicModel)
            }
        } ?: super.playStart(musicModel)
    }

    /**
     * Shows a placeholder string for no track, the no-music entry or the more-music entry;
     * otherwise the track name and suggestCount joined by six spaces, scrolled as a marquee.
     */
    override fun updateSelectMusicView(userSelect: Boolean) {
        super.updateSelectMusicView(userSelect)
        activity?.apply {
            mMoreMusicView?.apply {
                setTextColor(resources.getColor(R.color.black))
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_black_music, 0)
            }
            mMusicTipTv?.setVisible(false)
            mMusicNameTv.ellipsize = TextUtils.TruncateAt.MARQUEE
            if (mSelectMusicModel == null || mSelectMusicModel == mNoMusicModel || mSelectMusicModel == mMoreMusicModel) {
                mMusicNameTv.text = getString(R.string.default_music_name_recommand_tip)
            } else {
                mMusicNameTv.text = java.lang.String.format("%s      %s", mSelectMusicModel?.musicName, mSelectMusicModel?.suggestCount)
            }
        }
        updateAddPicLayoutStatus()
    }

    override fun needCopyPhotoParam(): Boolean {
        return true
    }

    /**
     * First refreshes the backup if the current list is larger, then rebuilds the list from the
     * backup capped at the track's limit. Example: backup of 7 with limit 4 gives the first 4
     * photos; limit 10 gives all 7.
     */
    private fun changeSelectPhotoOnMusicChange(musicModel: MusicModel?) {
        musicModel?.apply {
            mPhotoSelectedParam?.apply {
                val imageMaxLimit = musicModel.getImageMaxLimit()
                if (mTmpSelectedPhotos.size < selectPhotoList.size) {
                    mTmpSelectedPhotos = ArrayList(selectPhotoList)
                }
                selectPhotoList = if (mTmpSelectedPhotos.size > imageMaxLimit) {
                    ArrayList(mTmpSelectedPhotos.subList(0, imageMaxLimit))
                } else {
                    ArrayList(mTmpSelectedPhotos)
                }
                musicModel.setCurrentSelectCount(selectPhotoList.size)
            }
        }
    }

    /**
     * Fixes the music list to one dimension resource height, replacing whatever the layout set.
     */
    private fun changeMusicListHeight() {
        val layoutParams = mHotMusicRecyclerView.layoutParams
        layoutParams.height = resources.getDimensionPixelSize(R.dimen.beat_music_cell_height_with_gap)
        mHotMusicRecyclerView.layoutParams = layoutParams
    }

    /**
     * Callbacks from the photo picker opened by showLocalPhotoDialog.
     */
    private var mSelectPhotoListener = object : BeatLocalPhotoFragment.BypassSelectPhotoListener {
        // When fromActResult is true, only the photos and overlay are updated; the paused state,
        // playback and the open-picker flag are left as they are.
        override fun onConfirm(selectPhotos: List<PhotoUpImageItem>, fromActResult: Boolean) {
            syncSelectPhotos(selectPhotos)
            mNeedPauseWhenStart = false
            if (!fromActResult) {
                mPlayPaused = false
                resumeAnimAndMusic()
                mCurrentLocalDialogShown = false
            }
            updateAddPicLayoutStatus()
        }

        // Cancel always resumes playback and clears the open-picker flag, keeping the previous
        // photos.
        override fun onCancel() {
            mNeedPauseWhenStart = false
            resumeAnimAndMusic()
            mCurrentLocalDialogShown = false
            updateAddPicLayoutStatus()
        }
    }

    /**
     * Replaces the backup only if an overlapping position differs or the new list is longer.
     * Example: backup [a,b,c] and new [a,b] keeps the backup; new [a,d] replaces it. It then
     * rebuilds frames from the photos, or from the track's templates when empty, and updates the
     * track's count.
     */
    private fun syncSelectPhotos(selectPhotos: List<PhotoUpImageItem>) {
        mPhotoSelectedParam?.apply { selectPhotoList = selectPhotos }

        if (selectPhotoChanged(selectPhotos) || selectPhotos.size > mTmpSelectedPhotos.size) {
            mTmpSelectedPhotos = ArrayList(selectPhotos)
        }
        updateNextButton()
        if (selectPhotos.isNotEmpty()) {
            parsePhotoToPathList()
        } else {
            if (mSelectMusicModel != null) {
                parseTemplatesToPathList(mSelectMusicModel)
            }
        }
        mSelectMusicModel?.apply {
            setCurrentSelectCount(selectPhotos.size)
        }
        mHotMusicAdapter.notifyDataSetChanged()
    }

    /**
     * Feeds the current photos and track to the view model and hands the resolved background list
     * to the player view.
     */
    private fun parsePhotoToPathList() {
        mFilmAnimViewModel.param = mPhotoSelectedParam
        mFilmAnimViewModel.music = mSelectMusicModel
        mFilmAnimViewModel.resolveBgListFromParam()

        setMusicPlayerViewData(this, mFilmAnimViewModel.bgList, null)
    }

    /**
     * Same as parsePhotoToPathList but builds backgrounds from the track's templates; a null track
     * does nothing.
     */
    private fun parseTemplatesToPathList(musicModel: MusicModel?) {
        musicModel?.apply {
            mFilmAnimViewModel.music = this
            mFilmAnimViewModel.resolveBgListFromMusicModelTemplates()
            setMusicPlayerViewData(this@BeatSelectMusicFragment, mFilmAnimViewModel.bgList, null)
        }
    }

    /**
     * Runs after the parent's start handling, so a start that follows opening the picker ends
     * paused; the flag makes this happen only once.
     */
    override fun startOrResume(isStart: Boolean) {
        super.startOrResume(isStart)
        if (mNeedPauseWhenStart) {
            mNeedPauseWhenStart = false
            playPause()
        }
    }

    /**
     * Shown only when the list exists and is empty and playback has looped at least twice since
     * the last start.
     */
    private fun updateAddPicLayoutStatus() {
        mAddPicLayout?.apply {
            val needDisplay = mPhotoSelectedParam?.selectPhotoList?.isEmpty() == true && mCurrentPlayCountExceed
            setVisible(needDisplay)
        }
    }

    /**
     * Compares only the shared prefix by equals, so a list that is just shorter or longer with the
     * same leading photos counts as unchanged.
     */
    private fun selectPhotoChanged(newPhotos: List<PhotoUpImageItem>): Boolean {
        val size = Math.min(newPhotos.size, mTmpSelectedPhotos.size)
        for (i in 0 until size) {
            if (newPhotos[i] != mTmpSelectedPhotos[i]) {
                return true
            }
        }
        return false
    }

    /**
     * Pauses the music, then pauses the player view's animation when the view exists.
     */
    private fun pauseAnimAndMusic() {
        playPause()
        if (mMusicAlbumPlayerView != null) {
            stopOrPause()
        }
    }

    /**
     * Continues in place when paused on the same track tag; otherwise starts again, which
     * re-resolves frames. Does nothing before the view exists or without a track.
     */
    private fun resumeAnimAndMusic() {
        if (isViewCreated && mSelectMusicModel != null) {
            if (mPlayPaused && buildPlayTag() == currentPlayTag()) {
                playContinue()
            } else {
                playStart(mSelectMusicModel)
            }
        }
    }

    /**
     * Sets the picker's maximum to the track's limit and preloads the backup capped at that limit.
     * Example: limit 5 and backup 7 passes the first 5; backup 3 passes the backup list itself. It
     * then marks the picker open, pauses and requests one pause on the next start.
     */
    private fun showLocalPhotoDialog() {
        mSelectMusicModel?.apply {
            this@apply.getImageMaxLimit().let {
                mPhotoSelectedParam?.maxSelectImageCount = it
                val selectedPhotoSize = mTmpSelectedPhotos.size
                if (selectedPhotoSize < 0 || it <= selectedPhotoSize) {
                    mPhotoSelectedParam?.selectPhotoList = ArrayList(mTmpSelectedPhotos.subList(0, it))
                } else {
                    mPhotoSelectedParam?.selectPhotoList = mTmpSelectedPhotos
                }
                mPhotoSelectedParam?.musicModel = mSelectMusicModel
                mDialogFactory.showBypassPhotoSelectFragment(mPhotoSelectedParam, it, mSelectPhotoListener)
                mCurrentLocalDialogShown = true
                pauseAnimAndMusic()
                mNeedPauseWhenStart = true
            }
        }
    }

    /**
     * Tapping the already-selected track opens the picker and returns. For another track it
     * deselects the old one, trims the photos to the new limit, marks and refreshes, and stops
     * playback; it then selects the track and plays it unless it is the no-music entry or
     * isTccMusic, which stop instead.
     */
    override fun onMusicBottomItemClicked(musicModel: MusicModel?) {
        musicModel?.apply {
            if (mSelectMusicModel != null && mSelectMusicModel == musicModel) {
                showLocalPhotoDialog()
                PublishLogHelper.newMusicAlbum("start_make", "music", mSelectMusicModel?.musicId?.toString() ?: "", mPhotoSelectedParam?.selectPhotoList?.size
                        ?: 0)
                return
            }
            if (mSelectMusicModel != null && mSelectMusicModel == musicModel && MediaPlayerController.instance.isPlaying()) {
                if (musicModel == mSelectMusicModel && musicModel.isTccMusic()) {
                    playStop()
                    updateSelectMusicView(true)
                }
            } else {
                // Identity check, while the early return above uses equality.
                if (mSelectMusicModel !== musicModel) {
                    if (mSelectMusicModel != null) {
                        mSelectMusicModel?.isSelected = false
                    }
                    changeSelectPhotoOnMusicChange(musicModel)
                    musicModel.isSelected = true
                    mHotMusicAdapter?.apply { notifyDataSetChanged() }
                    playStop()
                }
                mSelectMusicModel = musicModel
                updateSelectMusicView(true)
                if (mSelectMusicModel !== mNoMusicModel) {
                    if (mSelectMusicModel?.isTccMusic() == false) {
                        playStart(mSelectMusicModel)
                    } else {
                        playStop()
                    }
                } else {
                    playStop()
                }
            }
        }
    }

    companion object {
        /**
         * Passes the bundle as fragment arguments, which parseArguments reads.
         */
        fun newInstance(bundle: Bundle): BeatSelectMusicFragment {
            val fragment = BeatSelectMusicFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Disables the parent's automatic start; onHotMusicLoadSuccess and resumeAnimAndMusic start
     * playback instead.
     */
    override fun startPlayWhenLoaded(): Boolean {
        return false
    }

    /**
     * The parent's handling runs first; moving on needs at least 2 photos, otherwise a toast is
     * shown.
     */
    override fun onNextClicked() {
        super.onNextClicked()
        mPhotoSelectedParam?.apply {
            if (selectPhotoList.size < 2) {
                ToastUtils.show(R.string.please_select_two_photos)
            } else {
                startActivity(NewPhotoCreatePublishActivity.makeIntent(this@BeatSelectMusicFragment, mPhotoSelectedParam))
                PublishLogHelper.enterBeatMusic(selectPhotoList.size)
            }
        }
    }

    /**
     * Builds frames from the photos if any exist, else from the new track's templates, before
     * trimming the list to that track's limit.
     */
    override fun onDialogMusicSelected(musicModel: MusicModel) {
        super.onDialogMusicSelected(musicModel)
        if (mPhotoSelectedParam?.selectPhotoList?.isEmpty() == false) {
            parsePhotoToPathList()
        } else {
            parseTemplatesToPathList(musicModel)
        }
        changeSelectPhotoOnMusicChange(musicModel)
    }

    override fun createHotMusicAdapter(): HotMusicModelAdapter {
        return HotMusicModelAdapter(this, true)
    }

    override fun onMoreMusicClick(fromBottom: Boolean) {
        super.onMoreMusicClick(fromBottom)
        // Logs where the request came from, with an empty music id and -1 as the count.
        PublishLogHelper.newMusicAlbum("select_more_music", if (fromBottom) "music" else "photo", "", -1)
    }
}
