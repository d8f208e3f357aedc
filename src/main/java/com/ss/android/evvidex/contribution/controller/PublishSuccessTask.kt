/*
 * Runs on the fragment's handler after a successful submit. It shows a centered success toast with
 * an icon. When mOpenNewContributionPage is set, it opens the contribution home page through the
 * JS bridge, then it finishes the hosting activity.
 */
package com.ss.android.evvidex.contribution.controller

import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil

import platform.android.util.ToastUtils

class PublishSuccessTask(private val handler: PublishSubmitHandler) : Runnable {
    override fun run() {
        val fragment = handler.submitStep.volumeStep.fragment
        ToastUtils.showCenterView(
                fragment.activityContext,
                "供稿发布成功",
                com.ss.android.evvidex.R.drawable.ic_only_contribution_publish_success,
                false
        )

        // With no attached activity, neither the new page nor finish happens, but the toast above
        // has already been shown.
        fragment.activity?.let {
            if (fragment.mOpenNewContributionPage) {
                // 发布成功打开供稿页面
                val contributionLink =
                    "evvidex://?type=link&link_url=https%3A%2F%2Fm.contribute-beta.example%2Fcontribute%2Fhome%3Fno_inset%3D1%26no_head%3D1%26no_back%3D1%26no_more%3D1%26no_navigation%3D1"
                // The deep link is parsed into a bridge entity, and openPageFromType opens it from
                // this activity, tagged with the fragment's page name.
                val onlyContributionListJSBridgeEntity = BridgeUtil.parseWebViewUrl(contributionLink)
                BridgeUtil.openPageFromType(it, null, onlyContributionListJSBridgeEntity, fragment.pageName)
            }
            // The activity finishes whether or not the new page was opened.
            it.finish()
        }
    }
}
