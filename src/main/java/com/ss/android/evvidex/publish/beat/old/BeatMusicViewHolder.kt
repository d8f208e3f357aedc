/*
 * Binds a MusicModel into a music grid cell that has one of two modes, fixed when the holder is
 * built. A normal cell shows the cover, an optional hot badge, the suggested photo count, the name
 * and a make label. A "view more" cell shows only the make group, with an arrow. Views are looked
 * up lazily from itemView on first use. Each bind resets every view its mode touches, so a
 * recycled holder keeps no stale text, drawable or visibility from the previous item. Both modes
 * end by setting the gap padding from the item's selection state.
 */
package com.ss.android.evvidex.publish.beat.old

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle

import widget.RoundedImageView

@LayoutResource(R.layout.layout_beat_music_cell)
class BeatMusicViewHolder(private val mLifecycle: PageLifecycle, itemView: View, private val mIsMore: Boolean) : BaseViewHolder<MusicModel>(itemView) {

    private val mBkgImageView: RoundedImageView by lazy {
        itemView.findViewById<RoundedImageView>(R.id.beat_music_cell_riv_bkg_image)
    }

    private val mSuggestCountView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.beat_music_cell_tv_suggestion_count)
    }

    private val mNameView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.beat_music_cell_tv_name)
    }

    private val mHotIconView: RoundedImageView by lazy {
        itemView.findViewById<RoundedImageView>(R.id.beat_music_cell_tv_hot_icon)
    }

    private val mMakeGroupView: View by lazy {
        itemView.findViewById<View>(R.id.beat_music_cell_tv_make_group)
    }

    private val mRootView: View by lazy {
        itemView.findViewById<View>(R.id.beat_music_cell_rl_root)
    }

    private val mGapContainer: ViewGroup by lazy {
        itemView.findViewById<ViewGroup>(R.id.beat_music_cell_rl_gap_container)
    }

    private val mMakeImageView: View by lazy {
        itemView.findViewById<View>(R.id.beat_music_cell_iv_icon_make)
    }

    private val mMakeTextView: TextView by lazy {
        itemView.findViewById<TextView>(R.id.beat_music_cell_iv_text_make)
    }

    // Shown when the music has no suggested photo count of its own
    private val mDefaultSuggestText = "2-78张"

    /**
     * Placeholder passed to the hot badge loader; a single transparent drawable is shared by every
     * load in this holder.
     */
    private val mDefaultIconBkg : ColorDrawable = ColorDrawable(Color.TRANSPARENT)

    companion object {
        // isMoreHolder fixes the mode for this holder's whole life, so updateWithItem always takes
        // the same branch for it.
        fun make(lifecycle: PageLifecycle, isMoreHolder: Boolean): BeatMusicViewHolder {
            return BeatMusicViewHolder(lifecycle, makeView(BeatMusicViewHolder::class.java), isMoreHolder)
        }
    }

    override fun init() {
    }

    override fun updateWithItem(item: MusicModel) {
        if (!mIsMore) {
            ImageLoaderUtils.displayImage(mLifecycle, item.coverUrl, mBkgImageView, R.drawable.icon_default_select_music_cover)
            // The badge is shown only when a recommend URL is present; otherwise it is hidden, so
            // a recycled cell drops the previous item's badge.
            if (item.recommendUrl.isNotEmpty()) {
                mHotIconView.setVisible(true)
                ImageLoaderUtils.displayImage(mLifecycle, item.recommendUrl, mHotIconView, mDefaultIconBkg)
            } else {
                mHotIconView.setVisible(false)
            }
            mSuggestCountView.text = if (item.suggestCount.isNotEmpty()) item.suggestCount else mDefaultSuggestText
            mNameView.text = item.musicName
            // In normal mode the make group is visible only on the selected cell.
            mMakeGroupView.setVisible(item.isSelected)
            mMakeGroupView.setBackgroundResource(R.drawable.beat_music_make_status_bkg)

            mMakeImageView.setVisible(true)
            // For example, 3 photos chosen with a limit of 9 passes 3 and 9 into the count string;
            // with none chosen, the plain make-film label appears instead.
            if (item.getCurrentSelectCount() > 0) {
                mMakeTextView.text = itemView.context.getString(R.string.beat_music_current_select_count, item.getCurrentSelectCount(), item.getImageMaxLimit())
            } else {
                mMakeTextView.text = itemView.context.getString(R.string.tc_make_film)
            }
            // Clears any drawable so that the label shows text only in normal mode.
            mMakeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            mMakeGroupView.setVisible(true)
            mMakeImageView.setVisible(false)
            // 5 dp of spacing between the text and the right arrow set below, converted to pixels
            // and truncated to Int.
            mMakeTextView.compoundDrawablePadding = platform.android.util.UiUtils.dip2Px(itemView.context, 5f).toInt()
            mMakeTextView.text = itemView.context.getString(R.string.view_more)
            mMakeTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right_white_music_more, 0)
            mMakeGroupView.setBackgroundResource(R.drawable.beat_music_make_more_bkg)
        }
        // Selected cells are shifted up by the gap, others down
        val gap = platform.android.util.UiUtils.dip2Px(itemView.context, 3f).toInt()
        if (item.isSelected) {
            mGapContainer.setPadding(0, 0, 0, gap)
        } else {
            mGapContainer.setPadding(0, gap, 0, 0)
        }
    }
}
