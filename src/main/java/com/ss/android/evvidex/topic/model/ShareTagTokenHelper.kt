/*
 * Opens a tag page when the clipboard holds tag share text that was copied elsewhere.
 * checkTagInfoMatch reads the latest clipboard text, filters it with clipInfoMatch and sends it to
 * the server. A reply with a tag id clears the clipboard and starts TagPageActivity.
 * saveCopyInfoByDevice records text shared from this device, so clipInfoMatch ignores it later.
 */
package com.ss.android.evvidex.topic.model

import android.app.Activity
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.detail.controller.TagPageActivity
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

object ShareTagTokenHelper {
    private const val SAVE_TOKEN_KEY: String = "share_tag_save_token_key"
    @JvmStatic
    var checked = false;

    @JvmStatic
    fun checkTagInfoMatch(activity: Activity?) {
        // Only a BaseActivity is handled, since its pageName is passed to the tag page intent.
        if(activity == null || activity !is BaseActivity) {
            return
        }

        val lastTextFromClipData: String? = EvviDexMethod.getLastTextFromClipData()
        if (clipInfoMatch(lastTextFromClipData)) {
            TagHttpAgent.queryTagTokenInfo(lastTextFromClipData!!,object: JsonResponseHandler<ShareTokenQueryInfo>(){
                override fun success(data: ShareTokenQueryInfo) {
                    if (AccountManager.instance().isLogin) {
                        // A logged-in user skips their own share, where the inviter id equals
                        // their user id; other shares open through the share-token intent.
                        if (data.inviterId != AccountManager.instance().userId) {
                            if (!data.tagId.isNullOrEmpty()) {
                                // Clearing the clipboard first stops the same text from matching
                                // and opening the page again on a later check.
                                clearClipData()
                                activity.startActivity(TagPageActivity.makeIntentFromShareToken(activity.pageName,data.tagId,""))
                            }
                        }
                    }
                    else {
                        if (!data.tagId.isNullOrEmpty()) {
                            clearClipData()
                            val intent = TagPageActivity.makeIntent(activity.pageName,data.tagId,"")
                            activity.startActivity(intent)
                        }
                    }

                }

                override fun failed(result: FailedResult) {
                    // Marks the failure as handled before passing it to the base handler.
                    result.setIsHandled(true)
                    super.failed(result)
                }
            })
        }
    }

    private fun clearClipData() {
        EvviDexMethod.setTextToClipData("", false)
    }
    private fun clipInfoMatch(text: String?): Boolean {
        if (text != null && text.isNotEmpty()) {
            // Matches only non-empty text that differs from the last value saved on this device
            // and contains both fixed substrings.
            if(text != getCopyInfoByDevice() && text.contains("图虫") && text.contains("复制")) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun saveCopyInfoByDevice(token: String) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        SharedPrefHelper.getInstance().sp.edit().putString(SAVE_TOKEN_KEY, token).apply()
    }

    private fun getCopyInfoByDevice(): String? {
        return SharedPrefHelper.getInstance().sp.getString(SAVE_TOKEN_KEY, "")
    }
}
