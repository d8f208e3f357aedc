/*
 * Shows the music picker of SelectMusicListDialogFragment as a bottom-anchored window for photo
 * publishing. It hides the recommend count and sets its own search hint and title text. Its window
 * spans the full width and the screen height over a transparent background. make builds an
 * instance whose arguments carry the cancelable flag and the starting music model.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.util.ScreenUtil

class PhotoPublishSelectMusicDialogFragment : SelectMusicListDialogFragment() {
    override val showRecommendCount: Boolean
        get() = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // requestFeature has to be called before the dialog's content is shown, which holds here
        // because the dialog has only just been created.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ScreenUtil.getScreen_Height()
        attributes?.gravity = Gravity.BOTTOM
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The attributes read above are changed in place and then assigned back, so the window
        // applies the new width, height and gravity.
        window?.attributes = attributes
        return dialog
    }

    override fun getSearchDefaultText() {
        mSearchContentEt.hint = "搜索歌曲名称"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe call leaves the title as it is when the layout has no title_textview.
        view.findViewById<TextView>(R.id.title_textview)?.run {
            text = "用于同步抖音"
        }
    }

    companion object {
        @JvmStatic
        fun make(cancelable: Boolean, selectMusicModel: MusicModel?): PhotoPublishSelectMusicDialogFragment {
            val fragment = PhotoPublishSelectMusicDialogFragment()
            val args = Bundle()
            BaseDialogFragment.putCancelableParam(args, cancelable)
            // The dialog opens with the passed model as the current selection, or the no-music
            // model when none is given. The cancelable flag travels in the same arguments bundle.
            args.putSerializable("current_play_music_model", selectMusicModel ?: MusicModel.makeNoMusicModel())
            fragment.arguments = args
            return fragment
        }
    }
}
