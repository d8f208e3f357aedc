/*
 * Opens a screen with a transparent-body layout that reads a file path and a share type from its
 * intent extras, passes them to ShareUtils.shareLocalPhoto, and then closes. make writes the same
 * "path" and "type" keys that parseArguments reads. If either extra is missing the screen closes
 * at once. Otherwise any returned result closes it one second later, and request code 10103 is
 * also handed to SocialHelper.
 */
package com.ss.android.evvidex.common.share

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BackHandleActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import platform.social.SocialHelper

class QQShareLocalImageActivity : BackHandleActivity() {

    private var mFilepath: String = ""
    private var mShareType: String = ""

    /**
     * Keeps the base class's result. A missing bundle or key leaves a field as the empty string,
     * which onCreate then rejects.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        val parsed = super.parseArguments(intent)
        if (intent != null) {
            val bundle = intent.extras
            bundle?.let {
                mFilepath = it.getString("path", "")
                mShareType = it.getString("type", "")
            }
        }

        return parsed
    }

    override fun firstLoad() {

    }

    override fun getViewLayout(): Int {
        return R.layout.activity_transparent_body
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (mFilepath.isNullOrEmpty() || mShareType.isNullOrEmpty()) {
            //参数有误直接关闭
            finish()
            return
        }

        ShareUtils.shareLocalPhoto(this, mFilepath, mShareType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10103) {
            SocialHelper.onActivityResult(requestCode, resultCode, data)
        }

        val view: View? = findViewById(android.R.id.content)

        // If the content view is null, no close is scheduled and the screen stays open.
        view?.postDelayed(object : Runnable {
            override fun run() {
                finish()
            }
        }, 1000)
    }

    companion object {
        fun make(pageRefer: String, filepath: String, shareType : String): Intent {
            return TCIntentBuilder()
                    .append(QQShareLocalImageActivity::class.java).append("path", filepath)
                    .append("type", shareType).appendPageRefer(pageRefer).build()
        }
    }
}
