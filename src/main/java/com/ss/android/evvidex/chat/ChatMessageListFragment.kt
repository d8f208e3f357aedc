/*
 * Shows a one-to-one chat conversation as a list fragment, with a text input whose bottom button
 * works as either Send or Follow, depending on whether the current user may message the target.
 * onViewCreated finds the views and creates the ChatModel. It then reads the target user and
 * conversation ids from the arguments and asks the model for the follow status, the latest page of
 * messages and a stream of new ones. Message callbacks copy either mChatModel.currentMessages or
 * the response's own messages into the adapter, then scroll to the end or insert a range. Pulling
 * down at the top asks for older pages. The model is released and nulled in onDestroy, so
 * callbacks that check it stop after the fragment is gone.
 */
package com.ss.android.evvidex.chat

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.extension.getResourceString
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.dynamic.controller.MessageDynamicFragment
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import de.greenrobot.event.EventBus
import platform.android.extension.findViewByIdCompat
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.util.action.Action1

class ChatMessageListFragment : BaseListFragment<ChatMessageItem>() {
    /**
     * mTargetUserId and mCnvId come from the fragment arguments in parseArgs and default to an
     * empty string; every request below is skipped when the target id is blank.
     */
    internal var mTargetUserId: String? = null
    internal var mCnvId: String? = null
    private var mInput: EditText? = null
    private var mConfirm: TextView? = null
    private var mInputContainer: View? = null
    private var mFeedBackContainer: View? = null
    /**
     * Text and send time (System.currentTimeMillis) of the last message this user sent;
     * mMessageOtherTime is the posted time of the newest loaded message, and comparing the two
     * decides whether the own text becomes the conversation preview in
     * MessageDynamicFragment.messageMap.
     */
    internal var mMessageMineMessage: String? = null
    internal var mMessageMineTime = 0L
    internal var mMessageOtherTime = 0L
    private var mDirectLayout: ViewGroup? = null
    private var mDirectLayoutBody: TextView? = null
    private var mDismissDirectLayout: View? = null

    private lateinit var mChatMessageAdapter: ChatMessageAdapter
    /**
     * Starts true so the input opens in send mode; loadFollowStatus overwrites it with the
     * server's chat authorisation, and a successful follow sets it back to true.
     */
    internal var mFollowed = true
    internal var mChatModel: ChatModel? = null

    /**
     * Hint shown in the input; updateBottomInputView replaces it and switchConfirmStatus reapplies
     * it when returning to send mode.
     */
    private var mSendMessageHint: String? = getResourceString(R.string.tc_chat_message_input_hint_text)

    private var mSendMessageLimitTip: String? = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_chat_message_list
    }

    override val pageName: String get() {
        return "page_chat_details"
    }

    override fun getRecyclerViewId(): Int {
        return R.id.chat_message_list_rv_body
    }

    /**
     * Builds the adapter once an activity is attached and wires avatar taps to the author's user
     * page; FLAG_ACTIVITY_CLEAR_TOP brings an existing UserPagerActivity in the task forward by
     * finishing the activities above it instead of stacking another copy.
     */
    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<ChatMessageItem> {
        if (activity != null) {
            mChatMessageAdapter = ChatMessageAdapter(this)
            mChatMessageAdapter.onAvatarClickAction = 
                    Action1 { chatMessageItem ->
                        val intent = UserPagerActivity.makeIntent(
                                activity,
                                chatMessageItem.author?.site_id,
                                pageName,
                                ""
                        )
                        intent.setClass(activity!!, UserPagerActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
            
            return mChatMessageAdapter
        }
        return mChatMessageAdapter
    }

    override fun needLoadMoreFromTop(): Boolean = true

    /**
     * Loads an older page of messages; with no loaded items or no target there is nothing to page
     * from, so the top loading state is finished straight away.
     */
    override fun onLoadMoreFromTop() {
        super.onLoadMoreFromTop()
        if (mAdapter?.items.isNullOrEmpty() || mTargetUserId.isNullOrBlank()) {
            loadMoreFromTopFinished()
            return
        }
        mChatModel?.requestAncientMessages(this, mTargetUserId!!, mCnvId) { result ->
            loadMoreFromTopFinished()
            mChatModel?.loadNewsTotal(this)
            result?.let {
                // The page counts as the last one when fewer than defaultCount older messages
                // arrived, e.g. notifyEnd 7 with defaultCount 20 stops further top loads.
                isNoMoreFromTop = it.notifyEnd < mChatModel!!.defaultCount
                mAdapter?.let { adapter ->
                    adapter.clearHeaderViews()
                    adapter.items = mChatModel!!.currentMessages
                    adapter.notifyItemRangeInserted(it.notifyStart, it.notifyEnd)
                    mRecyclerView?.postDelayed({
                        val mJumpQueueHeader = mJumpQueueHeader
                        if (!isDestroyed() && mJumpQueueHeader != null) {
                            adapter.addHeaderView(mJumpQueueHeader)
                            adapter.notifyDataSetChanged()
                        }
                    }, 200)
                }
            }
        }
    }

    override fun getSwipeLayoutId(): Int = R.id.chat_message_list_fl_swipe_layout

    override fun onBackPressed(): Boolean = false

    /**
     * Order matters: views must exist before switchConfirmStatus touches them, the model must
     * exist before any request, and parseArgs must run before the empty-id check that gates the
     * follow check, the first load and polling.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialViews(view)
        mChatModel = ChatModel.createInstance()
        parseArgs()
        // Starts in send mode with empty text, so Send stays disabled until the user types.
        switchConfirmStatus(true, "")
        if (!TextUtils.isEmpty(mTargetUserId)) {
            showLoading()
            loadFollowStatus()
            loadLatestMessages()
            startLoopToLoadNewMessage()
        }
    }

    /**
     * After the base class builds the view, the recycler's layout manager is replaced by
     * ExceptionCatchLinearLayoutManager, vertical and not reversed.
     */
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        mRecyclerView?.let { recyclerView ->
            recyclerView.layoutManager = ExceptionCatchLinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        }
        return rootView
    }

    private fun initialViews(contentView: View?) {
        mInput = contentView?.findViewByIdCompat(R.id.chat_message_list_et_input) as EditText
        mConfirm = contentView?.findViewByIdCompat(R.id.chat_message_list_tv_confirm) as TextView
        mInputContainer = contentView?.findViewById<View>(R.id.chat_message_input_container)
        mFeedBackContainer = contentView?.findViewById<View>(R.id.chat_message_feedback_container)
        // The feedback area opens the feedback web page with a custom transition; it is shown
        // instead of the input for official users.
        mFeedBackContainer?.setOnClickListener {
            activity?.let {
                IntentUtils.startFeedbackWebPageActivity(it, null)
                it.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
            }
        }

        mConfirm?.isEnabled = false
        initInputTextView()
        initDirectLayout(contentView)
        // Adds 16dp below the child whose adapter position equals the number of data items, the
        // slot after them; the Kotlin indexed assignment calls Rect.set(left, top, right, bottom)
        // with only the bottom non-zero.
        mRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                if (parent.getChildAdapterPosition(view) == mChatMessageAdapter.items.size) {
                    outRect[0, 0, 0] = 16.dp.toInt()
                }
            }
        })
    }

    /**
     * Without a bound mobile number the input can't take focus, so a tap reaches the click
     * listener, which runs checkBindPhone; its Boolean result turns focus on or off and, when
     * true, focuses the field and toggles the soft keyboard.
     */
    private fun initInputTextView() {
        val userMobile = AccountManager.identityInfo.userMobile
        if (userMobile == null || userMobile.isEmpty()) {
            mInput?.isFocusable = false
            mInput?.isFocusableInTouchMode = false
        }
        var acPageName = ""
        if (activity is BaseActivity) {
            acPageName = (activity as BaseActivity?)!!.pageName
        }
        mInput?.setOnClickListener {
            AccountManager.checkBindPhone(
                    "message",
                    acPageName,
                    mDialogFactory) {
                mInput?.isFocusable = it
                mInput?.isFocusableInTouchMode = it
                if (it) {
                    mInput?.requestFocus()
                    val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY)
                }
            }
        }
        // Each text change re-evaluates the Send button through updateConfirmStatusByText.
        mInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                updateConfirmStatusByText(s?.toString())
            }
        })
    }

    /**
     * The tip banner shows when canShowTopPrompt allows it or the testing flag forces it, using
     * the server prompt text if set and the built-in string otherwise; closing it stores the
     * hidden flag and the close time that canShowTopPrompt later compares.
     */
    private fun initDirectLayout(contentView: View?) {
        mDirectLayout = contentView?.findViewById<ViewGroup>(R.id.chat_message_direct_layout)
        mDirectLayoutBody = contentView?.findViewById<TextView>(R.id.chat_message_direct_text)
        mDismissDirectLayout = contentView?.findViewById<View>(R.id.dismiss_chat_message_direct_layout)
        if (canShowTopPrompt() || TestingEnvManager.isBubbleAlways()) {
            mDirectLayout?.setVisible(true)
            mDirectLayoutBody?.text = if (AppSettingManager.messageTopPrompt.isNullOrEmpty()) {
                EvviDexApplication.instance().resources.getString(R.string.tc_chat_message_direct_text)
            } else {
                AppSettingManager.messageTopPrompt
            }
            mDismissDirectLayout?.setOnClickListener {
                mDirectLayout?.setVisible(false)
                ButtonClickLogHelper.clickDirectLayout(null, "close_message_tips")
                SharedPrefTipUtils.showChatMessageDirectLayout = false
                SharedPrefTipUtils.chatMessageDirectLayoutLastCloseTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * Returns false only when the show flag is off and a stored close time is less than a week
     * old; once the week has passed it also restores the flag. Closed 3 days ago gives 259200 s,
     * not above 604800, so it stays hidden; after 8 days 691200 s exceeds it and the banner
     * returns.
     */
    private fun canShowTopPrompt(): Boolean {
        var canShow = true
        if (!SharedPrefTipUtils.showChatMessageDirectLayout && SharedPrefTipUtils.chatMessageDirectLayoutLastCloseTime > 0) {
            // the prompt comes back one week (in seconds) after it was closed
            if ((System.currentTimeMillis() - SharedPrefTipUtils.chatMessageDirectLayoutLastCloseTime) / 1000 > 604800) {
                SharedPrefTipUtils.showChatMessageDirectLayout = true
            } else {
                canShow = false
            }
        }
        return canShow
    }

    /**
     * Loads the newest page once; a null result shows the error view, otherwise the adapter takes
     * the model's current messages and scrolls to the last row.
     */
    private fun loadLatestMessages() {
        if (mTargetUserId.isNullOrBlank()) {
            return
        }
        mChatModel?.requestLatestMessages(this, mTargetUserId!!, mCnvId) { result ->
            loadingFinished()
            mChatModel?.loadNewsTotal(this)
            result.let {
                if (it == null) {
                    showError()
                } else {
                    mSendMessageLimitTip = it.inputHint
                    // Here the page size is notifyEnd minus notifyStart; e.g. a range of 0 to 12
                    // against defaultCount 20 means the whole history fits and top paging stops.
                    isNoMoreFromTop = it.notifyEnd - it.notifyStart < mChatModel!!.defaultCount

                    mAdapter?.let { adapter ->
                        adapter.items = mChatModel!!.currentMessages
                        // With a conversation id, the newest message's posted time becomes
                        // mMessageOtherTime and its parsed content the conversation preview; any
                        // parse or null failure is caught and printed so the list still refreshes.
                        if (mCnvId != null) {
                            try {
                                if (adapter.items != null && adapter.items!!.size > 0) {
                                    mMessageOtherTime = DateTimeUtils.parse(adapter.items!![adapter.items!!.size - 1].postedAt!!).time
                                    MessageDynamicFragment.messageMap[mCnvId!!] = adapter.items!![adapter.items!!.size - 1].parsedContent.toString()
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                        adapter.notifyDataSetChanged()
                        mRecyclerView?.scrollToPosition(adapter.itemCount - 1)
                    }

                    // The title comes from the first message authored by the target user;
                    // authority responses switch the activity to the official-user title.
                    if (activity is ChatMessageListActivity) {
                        val activity = activity as ChatMessageListActivity?
                        if (mChatModel!!.currentMessages.size > 0) {
                            mChatModel!!.currentMessages.firstOrNull { item -> item.author?.site_id == mTargetUserId }?.let { item ->
                                activity?.updateTitle(item.author?.name)
                            }
                        }
                        if (it.isAuthority) {
                            activity?.iniOfficialUserPageTitle()
                        }
                    }
                    updateBottomInputView(it.isAuthority, it.inputHint)
                }
            }
        }
    }

    /**
     * Official users get the feedback area instead of the input box. The hint prefers the follow
     * prompt when not followed, then a non-empty server hint, then the default string.
     */
    private fun updateBottomInputView(isOfficialUser: Boolean, hint: String?) {
        mInputContainer?.setVisible(!isOfficialUser)
        mFeedBackContainer?.setVisible(isOfficialUser)
        mSendMessageHint = when {
            !mFollowed -> {
                getResourceString(R.string.chat_after_followed)
            }
            hint.isNullOrEmpty() -> {
                getResourceString(R.string.tc_chat_message_input_hint_text)
            }
            else -> {
                hint
            }
        }
        mInput?.setHint(mSendMessageHint)
    }

    /**
     * Reads chat permission for the target and redraws the button: Follow when not authorised,
     * Send otherwise.
     */
    private fun loadFollowStatus() {
        if (mTargetUserId.isNullOrBlank()) {
            return
        }
        mChatModel?.requestChatAuth(this, mTargetUserId!!) {
            mFollowed = it.isAuth
            switchConfirmStatus(mFollowed, "")
        }
    }

    /**
     * Registers with the model for new messages; a non-empty batch either replaces the list and
     * scrolls down when the last row is on screen, or is inserted as a range so a user reading
     * older messages is not moved. The bottom input is refreshed on every non-null result.
     */
    private fun startLoopToLoadNewMessage() {
        if (mTargetUserId.isNullOrBlank()) {
            return
        }
        mChatModel?.startToRequestNewMessages(this, mTargetUserId!!, mCnvId) { result ->
            result?.let {
                if (it.responseMessages != null && !it.responseMessages!!.isEmpty()) {
                    if (lastItemVisible()) {
                        resetItems(it.responseMessages!!)
                    } else {
                        mAdapter?.let { adapter ->
                            adapter.items = it.responseMessages!!
                            adapter.notifyItemRangeInserted(it.notifyStart, it.notifyEnd)
                        }
                    }
                }
                updateBottomInputView(it.isAuthority, it.inputHint)
            }
        }
    }

    /**
     * Draws the bottom bar in one of two modes and rebinds the button's click listener each time,
     * so the latest call decides what a tap does.
     */
    internal fun switchConfirmStatus(followed: Boolean = true, inputText: String?) {
        if (followed) {
            mInput?.isEnabled = true
            mInput?.setHint(mSendMessageHint)
            mConfirm?.apply {
                text = getString(R.string.ss_send)
                setBackgroundColor(this@ChatMessageListFragment.resources.getColor(android.R.color.transparent))

                textSize = 14f
                isEnabled = !TextUtils.isEmpty(inputText?.trim())
                setTextColor(this@ChatMessageListFragment.resources.getColor(if (isEnabled) R.color.chat_detail_item_blue else R.color.chat_text_light_gray))
                setOnClickListener {
                    // The text and time are read before sending; when the newest loaded message is
                    // older than now, the own text becomes the conversation preview.
                    mMessageMineMessage = mInput?.text?.toString()?.trim()
                    mMessageMineTime = System.currentTimeMillis()
                    if (mMessageOtherTime - mMessageMineTime < 0) {
                        MessageDynamicFragment.messageMap[mCnvId!!] = mMessageMineMessage
                    }
                    // postMessage receives the trimmed text when the call is made, so clearing the
                    // input right after does not change what is sent; the callback returns early
                    // if onDestroy has nulled the model, and logs the posted time of the last
                    // message.
                    mChatModel?.postMessage(this@ChatMessageListFragment, mTargetUserId!!, mInput?.text?.toString()?.trim(), mCnvId) {
                        mAdapter?.let { adapter ->
                            if (mChatModel == null) {
                                return@postMessage
                            }
                            adapter.items = mChatModel!!.currentMessages
                            adapter.notifyDataSetChanged()
                            mRecyclerView?.scrollToPosition(adapter.itemCount - 1)
                            LogFacade.clickSendChatAction(pageName, pageRefer, mTargetUserId, mChatModel!!.currentMessages[mChatModel!!.currentMessages.size - 1].postedAt.toString())
                        }
                    }

                    mInput?.setText("")
                }
            }
        } else {
            // Follow mode: the input is disabled with the follow prompt, and the button is enabled
            // with white text on the follow background.
            mInput?.isEnabled = false
            mInput?.setHint(getString(R.string.chat_after_followed))
            mConfirm?.apply {
                isEnabled = true
                text = getString(com.ss.android.evvidex.R.string.ss_go_follow)
                setTextColor(this@ChatMessageListFragment.resources.getColor(com.ss.android.evvidex.R.color.white))
                setBackgroundResource(R.drawable.bg_chat_message_list_follow)
                setOnClickListener {
                    // On a non-null result the user is marked as followed, other screens are told
                    // through EventBus, the follow is logged, the bar returns to send mode and a
                    // greeting hint message is added to the list; a null result leaves Follow mode
                    // in place.
                    UserHttpAgent.updateUserFollowState(this@ChatMessageListFragment, true, mTargetUserId!!, pageName) { contributionModel: ContributionModel? ->
                        if (contributionModel != null) {
                            mFollowed = true
                            ToastUtils.showCenter(contributionModel.isShowPoint())
                            //通知用户个人页
                            EventBus.getDefault().post(UserSiteUpdateEvent())
                            EventBus.getDefault().post(UserFollowStateEvent(true, mTargetUserId!!, pageName))
                            //统计日志
                            LogFacade.follow(mTargetUserId!!, "Y", "chat", pageName, pageRefer)
                            switchConfirmStatus(true, "")//刷新关注状态，发送message
                            mChatModel?.addHintMessage(getString(R.string.already_followed_goto_say_hi)) {
                                it?.let {
                                    it.responseMessages?.let { messages ->
                                        resetItems(messages)
                                    }
                                }
                            }
                            // Tells the host activity that the follow succeeded.
                            if (activity is ChatMessageListActivity) {
                                val activity = activity as ChatMessageListActivity?
                                activity?.mIsFollow = true
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Same as the base reset, but also scrolls to the last row; used for new-message batches and
     * the greeting hint message.
     */
    override fun resetItems(iterable: Iterable<ChatMessageItem>) {
        super.resetItems(iterable)
        mAdapter?.let { adapter ->
            mRecyclerView?.scrollToPosition(adapter.itemCount - 1)
        }
    }

    /**
     * Send is enabled only for text that is non-empty after trimming; e.g. "  " keeps the button
     * gray and disabled.
     */
    private fun updateConfirmStatusByText(inputText: String?) {
        mConfirm?.let {
            it.isEnabled = !TextUtils.isEmpty(inputText?.trim())
            it.setTextColor(resources.getColor(if (it.isEnabled) R.color.chat_detail_item_blue else R.color.chat_text_light_gray))
        }
    }

    /**
     * Missing keys yield an empty string, which onViewCreated treats as no target, skipping all
     * loading.
     */
    private fun parseArgs() {
        mTargetUserId = arguments!!.getString("chat_message_list_user_id", "")
        mCnvId = arguments!!.getString("chat_message_list_cnv_id", "")
    }

    /**
     * Releases the model's messages and drops the reference; callbacks that check mChatModel then
     * do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseMessages()
    }

    /**
     * Compares the last visible adapter position with itemCount - 1, which counts every adapter
     * row; without a recycler view it reports false.
     */
    private fun lastItemVisible(): Boolean {
        val linearLayoutManager = mRecyclerView?.let { it.layoutManager as LinearLayoutManager } ?: return false
        val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
        return mAdapter != null && lastVisibleItem == mAdapter!!.getItemCount() - 1
    }

    /**
     * Linear layout manager whose onLayoutChildren catches and prints any Exception from the
     * layout pass instead of letting it propagate.
     */
    class ExceptionCatchLinearLayoutManager : LinearLayoutManager {
        constructor(context: Context) : super(context)
        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
        constructor(context: Context?, @RecyclerView.Orientation orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun releaseMessages() {
        mChatModel?.releaseMessages()
        mChatModel = null;
    }
}
