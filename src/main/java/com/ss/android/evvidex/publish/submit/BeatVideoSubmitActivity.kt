/*
 * Hosts the beat-video release page. createIntent packs the selected photos, the effect template
 * and an optional background-music string into an Intent aimed at this activity. The wrapper base
 * class then shows the fragment from getFragment, with swipe disabled and the title layout hidden.
 */
package com.ss.android.evvidex.publish.submit

import android.content.Intent
import androidx.fragment.app.Fragment
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.publish.submit.BeatVideoSubmitFragment as BeatVideoFragment
import unnamed.EffectTemplate

@PageName("page_beatvideo_release")
class BeatVideoSubmitActivity : BaseFragmentWrapperActivity() {

    companion object {

        /**
         * Extras are keyed "photo_selected_pram", "effectl" and "custom_bgm", and readers must use
         * these exact keys. When customBgm is null, the "custom_bgm" extra is left out rather than
         * stored as null.
         */
        fun createIntent(selectParam: PhotoSelectedPram, effect: EffectTemplate, customBgm: String?): Intent {
            return TCIntentBuilder().append(BeatVideoSubmitActivity::class.java)
                    .appendObject("photo_selected_pram", selectParam)
                    .appendObject("effectl", effect)
                    .run{
                        customBgm?.let {
                            append("custom_bgm", customBgm)
                        }
                        // run has to return the builder itself so that build() can follow, and the
                        // result of let is discarded.
                        this
                    }
                    .build()
        }
    }

    override fun getFragment(): Fragment {
        return createFragment()
    }

    fun createFragment(): BeatVideoFragment {
        return BeatVideoFragment()
    }

    override val mDisableSwipe: Boolean get() {
        return true
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }
}
