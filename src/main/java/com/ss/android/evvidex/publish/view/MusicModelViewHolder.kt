/*
 * Binds one music list row from a MusicModel and drives a spinning-cover effect for the selected
 * entry. updateWithItem sets the texts, picks a cover source and switches the row between its
 * selected and idle looks, calling startAnimate or stopAnimate along the way. Rotation state lives
 * in mIsRotate, mRotateAnimator and mCurrentPlayTime. Both animation methods check mIsRotate
 * first, so a repeated call in the same state does nothing. The spin only starts while
 * pageLifecycle reports active, so it should be assigned before binding.
 */
package com.ss.android.evvidex.publish.view

import android.text.TextUtils
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.nineoldandroids.animation.ObjectAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity

import platform.http.PageLifecycle

import widget.RoundedImageView

class MusicModelViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val loadingIndicatorView: SLoadingIndicatorView by bind(itemView, R.id.loading_view)

    private val mMusicLengthTextView : TextView by bind(itemView, R.id.tv_music_time_length)
    private val mFireLabelImageView : ImageView by bind(itemView, R.id.iv_hot_music)

    private val mMusicCoverImageView: RoundedImageView by bind(itemView, R.id.music_album_iv)

    private val mMusicNameTextView : TextView by bind(itemView, R.id.tv_music_name)

    private val mAuthorNameTextView : TextView by bind(itemView, R.id.tv_author_name)

    private val mPlayMusicTv : TextView by bind(itemView, R.id.tv_play_music)

    private val mSelectMusicTv : TextView by bind(itemView, R.id.tv_select_music)

    private val mCornerRadius : Float

    private val mSizeRadius : Float

    /**
     * Drawable ids keyed by the model's color index: the plate set is used for a selected row
     * without a cover URL, and the round-corner set for an unselected one.
     */
    private val mMusicPlateIntArray : SparseIntArray = MusicModel.getPlateDrawableList()

    private val mMusicRoundIntArray : SparseIntArray = MusicModel.getRoundCornerDrawableList()

    private val mMusicCenterIv : ImageView by bind(itemView, R.id.music_center_iv)

    var mRotateAnimator : ObjectAnimator? = null

    init {
        mCornerRadius = itemView.context.resources.getDimension(R.dimen.select_music_item_corner)
        // Half of the item size, used as the corner radius of the selected cover, which turns a
        // square of that size into a circle.
        mSizeRadius = itemView.context.resources.getDimension(R.dimen.select_music_item_size) / 2

    }

    var pageLifecycle: PageLifecycle? = null

    var mIsRotate : Boolean = false

    var showRecommendCount : Boolean = true

    /**
     * Play position saved when the rotation was paused, passed back by startAnimate(true) so a
     * resumed spin continues from there; zero means start over.
     */
    var mCurrentPlayTime : Long = 0;

    fun updateWithItem(item: MusicModel) {
        // Hands this holder to the model so later calls on the item can reach the row that shows
        // it.
        item.setCurrentPlayViewHolder(this)
        itemView.isSelected = item.isSelected

        mMusicNameTextView.text = item.musicName

        if (showRecommendCount) {
            // With author "A" and suggestCount "12" this gives "A   12"; with no author only the
            // count is shown.
            mAuthorNameTextView.text = if (item.authorName.isNullOrEmpty()) item.suggestCount else "${item.authorName}   ${item.suggestCount}"
        }else {
            mAuthorNameTextView.text = item.authorName ?: ""
        }

        if (TextUtils.isEmpty(item.coverUrl)) {
            if (item.isSelected) {
                mMusicCoverImageView.setImageResource(mMusicPlateIntArray.get(item.getColorResIndex()));
            }else {
                mMusicCoverImageView.setImageResource(mMusicRoundIntArray.get(item.getColorResIndex()));
            }
        }else {

            ImageLoaderUtils.displayImage(pageLifecycle,
                    item.coverUrl, mMusicCoverImageView, R.drawable.icon_default_select_music_cover)

        }

        mMusicLengthTextView.text =item.getDurationStr()

        loadingIndicatorView.ifDrawRound = false

        if (item.isSelected) {
            mMusicCoverImageView.setCornerRadius(mSizeRadius)
            // Passing false starts the spin from position zero rather than from a saved one.
            startAnimate(false)
            loadingIndicatorView.visibility = View.VISIBLE
            mPlayMusicTv.visibility = View.INVISIBLE
            mSelectMusicTv.visibility = View.VISIBLE
            // The center image is shown only over a loaded cover, not over the local plate
            // drawable.
            if (!TextUtils.isEmpty(item.coverUrl)) {
                mMusicCenterIv.visibility = View.VISIBLE
            }
            mFireLabelImageView.visibility = View.GONE
        }else {
            mFireLabelImageView.visibility = View.GONE
            mMusicCoverImageView.setCornerRadius(mCornerRadius)
            stopAnimate(false)
            loadingIndicatorView.visibility = View.GONE
            mPlayMusicTv.visibility = View.VISIBLE
            mSelectMusicTv.visibility = View.INVISIBLE
            mMusicCenterIv.visibility = View.GONE
        }

    }

    //暂停
    fun stopAnimate(isPause : Boolean) {
        if (mIsRotate) {
            mIsRotate = false

            // The helper returns a recorded time for the stopped animation, which is kept only
            // when pausing.
            val recordTime = MusicSameAlbumListActivity.stopRotateAnimation(mRotateAnimator, mMusicCoverImageView)

            if (isPause) {
                mCurrentPlayTime = recordTime
            }else {
                mCurrentPlayTime = 0
            }
            // Reset so the next bind or restart begins from an upright cover.
            mMusicCoverImageView.rotation = 0.0f
        }
    }

    //继续
    fun startAnimate(isResume : Boolean) {
        if (!mIsRotate) {
            // If the page is not active nothing happens and mIsRotate stays false, so a later call
            // can still start the spin.
            if (pageLifecycle?.isActive == true) {
                mIsRotate = true
                mRotateAnimator = MusicSameAlbumListActivity.startRotateAnimator(mRotateAnimator, mMusicCoverImageView, 8000,
                        if (isResume) mCurrentPlayTime else 0, pageLifecycle)
            }
        }
    }

}
