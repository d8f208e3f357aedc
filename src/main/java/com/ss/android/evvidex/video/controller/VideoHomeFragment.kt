package com.ss.android.evvidex.video.controller

import android.widget.CompoundButton
import android.widget.RadioButton
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.main.model.VideoTabModel
import rx.functions.Action1

class VideoHomeFragment {

    internal object TextSizeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            // The checked tab uses larger text: 15 instead of 12.
            compoundButton.setTextSize(if (isChecked) 15f else 12f)
        }
    }

    internal class CategoryClickAction<T> constructor(private val button: RadioButton,
                                                      private val fragment: VideoHomeFragment,
                                                      private val list: ArrayList<VideoTabModel>,
                                                      private val index: Int) : Action1<Void> {
        override fun call(aVoid: Void?) {
            val currTabModel = fragment.currentTab
            // Tapping the tab already shown does nothing, so the list is not reloaded.
            if (currTabModel != null && currTabModel.getEntry().getCategory() == list[index].getEntry().getCategory())
                return
            fragment.currentTab = list[index]
            // Centers the button on screen: x 900, width 200, screen 1080 → scroll to 900 − 440 =
            // 460.
            fragment.horizontalScrollView.smoothScrollTo((button.x - (fragment.horizontalScrollView.context.resources.displayMetrics.widthPixels - button.width) / 2).toInt(), 0)
            fragment.loadVideoList(false)
            LogFacade.clickCategory(index.toString(), fragment.pageName)
        }
    }
}
