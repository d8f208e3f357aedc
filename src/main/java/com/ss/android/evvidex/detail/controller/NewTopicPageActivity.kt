/*
 * Launches and hosts the topic page. makeIntent stores the referer, tag id and tag name as extras,
 * saving a null id or name as an empty string, and targets this activity through the application
 * context. addFragment gives those same extras to NewTopicPageFragment inside fragment_container.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.os.Bundle

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class NewTopicPageActivity : TagPageActivity(){
    companion object {
        @JvmStatic
        @JvmOverloads
        fun makeIntent(refer:String, tagId: String?, tagName: String?): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("referer", refer)
            bundle.putString("tag_id", tagId ?: "")
            bundle.putString("tag_name", tagName ?: "")
            intent.putExtras(bundle)
            // The application context lets a caller build this intent without an Activity.
            intent.setClass(EvviDexApplication.instance().applicationContext, NewTopicPageActivity::class.java)
            return intent
        }
    }

    override fun addFragment() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container,
                        NewTopicPageFragment.make(intent?.extras ?: Bundle()))
                .commitAllowingStateLoss()
    }
}
