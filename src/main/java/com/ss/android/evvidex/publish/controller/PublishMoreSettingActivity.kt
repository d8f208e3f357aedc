/*
 * Wraps PublishMoreSettingFragment in a white screen with a title and the custom status bar style,
 * using the base fragment-wrapper activity. makeIntent stores the caller's
 * PublishMoreSettingParamModel under KEY_PUBLISH_MORE_SETTING_PARAM, the same key the fragment
 * reads on start and writes its result under.
 */
package com.ss.android.evvidex.publish.controller

import android.content.Intent

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.publish.model.PublishMoreSettingParamModel

class PublishMoreSettingActivity: BaseFragmentWrapperActivity() {
    override fun getFragment(): PublishMoreSettingFragment = PublishMoreSettingFragment()

    override val pageTitle: String = "更多设置"

    override val mRootContainerBgColor: Int? = R.color.white

    override val mTCStyleStatusBar: Boolean = true

    companion object {
        /**
         * A single key serves both for the input extra and for the result extra returned to the
         * caller.
         */
        const val KEY_PUBLISH_MORE_SETTING_PARAM = "key_publish_more_setting_param"

        fun makeIntent(refer: String, param: PublishMoreSettingParamModel): Intent {
            return TCIntentBuilder().append(PublishMoreSettingActivity::class.java)
                .append("referer", refer)
                .appendObject(KEY_PUBLISH_MORE_SETTING_PARAM, param)
                .build()
        }
    }
}
