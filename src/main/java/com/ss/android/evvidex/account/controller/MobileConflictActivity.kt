/*
 * Shows a screen for a phone number already bound to another account. The number comes from the
 * launching intent, the server is asked for that mobile's status, and the returned numbers are
 * decrypted before the current and conflicting account cards are filled in. When the response
 * flags the account as high value, the only action is a button that finishes with RESULT_CANCELED.
 * Otherwise the user can confirm an unregister dialog, which deletes the conflicting account,
 * queries the status again and shows the deleted account grayed out beside a button that finishes
 * with RESULT_OK.
 */
package com.ss.android.evvidex.account.controller

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.AccountHttpAgent
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.navigation.SimpleNavigationView
import com.ss.android.evvidex.common.dialog.controller.UnregisterDialogFragment
import com.ss.android.evvidex.common.entity.CheckMobileStatusEntity
import com.ss.android.evvidex.common.entity.UserBriefInfoEntity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.security.AESUtil
import com.ss.android.evvidex.common.util.DataUtil
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.CircularImageView

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonSecureResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult

@PageName(value = "page_phone_conflict")
class MobileConflictActivity: BaseActivity() {
    private lateinit var mNavigationView: SimpleNavigationView

    /**
     * Set once in firstLoad; the request and display steps after it read it with !!, so they must
     * only run once it is non-empty.
     */
    private var mobile: String? = null

    companion object {
        const val TAG = "MobileConflictActivity"

        @JvmStatic
        fun makeIntent(
                activity: Activity,
                mobile: String,
                pageRefer: String = ""): Intent {
            val intent = Intent(activity, MobileConflictActivity::class.java)
            intent.putExtra("mobile", mobile)
            intent.putExtra("pageRefer", pageRefer)
            return intent
        }
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_mobile_conflict2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firstLoad()
    }

    override fun firstLoad() {
        mobile = intent.getStringExtra("mobile")
        // The referer is stored before the empty check, so it is set even when the page stops
        // early.
        mReferer = intent.getStringExtra("pageRefer")
        // With no number, it only logs: no request is sent and the layout stays unfilled.
        if (mobile.isNullOrEmpty()) {
            Log.e(TAG, "mobile is empty")
            return
        }
        loadConflict()
    }

    private fun loadConflict() {
        AccountHttpAgent.checkMobileStatus(
                mobile!!,
                object : JsonSecureResponseHandler<CheckMobileStatusEntity>(
                        AppSettingManager.instance().isSensitiveInfoEncrypted) {
                    override fun lifecycle(): PageLifecycle {
                        return this@MobileConflictActivity
                    }

                    override fun errNoFailed(result: ErrNoFailedResult) {
                        // The toast length grows with the message; a 16-character message gives 16
                        // * 125 = 2000.
                        ToastUtils.show(result.errMsg, result.errMsg.length * 125)
                        result.setIsHandled(true)
                    }

                    // Each non-empty mobile_number, on user and on conflict_user, is AES-decrypted
                    // in place with the app password. If either result is null or fails the
                    // phone-number check, the whole entity is replaced by null. A missing user or
                    // an empty number is left unchanged.
                    override fun decrypt(data: CheckMobileStatusEntity): CheckMobileStatusEntity? {
                        if (data.user != null && data.user.mobile_number.length > 0) {
                            val decryptMessage = AESUtil.decryptMessage(data.user.mobile_number, AESUtil.getEvvidexPassword())
                            if (decryptMessage != null && DataUtil.isPhoneNumberValid(decryptMessage)) {
                                data.user.mobile_number = decryptMessage
                            } else {
                                return null
                            }
                        }
                        if (data.conflict_user != null && data.conflict_user.mobile_number.length > 0) {
                            val decryptMessage = AESUtil.decryptMessage(data.conflict_user.mobile_number, AESUtil.getEvvidexPassword())
                            if (decryptMessage != null && DataUtil.isPhoneNumberValid(decryptMessage)) {
                                data.conflict_user.mobile_number = decryptMessage
                            } else {
                                return null
                            }
                        }
                        return data
                    }

                    override fun onDecryptSuccess(data: CheckMobileStatusEntity) {
                        showStatus(data)
                    }

                    override fun onDecryptFailed() {
                        ToastUtils.show("数据请求失败")
                    }
                }
        )
    }

    /**
     * The current card shows the decrypted number from the response, while the conflicting card
     * shows the number this page was opened with. After binding back navigation, title and
     * content, isHighValueAccount picks the branch: a value above zero goes to showOk, and zero or
     * below goes to showUnregister.
     */
    fun showStatus(data: CheckMobileStatusEntity) {
        showAccount(findViewById(R.id.currentAccount), data.user, data.user.mobile_number)
        showAccount(findViewById(R.id.conflictAccount), data.conflict_user, mobile!!)

        findViewById<View>(R.id.unregisterGroup)

        mNavigationView = findViewById<SimpleNavigationView>(R.id.history_navigation)
        mNavigationView.setLeftOnClickListener(object : View.OnClickListener {
            override fun onClick(view: android.view.View) {
                onBackPressed()
            }
        });

        val title: TextView = findViewById<TextView>(R.id.title)
        title.text = data.title
        val description: TextView = findViewById<TextView>(R.id.description)
        description.text = data.content
        if (data.isHighValueAccount > 0) {
            showOk(data)
        } else {
            showUnregister(data)
        }
    }

    /**
     * Only the dialog's confirm button leads to deleteAccount; cancel does nothing. The ok button
     * stays hidden until a deletion finishes.
     */
    private fun showUnregister(data: CheckMobileStatusEntity) {
        showConflictAccountDetail(data)
        val unregister = findViewById<View>(R.id.unregister)
        unregister.setOnClickListener {
            mDialogFactory.showUnregisterDialog(pageRefer, object : UnregisterDialogFragment.DialogListener {
                override fun onConfirmClicked() {
                    deleteAccount(data)
                }

                override fun onCancelClicked() {
                }
            })
        }
        val ok = findViewById<TextView>(R.id.ok)
        ok.setVisible(false)
    }

    private fun showConflictAccountDetail(data: CheckMobileStatusEntity) {
        // toString runs on the nullable result, so a null conflict_user shows the text "null" in
        // all three fields.
        findViewById<TextView>(R.id.posts).text = data.conflict_user?.posts.toString()
        findViewById<TextView>(R.id.followers).text = data.conflict_user?.followers.toString()
        findViewById<TextView>(R.id.likes).text = data.conflict_user?.favorites.toString()
    }

    /**
     * Deletion needs the conflicting account's site_id. If it is missing or empty, the method logs
     * and returns before the progress dialog appears.
     */
    fun deleteAccount(data: CheckMobileStatusEntity) {
        val siteId = data.conflict_user?.site_id
        if (siteId.isNullOrEmpty()) {
            Log.e(TAG, "data.conflict_user?.site_id is empty")
            return
        }
        mDialogFactory.showProgressDialog("正在注销", false)
        AccountHttpAgent.postAccountDelete(mobile!!, siteId, object : SimpleJsonResponseHandler() {
            // Dismisses the progress dialog first, then reloads the status through
            // refreshAndShowSuccess and logs a successful unregister.
            override fun success() {
                mDialogFactory.dissProgressDialog()
                ToastUtils.show("注销成功")
                refreshAndShowSuccess(data)
                LogFacade.unregisterAccount(true, null, null)
            }

            override fun lifecycle(): PageLifecycle? {
                return this@MobileConflictActivity
            }

            // Logs the failure with the reason "undelete" and the server message, then still
            // passes the result to the base handler after marking it handled.
            override fun errNoFailed(result: ErrNoFailedResult) {
                mDialogFactory.dissProgressDialog()
                LogFacade.unregisterAccount(false, "undelete", result.errMsg)
                ToastUtils.show(result.errMsg)
                result.setIsHandled(true)
                super.errNoFailed(result)
            }
        })
    }

    /**
     * Queries the status again after a deletion. Every outcome (server error, decrypt failure or
     * success) ends in showUnregisterSuccess. When the refresh fails, origData is used instead,
     * and the deleted card always uses origData's conflict_user.
     */
    private fun refreshAndShowSuccess(origData: CheckMobileStatusEntity) {
        Log.d(TAG, "refreshAndShowSuccess.origData:$origData")
        AccountHttpAgent.checkMobileStatus(mobile!!, object : JsonSecureResponseHandler<CheckMobileStatusEntity>(
                AppSettingManager.instance().isSensitiveInfoEncrypted) {
            override fun lifecycle(): PageLifecycle? {
                return this@MobileConflictActivity
            }

            override fun errNoFailed(result: ErrNoFailedResult) {
                Log.d(TAG, "refreshAndShowSuccess.ErrNoFailedResult:$result")
                ToastUtils.show(result.errMsg, result.errMsg.length * 125)
                result.setIsHandled(true)
                showUnregisterSuccess(origData, origData.conflict_user)
            }

            // Unlike the first load, only user's number is decrypted here; conflict_user is
            // returned as it arrived.
            override fun decrypt(data: CheckMobileStatusEntity): CheckMobileStatusEntity? {
                if (data.user.mobile_number.length > 0) {
                    val decryptMessage = AESUtil.decryptMessage(data.user.mobile_number, AESUtil.getEvvidexPassword())
                    if (decryptMessage != null && DataUtil.isPhoneNumberValid(decryptMessage)) {
                        data.user.mobile_number = decryptMessage
                    } else {
                        return null
                    }
                }
                return data
            }

            override fun onDecryptSuccess(data: CheckMobileStatusEntity) {
                Log.d(TAG, "refreshAndShowSuccess.success:$data")
                // Order matters. showStatus re-runs the branch selection, and showUnregister hides
                // ok; showUnregisterSuccess then shows ok again with the RESULT_OK listener.
                // Swapped, the ok button would end hidden.
                showStatus(data)
                showUnregisterSuccess(data, origData.conflict_user)
            }

            override fun onDecryptFailed() {
                ToastUtils.show("数据请求失败")
                showUnregisterSuccess(origData, origData.conflict_user)
            }
        })
    }

    /**
     * In the high-value branch, ok finishes with RESULT_CANCELED and the unregister button is
     * hidden, so deletion cannot start here.
     */
    private fun showOk(data: CheckMobileStatusEntity) {
        val ok = findViewById<TextView>(R.id.ok)
        ok.setVisible(true)
        ok.setOnClickListener { v ->
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        showConflictAccountDetail(data)
        findViewById<View>(R.id.unregister).setVisible(false)
    }

    /**
     * Hides the conflict group, shows the deleted card grayed with "已注销" as its description, and
     * redraws the current card with this page's number. It then sets a new ok listener, replacing
     * the one set by showOk, that finishes with RESULT_OK.
     */
    fun showUnregisterSuccess(data: CheckMobileStatusEntity, deletedUser: UserBriefInfoEntity) {
        findViewById<View>(R.id.conflictAccountGroup).setVisible(false)

        val deleted = findViewById<View>(R.id.deletedAccount)
        deleted.setVisible(true)
        showAccount(deleted, deletedUser, "已注销", true)
        showAccount(findViewById(R.id.currentAccount), data.user, mobile!!)

        val ok = findViewById<TextView>(R.id.ok)
        ok.setVisible(true)
        ok.setOnClickListener { v ->
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * Fills the avatar, name and description inside the given card view. isDeleted switches the
     * avatar to a grayscale load with a sezhi_3 color drawable and sets the name color to gray_99.
     * With a null user, the name text and the icon passed to the loader are both null.
     */
    private fun showAccount(view: View, user: UserBriefInfoEntity?, userDescription: String, isDeleted: Boolean = false) {
        val avatar = view.findViewById<CircularImageView>(R.id.avatar)
        if (isDeleted) {
            ImageLoaderUtils.displayImageGray(
                    this,
                    user?.icon,
                    avatar,
                    ColorDrawable(view.context.resources.getColor(R.color.sezhi_3)),
                    null)
        } else {
            ImageLoaderUtils.displayImage(this, user?.icon, avatar)
        }

        val name = view.findViewById<TextView>(R.id.name)
        name.text = user?.name
        if (isDeleted) {
            name.setTextColor(resources.getColor(R.color.gray_99))
        }

        val description = view.findViewById<TextView>(R.id.description)
        description.text = userDescription
    }

}
