/*
 * Shows the feedback screen from FeedbackAPI inside a swipe-back activity. On creation it
 * registers itself with FeedbackAPI and passes the account name, ID, token and device ID as extra
 * info. It then gives FeedbackAPI a callback that puts the feedback fragment into the container.
 * onDestroy calls FeedbackAPI's clean methods for the fragment and the activity, undoing what init
 * registered.
 */
package com.ss.android.evvidex.setting.controller

import android.os.Bundle
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexDeviceHelper
import com.ss.android.evvidex.common.base.BaseSwipeActivity
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Callable

class FeedbackActivity : BaseSwipeActivity() {
    override fun getViewLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    fun init() {
        FeedbackAPI.activity = this
        val fm = supportFragmentManager
        // The transaction is opened here but committed only inside the callback below, whenever
        // FeedbackAPI runs it.
        val transaction = fm.beginTransaction()
        val feedback = FeedbackAPI.getFeedbackFragment()
        try {
            val jsonObject = JSONObject()
            // putOpt skips a null key or value instead of throwing, so a missing account field
            // just leaves its key out.
            jsonObject.putOpt("userName", AccountManager.instance().userName)
            jsonObject.putOpt("userID", AccountManager.instance().userId)
            jsonObject.putOpt("token", AccountManager.instance().token)
            jsonObject.putOpt("deviceId", EvviDexDeviceHelper.deviceId)
            FeedbackAPI.setAppExtInfo(jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        FeedbackAPI.setFeedbackFragment(object : Callable<Any> {
            override fun call(): Any? {
                // Replacing rather than adding keeps at most one fragment in R.id.container.
                transaction.replace(R.id.container, feedback)
                transaction.commit()
                return null
            }
        }, null)
    }

    override fun firstLoad() {

    }

    override fun onDestroy() {
        super.onDestroy()
        FeedbackAPI.cleanFeedbackFragment()
        FeedbackAPI.cleanActivity()
    }
}
