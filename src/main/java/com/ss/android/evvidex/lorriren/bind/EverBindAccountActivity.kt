/*
 * Wrapper activity that hosts EverBindAccountFragment, imported under the alias EverBindFragment,
 * with the bind-mobile title and a page name tag. Its companion builds the launch intent, which
 * carries the caller's page referrer.
 */
package com.ss.android.evvidex.lorriren.bind

import android.content.Intent
import androidx.fragment.app.Fragment
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.lorriren.bind.EverBindAccountFragment as EverBindFragment

@PageName("cloudalbum_bindphone")
class EverBindAccountActivity: BaseFragmentWrapperActivity() {

    /**
     * The fragment hosted by this wrapper activity.
     */
    override fun getFragment(): Fragment {
        // Delegates to createFragment, so each call yields a new fragment instance.
        return createFragment()
    }

    override val pageTitle: String get() {
        // A getter, so the title is resolved from resources on each read.
        return getString(R.string.bind_mobile)
    }

    fun createFragment(): EverBindFragment {
        return EverBindFragment()
    }

    companion object {
        /**
         * Adds the referrer and then the target class to the builder; the result is a plain Intent
         * ready for startActivity.
         */
        fun createIntent(pageRefer: String) : Intent{
            val intent = TCIntentBuilder()
                .appendPageRefer(pageRefer)
                .append(EverBindAccountActivity::class.java)
                .build()
            return intent
        }
    }

}
