/*
 * Hosts ChatMessageListFragment as the chat screen for one user, configured through intent extras
 * holding the user id, username and an optional conversation id. The makeIntent functions write
 * those extras, parseArguments reads them back, and onCreate turns the username into the title.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy. When both id and
 * username are present, the right title button offers blocking the user: a confirm dialog, a
 * BlackListHttpAgent request, and on success a refresh event, a log entry, finishing and a toast.
 * Going back returns CHAT_MESSAGE_RESULT_CODE when mIsFollow is set.
 */
package com.ss.android.evvidex.chat

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import com.sina.weibo.sdk.utils.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newIntent
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.dialog.controller.ConfirmDialogFragment
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.AlphaTextView
import com.ss.android.evvidex.detail.model.BlackListHttpAgent
import com.ss.android.evvidex.dynamic.controller.MessageDynamicFragment
import com.ss.android.evvidex.common.util.LogFacade
import de.greenrobot.event.EventBus
import platform.android.extension.fillStatusBarColor
import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleJsonResponseHandler

class ChatMessageListActivity : BaseFragmentWrapperActivity() {

    companion object {
        const val argUserId = "chat_message_list_user_id"
        const val argUsername = "chat_message_list_username"
        const val argCnvId: String = "chat_message_list_cnv_id" //会话ID
        /**
         * Passed to setResult in onBackPressed without a data intent, so the caller only sees the
         * code.
         */
        const val CHAT_MESSAGE_RESULT_CODE: Int = 378

        /**
         * JvmOverloads also gives Java callers a version without cnvId; the conversation extra is
         * written only when cnvId is non-null, so parseArguments then reads "" for it.
         */
        @JvmStatic
        @JvmOverloads
        fun makeIntent(
            pageRefer: PageRefer,
            userId: String,
            username: String,
            cnvId: String? = null
        ): Intent {
            val intent = pageRefer.newIntent()
            intent.putExtra(argUserId, userId)
            intent.putExtra(argUsername, username)
            cnvId?.let {
                intent.putExtra(argCnvId, it)
            }
            // setClass replaces any component newIntent may have set, so the intent always targets
            // this activity.
            intent.setClass(
                EvviDexApplication.instance().applicationContext,
                ChatMessageListActivity::class.java
            )
            return intent
        }

        /**
         * Stores the referrer as a plain "referer" extra and never carries a conversation id.
         */
        @JvmStatic
        fun makeIntent(
            pageRefer: String,
            userId: String,
            username: String
        ): Intent {
            val intent = Intent()
            intent.putExtra("referer", pageRefer)
            intent.putExtra(argUserId, userId)
            intent.putExtra(argUsername, username)
            intent.setClass(
                EvviDexApplication.instance().applicationContext,
                ChatMessageListActivity::class.java
            )
            return intent
        }
    }

    var mCnvId: String? = null
    private var mUserId: String? = null
    private var mUserName: String? = null
    var mIsFollow = false
    private lateinit var mTitleText: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent username gives "", and only an empty mTitleText lets updateTitle change the
        // title later.
        mTitleText = this.intent.extras?.getString(argUsername, "").orEmpty()
        title = mTitleText
        EventBus.getDefault().register(this)
    }

    override fun getFragment(): Fragment {
        return ChatMessageListFragment()
    }

    /**
     * A non-empty newTitle is applied only when the launch username was empty; launched with ""
     * and given "x", the title becomes "x", but launched with "y" it stays "y".
     */
    fun updateTitle(newTitle: String?) {
        if (!TextUtils.isEmpty(newTitle)) {
            if (TextUtils.isEmpty(mTitleText)) {
                title = newTitle
            }
        }
    }

    override fun parseArguments(intent: Intent?): Boolean {
        // Each field falls back to "" when its extra is missing and is null only when the intent
        // or its extras are null.
        mUserId = intent?.extras?.getString(argUserId, "")
        mUserName = intent?.extras?.getString(argUsername, "")
        mCnvId = intent?.extras?.getString(argCnvId, "")
        return super.parseArguments(intent)
    }

    override fun initializeView(data: Bundle?) {
        super.initializeView(data)
        // The block button is wired only when both id and name are non-empty; otherwise right_btn
        // keeps its layout state.
        if (mUserId.isNullOrEmpty().not() && mUserName.isNullOrEmpty().not()) {
            val textView = findViewById<AlphaTextView>(R.id.right_btn).apply {
                text = "拉黑"
                // 8dp left and 15dp right padding, converted to pixels for this activity's
                // display.
                setPadding(
                    UIUtils.dip2px(8, this@ChatMessageListActivity), 0, UIUtils.dip2px(
                        15,
                        this@ChatMessageListActivity
                    ), 0
                )
            }
            textView.setOnClickListener(View.OnClickListener {
                ButtonClickLogHelper.clickToBlackList("blacklist", pageName)
                pullBlackList()
            })
        }
        findViewById<View>(R.id.left_btn).setOnClickListener(View.OnClickListener {
            onBackPressed()
            // The keyboard is hidden after onBackPressed has already run.
            Utils.hideKeyBoard(this@ChatMessageListActivity, 0)
        })
    }

    fun iniOfficialUserPageTitle() {
        // The ?. skips the call when the layout has no right_btn.
        findViewById<AlphaTextView>(R.id.right_btn)?.setVisible(false)
    }

    private fun pullBlackList() {
        // Repeats the initializeView check because mUserId!! below depends on it.
        if (mUserId.isNullOrEmpty().not() && mUserName.isNullOrEmpty().not()) {
            mDialogFactory.showConfirmDialog(
                resources.getString(R.string.pull_blacklist_title),
                resources.getString(R.string.pull_blacklist_tip2),
                true,
                object : ConfirmDialogFragment.ConfirmDialogListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        // Only the positive button sends the request; any other button does
                        // nothing more.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            BlackListHttpAgent.pull2BlackList(mUserId!!,
                                object : SimpleJsonResponseHandler() {
                                    // Returning this activity ties the response handling to its
                                    // page lifecycle.
                                    override fun lifecycle(): PageLifecycle? {
                                        return this@ChatMessageListActivity
                                    }

                                    // The refresh event is posted before finish(), then the ignore
                                    // flag is set and a toast shows the username in the success
                                    // text.
                                    override fun success() {
                                        EventBus.getDefault()
                                            .post(RefreshChatConversationEvent(false))
                                        LogFacade.push2Blacklist("message", mUserId, mUserId)
                                        finish()
                                        MessageDynamicFragment.setIgnoreUser(true)
                                        ToastUtils.show(
                                            resources.getString(
                                                R.string.pull_blacklist_success,
                                                mUserName
                                            )
                                        )
                                    }
                                },
                                true)
                            // Runs as soon as the request is sent, without waiting for the
                            // response.
                            Utils.hideKeyBoard(this@ChatMessageListActivity, 0)
                        }
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        // Set before super.onBackPressed so the code is in place when the activity finishes.
        if (mIsFollow) setResult(CHAT_MESSAGE_RESULT_CODE)
        super.onBackPressed()
    }

    /**
     * Gives this registered subscriber an onEvent method, which greenrobot EventBus requires at
     * register time; the event posted after blocking also arrives here and is ignored.
     */
    fun onEventMainThread(event: RefreshChatConversationEvent) {}

    override fun setStatusBar() {
        // Below API 23 nothing is applied, since super.setStatusBar is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(this, null)
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            fillStatusBarColor(R.color.white, true)
        }
    }

    /**
     * Also used as the page name in the block-button click log.
     */
    override val pageName: String get() {
        return "page_chat_details"
    }
}
