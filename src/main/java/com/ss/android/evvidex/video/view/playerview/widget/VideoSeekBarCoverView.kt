/*
 * Builds a bottom overlay for the video player in code: a thin seek bar along the bottom edge, a
 * mute icon at the bottom left, and a hidden tip label beside the icon. Callers set oldProgress as
 * a baseline and then feed horizontal gesture offsets to setGestureSeekProgress, which turns them
 * into a clamped seek bar position. The mute methods toggle the icon's visibility and image.
 */
package com.ss.android.evvidex.video.view.playerview.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.video.view.VideoSeekeBar

class VideoSeekBarCoverView : RelativeLayout {

    var vSeekBar: VideoSeekeBar? = null
    var tvTip: TextView? = null
    var ivMute: ImageView? = null

    /**
     * Baseline for gesture seeking; setGestureSeekProgress reads it but never changes it, so each
     * deltaX is measured from the same start.
     */
    var oldProgress: Long = 0

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initBottomSeekBar()
    }

    private fun initBottomSeekBar() {
        vSeekBar = VideoSeekeBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            id = R.id.video_seekbar_cover_seekbar
            layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    6.5f.getDp().toInt()).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            // With a 6.5dp height, the 5dp top padding leaves about 1.5dp for the track.
            setPadding(0, 5.getDp().toInt(), 0, 0)
            progressDrawable = resources.getDrawable(R.drawable.bg_video_progress)
            // No thumb is drawn, so the bar only shows progress.
            thumb = null
        }
        addView(vSeekBar)

        tvTip = TextView(context).apply {
            id = R.id.video_seekbar_cover_tip
            layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    32.getDp().toInt()).apply {
                // RelativeLayout resolves this id at layout time, so adding the mute icon after
                // the tip still works.
                addRule(RelativeLayout.RIGHT_OF, R.id.video_seekbar_cover_mute)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

                setMargins(8.getDp().toInt(), 0, 8.getDp().toInt(), 8.getDp().toInt())
            }
            setBackgroundResource(R.drawable.video_player_view_tip_bkg)
            setPadding(8.getDp().toInt(), 0, 8.getDp().toInt(), 0)
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            includeFontPadding = false
            visibility = View.GONE
        }
        addView(tvTip)

        ivMute = ImageView(context).apply {
            id = R.id.video_seekbar_cover_mute
            layoutParams = RelativeLayout.LayoutParams(
                    32.getDp().toInt(),
                    32.getDp().toInt()).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                setMargins(8.getDp().toInt(), 0, 0, 8.getDp().toInt())
            }
            // Starts with the mute image, matching setVideoMute(true).
            setImageResource(R.drawable.ic_video_mute_1)
        }
        addView(ivMute)
    }

    fun setGestureSeekProgress(deltaX: Float) {
        // A drag across the full screen width moves progress by 120000 units. Example: width 1080,
        // deltaX 540 and oldProgress 30000 give 90000, which is then clamped to the bar's max.
        vSeekBar?.let { vSeekBar ->
            setSeekProgressInternal(vSeekBar, oldProgress + (deltaX / ScreenUtil.getScreenWidth(context)) * 120000)
        }

    }

    private fun setSeekProgressInternal(seekBar: VideoSeekeBar, progress: Float) {
        var progress = progress
        // Negative results, such as a left drag past the start, become 0; values at or above max
        // become max; the result is then truncated to Int.
        if (progress <= 0) {
            progress = 0f
        } else if (progress >= seekBar.max) {
            progress = seekBar.max.toFloat()
        }

        seekBar.progress = progress.toInt()
    }

    fun setVideoMuteVisible(isVisible: Boolean) {
        ivMute?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setVideoMute(isMute: Boolean) {
        ivMute?.setImageResource(if (isMute) R.drawable.ic_video_mute_1 else R.drawable.ic_video_sound_1)
    }
}
