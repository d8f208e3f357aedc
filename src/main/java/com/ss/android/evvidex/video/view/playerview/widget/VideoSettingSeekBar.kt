/*
 * Builds a horizontal row with a small icon on the left and a seek bar filling the rest, over the
 * setting seek bar background. Each constructor applies the same padding and background, then adds
 * the icon before the seek bar, which sets their left-to-right order.
 */
package com.ss.android.evvidex.video.view.playerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.getDp
import com.ss.android.evvidex.common.video.view.VideoSeekeBar

class VideoSettingSeekBar : LinearLayout {

    private var icon: ImageView? = null
    private var seekBar: VideoSeekeBar? = null

    constructor(context: Context) : super(context) {
        // The same setup is repeated in each constructor, so a change here must be copied to the
        // other two.
        setPadding(16.getDp().toInt(), 0, 16.getDp().toInt(), 0)
        setBackgroundResource(R.drawable.bg_video_setting_seek_bar)
        initIcon()
        initSeekBar()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setPadding(16.getDp().toInt(), 0, 16.getDp().toInt(), 0)
        setBackgroundResource(R.drawable.bg_video_setting_seek_bar)
        initIcon()
        initSeekBar()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setPadding(16.getDp().toInt(), 0, 16.getDp().toInt(), 0)
        setBackgroundResource(R.drawable.bg_video_setting_seek_bar)
        initIcon()
        initSeekBar()
    }

    private fun initIcon() {
        // No image is set on the icon here; it is 16dp square with 8dp of space before the seek
        // bar.
        icon = ImageView(context).apply {
            layoutParams = LayoutParams(
                    16.getDp().toInt(), 16.getDp().toInt()).apply {
                setMargins(0, 0, 8.getDp().toInt(), 0)
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        addView(icon)
    }

    private fun initSeekBar() {
        seekBar = VideoSeekeBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
            // Zero width with weight 1 gives the seek bar all the width left after the icon and
            // the padding.
            layoutParams = LayoutParams(
                    0, LayoutParams.WRAP_CONTENT).apply {
                weight = 1f
                gravity = Gravity.CENTER_VERTICAL
            }
            setPadding(0, 10.getDp().toInt(), 0, 10.getDp().toInt())
            progressDrawable = resources.getDrawable(R.drawable.bg_video_setting_progress_normal)
        }
        addView(seekBar)
    }
}
