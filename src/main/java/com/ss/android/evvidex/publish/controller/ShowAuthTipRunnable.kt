/*
 * Decides whether to show the auth switch tip bubble on the publish footer and pushes that
 * decision into the activity's auth tip subject. Work happens only when the switch view is fully
 * visible from top to bottom and attached to a window; otherwise it either returns without
 * emitting anything or emits false. Preference flags limit each bubble to one showing, unless the
 * testing environment forces the auth bubble.
 */
package com.ss.android.evvidex.publish.controller

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.bubble.TCBubbleWrapper
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper

class ShowAuthTipRunnable(private val publishActivity: BasePublishActivity) : Runnable {

    override fun run() {
        //尝试控制只可见时显示泡泡
        var r = Rect()
        publishActivity.mFooterView!!.mAuthWorkSwitchView!!.getLocalVisibleRect(r)
        // The rect is in the view's own coordinates, so a clipped lower edge gives a smaller
        // bottom, for example 30 of 48 px shown. In that case the run ends and nothing is emitted.
        if (r.bottom != publishActivity.mFooterView!!.mAuthWorkSwitchView!!.height) return
        // isAttachedToWindow needs API 19, hence the version check. If either condition fails,
        // false is emitted instead.
        if (Build.VERSION.SDK_INT >= 19 && publishActivity.mFooterView!!.mAuthWorkSwitchView.isAttachedToWindow) {
            val sharedPrefHelper = SharedPrefHelper.getInstance()
            val editor = sharedPrefHelper.getEditor()

            val show = TestingEnvManager.isBubbleAlways() || sharedPrefHelper.getBoolean("app_show_auth_tips", true)

            publishActivity.mAuthTipShowSubject.onNext(show)

            if (show) {
                if (!publishActivity.isFinishing) {
                    val view = publishActivity.mFooterView!!.mAuthWorkSwitchView.findViewById<View>(R.id.switch_blog_auth)
                    if (view != null) {
                        val bubbleParam = TCBubbleWrapper.BubbleParam(view, publishActivity as Activity, publishActivity.resources.getString(R.string.publish_auth_switch_bubble_text))
                        bubbleParam.autoFoot = false
                        bubbleParam.footAt = TCBubbleWrapper.BubbleFootAt.BOTTOM_RIGHT
                        // If the recommend tag bubble is still due, it is chained to run when this
                        // bubble is dismissed, and its flag is cleared. The apply below runs
                        // before the later check, so that check sees false and does not show the
                        // bubble twice.
                        if (publishActivity.mWhetherTagFromRecommend && publishActivity.mContestNameList.size > 0 && sharedPrefHelper.getBoolean("app_show_recommend_tag_bubble", true)) {
                            bubbleParam.whenDismiss = {
                                publishActivity.showRecommendTagBubble()
                            }
                            editor.putBoolean("app_show_recommend_tag_bubble", false)
                        }
                        TCBubbleWrapper.showBubble(bubbleParam)
                    }
                }

                editor.putBoolean("app_show_auth_tips", false)
                editor.apply()
            }
            // Shows the recommend tag bubble directly when it was not chained above, for example
            // when the auth tip is off or the switch view was not found. Clearing the flag keeps
            // it to one showing.
            if (publishActivity.mWhetherTagFromRecommend && !publishActivity.isFinishing && publishActivity.mContestNameList.size > 0 && sharedPrefHelper.getBoolean("app_show_recommend_tag_bubble", true)) {
                publishActivity.showRecommendTagBubble()
                editor.putBoolean("app_show_recommend_tag_bubble", false)
                editor.apply()
            }
        } else {
            publishActivity.mAuthTipShowSubject.onNext(false)
        }
    }
}
