/*
 * Activity shell that shows a BeatTemplatePreviewFragment with its title layout hidden.
 * getFragment supplies the content fragment by delegating to createPreviewFragment, and
 * createIntent builds the launch intent.
 */
package com.ss.android.evvidex.publish.beat

import android.content.Intent
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import java.io.Serializable
import unnamed.EffectTemplate
import com.ss.android.evvidex.publish.beat.BeatTemplatePreviewFragment as TemplatePreviewFragment

class BeatTemplatePreviewActivity : BaseFragmentWrapperActivity(){

    override fun getFragment(): Fragment {
        return createPreviewFragment()
    }


    open fun createPreviewFragment(): TemplatePreviewFragment {
        return TemplatePreviewFragment()
    }

    override val mShowTitleLayout: Boolean get() {
        return false
    }


    companion object{
        /**
         * Puts the next flag, the template under effectl as a Parcelable and the photo parameter
         * as a Serializable, the same keys the pick-image screen uses.
         */
        fun createIntent(template: EffectTemplate, photoParam: PhotoSelectedPram, isNext:Boolean):Intent{
            return TCIntentBuilder()
                    .append(
                            BeatTemplatePreviewActivity::class.java)
                    .append("next", isNext)
                    .appendObject("effectl", template as Parcelable)
                    .appendObject("photo_selected_pram", photoParam as Serializable)
                    .build()
        }
    }
}
