/*
 * Defines a camera screen that shows a fixed layout, plus a factory building the Intent that opens
 * it with a page referrer, a fixed page type, a photo selection parameter and an effect template.
 */
package com.ss.android.evvidex.publish.camera.selfy

import android.content.Intent
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import unnamed.EffectTemplate

class SelfyCameraActivity : BaseActivity() {


    override fun getViewLayout(): Int = R.layout.activity_selfy_camera

    override fun firstLoad() {
    }


    companion object {
        /**
         * The template is stored under the key "effectl" and pram may be null, so the code that
         * reads these extras must use that exact key.
         */
        fun createIntent(pageName: String, pram: PhotoSelectedPram?, template: EffectTemplate):Intent {
            return TCIntentBuilder()
                    .appendPageRefer(pageName)
                    .append("page_type", "musicPost")
                    .appendObject("photo_selected_pram", pram)
                    .appendObject("effectl", template)
                    .append(SelfyCameraActivity::class.java)
                    .build()
        }
    }
}
