/*
 * Hosts a TemplatePickFragment for picking images for a beat template. createIntent packs the page
 * referrer, the page type, the selection parameter and the template into an intent for this
 * activity. On first creation the activity passes those extras to the fragment as its arguments
 * and adds a fake_bar flag. A back press reports a cancelled result and plays the bottom slide
 * animations.
 */
package com.ss.android.evvidex.publish.beat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import java.io.Serializable
import unnamed.EffectTemplate
import unnamed.TemplatePickFragment

class BeatTemplatePickImageActivity : BaseActivity() {

    override fun getViewLayout(): Int {
        return R.layout.activity_beat_template_pick_image
    }

    override fun firstLoad() {

    }

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        // Skipped on recreation, where the fragment manager restores the existing fragment, so a
        // second copy is never added.
        if (savedInstanceState == null) {
            val templatePickFragment = TemplatePickFragment.newInstance(intent?.extras)
            if (intent.extras != null) {
                // getExtras() returns a copy, so the flag is set on the fragment's own arguments
                templatePickFragment.arguments = intent.extras
                templatePickFragment.arguments!!.putBoolean("fake_bar", true)
            } else {
                templatePickFragment.arguments = bundleOf(Pair("fake_bar", true))
            }
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // has already been saved.
            supportFragmentManager?.beginTransaction()?.replace(R.id.beat_template_fl_fragment, templatePickFragment)?.commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // Set before super.onBackPressed, so the cancelled result is already in place when the
        // activity finishes.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
        overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom)
    }

    companion object {
        fun createIntent(pageName: String, pram: PhotoSelectedPram?, template: EffectTemplate) : Intent {
            val builder = TCIntentBuilder()
            // The template goes under the key effectl as a Parcelable, and the pram goes in as a
            // Serializable that may be null.
            return builder.appendPageRefer(pageName).append("page_type", "musicPost")
                    .appendObject("photo_selected_pram", pram as Serializable?)
                    .appendObject("effectl", template as Parcelable)
                    .append(BeatTemplatePickImageActivity::class.java).build()
        }
    }
}
