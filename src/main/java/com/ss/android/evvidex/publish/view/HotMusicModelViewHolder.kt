/*
 * Binds a MusicModel into a list row that shows the name, author, duration and a hot flag, plus a
 * cover that changes shape when the item is selected. When the item is not selected, the cover has
 * rounded corners. When it is selected, the cover becomes a full circle with a loading view and a
 * rotation animation. doUpdateWithItem sets the views from the model and then calls startAnimation
 * or stopAnimation depending on selection. Those two methods share mIsAnimate, mRotateAnimator and
 * mCurrentPlayTime: stopping with isPause true keeps the elapsed play time so that
 * startAnimation(true) can resume from it, while false resets it to zero.
 */
package com.ss.android.evvidex.publish.view

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.nineoldandroids.animation.ObjectAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity

import platform.http.PageLifecycle

import widget.RoundedImageView

@LayoutResource(R.layout.item_hot_music)
class HotMusicModelViewHolder(val pageLifecycle: PageLifecycle, itemView: View) : BaseHotMusicModelViewHolder(itemView) {
    private val mMusicLengthTextView: TextView by bind(itemView, R.id.tv_music_time_length)
    // 火焰icon
    private val mFireLabelImageView: ImageView by bind(itemView, R.id.iv_hot_music)
    private val mMusicCoverImageView: RoundedImageView by bind(itemView, R.id.iv_music_cover)
    // 音乐名字
    private val mMusicNameTextView: TextView by bind(itemView, R.id.tv_music_name)
    // 作者名字
    private val mAuthorNameTextView: TextView by bind(itemView, R.id.tv_author_name)

    private val mMusicCenterIv: ImageView by bind(itemView, R.id.music_center_iv)
    private val loadingIndicatorView: SLoadingIndicatorView by bind(itemView, R.id.loading_view)

    /**
     * The animator is handed back to the helper on each start, so it can be reused across binds.
     */
    var mRotateAnimator: ObjectAnimator? = null
    var mCurrentPlayTime = 0L
    /**
     * Guards both directions, so repeated binds never start a second rotation and stopping an idle
     * cover does nothing.
     */
    var mIsAnimate = false

    /**
     * Both arrays are indexed by the item's colour index and are only used when the model has no
     * cover URL: plates for selected items, rounded tiles otherwise.
     */
    private val mMusicPlateIntArray = MusicModel.getPlateDrawableList()
    private val mMusicRoundIntArray = MusicModel.getRoundCornerDrawableList()

    private val mCornerRadius: Float
    /**
     * Half the item size, so a 120px cover gets a 60px radius and renders as a circle when
     * selected.
     */
    private val mSizeRadius: Float

    init {
        val fContext = itemView.context
        mCornerRadius = fContext.resources.getDimension(R.dimen.hot_music_item_corner)
        val size = fContext.resources.getDimension(R.dimen.hot_music_item_size)
        mSizeRadius = size / 2
    }

    public override fun doInit() {
    }


    companion object {
        @JvmStatic
        fun make(pageLifecycle: PageLifecycle): HotMusicModelViewHolder {
            return HotMusicModelViewHolder(pageLifecycle, BaseViewHolder.makeView(HotMusicModelViewHolder::class.java))
        }

    }


    public override fun getBlankViewResId(): Int {
        return R.id.blank_view
    }

    public override fun doUpdateWithItem(item: MusicModel) {
        // Runs on every bind, so the model always refers to the holder currently showing it, even
        // after the row is recycled.
        item.setHotMusicViewHolder(this)
        itemView.isSelected = item.isSelected
        mMusicNameTextView.text = item.musicName
        mAuthorNameTextView.text = item.authorName
        mMusicLengthTextView.text = item.getDurationStr()
        if (TextUtils.isEmpty(item.coverUrl)) {
            if (item.isSelected) {
                mMusicCoverImageView.setImageResource(mMusicPlateIntArray[item.getColorResIndex()])
            } else {
                mMusicCoverImageView.setImageResource(mMusicRoundIntArray[item.getColorResIndex()])
            }
        } else {
            ImageLoaderUtils.displayImage(pageLifecycle, item.coverUrl,
                mMusicCoverImageView, R.drawable.icon_default_select_music_cover)
        }

        mFireLabelImageView.visibility = if (item.isHot) View.VISIBLE else View.GONE

        if (item.isSelected) {
            mMusicCoverImageView.setCornerRadius(mSizeRadius)
            loadingIndicatorView.visibility = View.VISIBLE
            // false starts the rotation from zero rather than resuming a paused position.
            startAnimation(false)
            // The centre icon is only made visible for selected items that have a remote cover.
            if (!TextUtils.isEmpty(item.coverUrl)) {
                mMusicCenterIv.visibility = View.VISIBLE
            }
        } else {
            mMusicCoverImageView.setCornerRadius(mCornerRadius)
            loadingIndicatorView.visibility = View.GONE
            stopAnimation(false)
            mMusicCenterIv.visibility = View.GONE
        }
    }

    fun stopAnimation(isPause: Boolean) {
        if (mIsAnimate) {
            mIsAnimate = false
            // The helper returns how far the animation had played, which is kept only when
            // pausing.
            val playTime = MusicSameAlbumListActivity.stopRotateAnimation(mRotateAnimator, mMusicCoverImageView)
            if (isPause) {
                mCurrentPlayTime = playTime
            } else {
                mCurrentPlayTime = 0
            }
            // Resets the angle so a stopped cover is not left tilted.
            mMusicCoverImageView.setRotation(0f)
        }
    }

    fun startAnimation(isPause: Boolean) {
        // When the page is inactive, no animation is started, and any running one is stopped
        // instead.
        if (pageLifecycle.isActive) {
            if (!mIsAnimate) {
                mIsAnimate = true
                // Passes a 4000 ms duration, and a start offset of the saved play time only when
                // resuming from a pause.
                mRotateAnimator = MusicSameAlbumListActivity.startRotateAnimator(mRotateAnimator, mMusicCoverImageView,
                        4 * 1000, if (isPause) mCurrentPlayTime else 0L, pageLifecycle)
            }
        } else {
            stopAnimation(isPause)
        }
    }
}
