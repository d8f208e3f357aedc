package com.ss.android.evvidex.chat

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AccountRedDotInfo
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent
import com.ss.android.evvidex.dynamic.model.NewsTotalResponseHandler
import com.ss.android.evvidex.dynamic.model.NewsTotalResultModel
import java.util.Collections
import java.util.Date
import platform.android.util.ToastUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult

/**
 * Holds one open chat and the conversation list. A message's msgId doubles as its send state:
 * runningId while posting, successId once accepted, FAILED_ID after a failed post.
 */
class ChatModel private constructor() {

    companion object {
        @JvmStatic
        fun createInstance() = ChatModel()

        const val SHOULD_RECOMMEND_SHOW_MESSAGE_KEY: String = "should_recommend_show_message"

        const val FAILED_ID = "-2"
    }

    internal var mLoopHandler: Handler? = null
    private var mLoopThread: HandlerThread? = null
    private var mPrevUserId = ""

    private var mNewestMessageId: String? = ""
    private var mDefaultMessageId = "1"

    private val mTypeOld = "old"
    private val mTypeNew = "new"

    private val runningId = "-1"
    internal val successId = "-3"

    val defaultCount = 20

    var currentConversations = Collections.synchronizedList(ArrayList<ChatConversationListItem>())

    var currentMessages = Collections.synchronizedList(ArrayList<ChatMessageItem>())

    private var mUnSynchronizedMessages = Collections.synchronizedList(ArrayList<ChatMessageItem>())

    internal var mFailSendMessageCount = 1

    var mConversationListNextKey = ""
    var mMessageListOldNextKey = ""
    var mMessageListNewNextKey = ""
    private var mCurrentConversationPage = 1

    /**
     * The conversation is found by mPrevUserId, and the last match wins. It is moved to the top
     * only when its timestamp changes, but it is always marked read.
     */
    private fun updateConversationByMessage(message: ChatMessageItem) {
        var currentConversation: ChatConversationListItem? = null
        for (item in currentConversations) {
            item.user?.let {
                if (it.site_id == mPrevUserId) {
                    currentConversation = item
                }
            }
        }
        currentConversation?.let {
            if (it.updated != message.postedAt) {
                it.updated = message.postedAt
                putConversationToFirst(it)
            }
            it.read = true
            it.excerpt = message.parsedContent
        }
    }

    /**
     * 将数据置顶
     */
    private fun putConversationToFirst(conversation: ChatConversationListItem) {
        var insertIndex = -1
        val currentConversationSize = currentConversations.size
        for (index in 0 until currentConversationSize) {
            if (currentConversations[index] === conversation) {
                insertIndex = index
                break
            }
        }
        // Swapping each earlier slot with insertIndex moves the item to the front and keeps the
        // rest in order: [A,B,C,D] with D at 3 gives D,B,C,A, then D,A,C,B, then D,A,B,C. If it is
        // not found, insertIndex stays -1 and nothing moves.
        for (i in 0 until insertIndex) {
            Collections.swap(currentConversations, i, insertIndex)
        }
    }

    fun requestChatAuth(pageLifecycle: PageLifecycle?, userId: String?, callback: (ChatAuthResult) -> Unit) {
        val url = String.format(Urls.TC_CHAT_CHATABLE, userId)
        val parameters = HashMap<String, String?>()
        HttpAgent.get(url, parameters, object : JsonResponseHandler<ChatAuthResult>() {
            override fun lifecycle(): PageLifecycle? = pageLifecycle

            override fun success(data: ChatAuthResult) = callback(data)
        })
    }

    private fun requestMessages(fragment: BaseFragment, type: String, userId: String?, cnvId: String?, callback: (ChatMessageListResult?) -> Unit) {
        // A different user than the one loaded resets all state, and no request is sent. Because
        // mPrevUserId is now blank, the next call goes through.
        if (!mPrevUserId.isBlank() && mPrevUserId != userId?.trim()) {
            releaseMessages()
            callback(null)
            return
        }

        mPrevUserId = userId ?: ""

        val parameters = HashMap<String, String?>()
        var _next = if (type == mTypeOld) mMessageListOldNextKey else mMessageListNewNextKey
        var url = Urls.TC_CHAT_MESSAGE_LIST_NEW + "?type=$type&next=$_next&count=$defaultCount"
        //cnv_id优先，为空再取user_id
        url = if (!cnvId.isNullOrEmpty()) "$url&cnv_id=$cnvId" else "$url&user_id=$userId"
        HttpAgent.get(url, parameters, object : JsonResponseHandler<ChatMessageListResult>() {
            override fun lifecycle(): PageLifecycle? = fragment

            override fun success(data: ChatMessageListResult) {
                callback(data)
                // The cursor is stored after the callback runs. An empty next keeps the previous
                // cursor. The first old page also seeds the new cursor, so polling starts after
                // that page.
                data.next?.run {
                    if (isNullOrEmpty()) return
                    if (type == mTypeOld) {
                        mMessageListOldNextKey = this
                        if (mMessageListNewNextKey.isEmpty()) {
                            mMessageListNewNextKey = this
                        }
                    } else {
                        mMessageListNewNextKey = this
                    }
                }
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback(null)
            }
        })
    }

    //get ancient msgs

    fun requestAncientMessages(fragment: BaseFragment, userId: String?, cnvId: String?, callback: (ChatMessageListResult?) -> Unit) {
        // Only a guard: with no loaded messages there is nothing older to page from. The request
        // itself uses mMessageListOldNextKey.
        val msgNextId = if (currentMessages.size > 0) currentMessages[0].msgId ?: "" else ""

        if (msgNextId.trim().isBlank()) {
            callback(null)
            return
        }

        requestMessages(fragment, mTypeOld, userId, cnvId) {
            if (it == null) {
                callback(null)
                return@requestMessages
            }

            val responseMessage = it.responseMessages
            if (responseMessage != null) {
                it.notifyStart = 0
                it.notifyEnd = responseMessage.size

                // The older page goes in front of the loaded messages, and 0 until its size is the
                // inserted range.
                responseMessage.addAll(currentMessages)
                currentMessages.clear()
                currentMessages.addAll(responseMessage)

                callback(it)
            }
        }

    }

    //get newest msgs

    internal fun requestNewMessages(fragment: BaseFragment, userId: String?, cnvId: String?, callback: (ChatMessageListResult?) -> Unit) {

        // mNewestMessageId is set by requestLatestMessages, so polling for new messages does
        // nothing before that first load.
        if (mNewestMessageId?.trim().isNullOrBlank()) {
            callback(null)
            return
        }

        requestMessages(fragment, mTypeNew, userId, cnvId) {
            if (it == null) {
                callback(null)
                return@requestMessages
            }

            val responseMessage = it.responseMessages
            if (responseMessage != null) {

                if (responseMessage.size > 0) {

                    // While any post is still running, the result is dropped and the callback is
                    // not called, so a polling loop waiting on that callback is not rescheduled.
                    for (item in mUnSynchronizedMessages.iterator()) {
                        if (item.msgId == runningId) return@requestMessages
                    }

                    var newList = ArrayList<ChatMessageItem>()
                    // Accepted posts are removed here so the server's copy, appended below, takes
                    // their place. Running or failed ones stay in the unsynchronized list.
                    for (item in mUnSynchronizedMessages) {
                        if (item.msgId == successId) {
                            currentMessages.remove(item)
                        } else {
                            newList.add(item)
                        }
                    }
                    mUnSynchronizedMessages = newList.toMutableList()

                    // The notify range starts at the old list end. notifyEnd counts every response
                    // item, including duplicates that the check below skips.
                    it.notifyStart = currentMessages.size
                    it.notifyEnd = it.notifyStart + responseMessage.size
                    responseMessage.forEach {
                        if (!currentMessages.any { obj -> obj.msgId == it.msgId }) {
                            currentMessages.add(it)
                        }
                    }

                    it.responseMessages = currentMessages

                    mNewestMessageId = responseMessage[responseMessage.size - 1].msgId
                    updateConversationByMessage(responseMessage[responseMessage.size - 1])
                }

                callback(it)

            }

        }

    }

    //start loop loadNewMsgs


    fun startToRequestNewMessages(fragment: BaseFragment, userId: String?, cvnId: String?, callback: (ChatMessageListResult?) -> Unit) {
        // Only one loop runs. Later calls with other arguments are ignored until releaseMessages
        // clears mLoopThread.
        if (mLoopThread == null) {
            // The setting is in seconds; for example, 5 gives 5000 ms.
            val delay = AppSettingConsts.messageLooperInterval.toLong() * 1000
            mLoopThread = HandlerThread(userId)
            mLoopThread?.start()
            mLoopHandler = object : Handler(mLoopThread!!.looper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    requestNewMessages(fragment, userId, cvnId) {
                        // The next poll is queued only after the previous one answers, so polls
                        // never overlap. After releaseMessages, mLoopHandler is null and the loop
                        // stops.
                        mLoopHandler?.sendMessageDelayed(Message.obtain(), delay)
                        callback(it)
                    }
                }
            }
            mLoopHandler?.sendMessageDelayed(Message.obtain(), delay)
        }
    }

    //get latest msgs

    fun requestLatestMessages(fragment: BaseFragment, userId: String?, cnvId: String?, callback: (ChatMessageListResult?) -> Unit) {
        // This fetches with the "old" cursor. After releaseMessages that cursor is empty, so it
        // loads the newest page and appends it.
        requestMessages(fragment, mTypeOld, userId, cnvId) {
            if (it == null) {
                callback(null)
            } else {
                val responseMessage = it.responseMessages
                if (responseMessage != null) {
                    currentMessages.addAll(responseMessage)
                    if (currentMessages.size > 0) {
                        mNewestMessageId = currentMessages[currentMessages.size - 1].msgId
                    }
                    it.notifyStart = 0
                    it.notifyEnd = responseMessage.size

                    if (responseMessage.size > 0) {
                        updateConversationByMessage(responseMessage[responseMessage.size - 1])
                    }
                }
                callback(it)
            }
        }
    }

    //post

    fun postMessage(fragment: BaseFragment, userId: String?, content: String?, cnvId: String?, callback: (ChatMessageListResult?) -> Unit) {
        // The message is shown at once with runningId, before the server answers.
        var message = makeUncheckedPostedMessage(content)
        val one = ChatMessageListResult()
        currentMessages.add(message)
        one.responseMessages = currentMessages
        mUnSynchronizedMessages.add(message)
        callback(one)
        val parameters = hashMapOf("user_id" to userId, "content" to content)
        HttpAgent.post(Urls.TC_CHAT_POST_MESSAGE_NEW, parameters, object : JsonResponseHandler<ChatPostMessageResult>() {
            override fun lifecycle(): PageLifecycle? = fragment

            override fun success(data: ChatPostMessageResult) {
                message.msgId = successId
                // Fetching new messages brings in the server's copy, which replaces this successId
                // item.
                requestNewMessages(fragment, userId, cnvId) { callback(it) }
            }
            override fun failed(r: FailedResult) {
                super.failed(r)
                // A failed message stays in both lists and keeps FAILED_ID.
                message.msgId = FAILED_ID
                if (r is ErrNoFailedResult) {
                    when (r.errNo) {
                        40010 -> {
                            if (!r.errMsg.isNullOrEmpty()) {
                                ToastUtils.showCenter(r.errMsg)
                            }
                            // The count starts at 1 and rises with each 40010 failure for as long
                            // as this model lives.
                            LogFacade.messageSendFailEvent(userId ?: "", fragment.pageName, mFailSendMessageCount++)
                            r.setIsHandled(true)
                        }
                        40006 -> {
                            if (!r.errMsg.isNullOrEmpty()) {
                                ToastUtils.showCenter(r.errMsg)
                            }
                            r.setIsHandled(true)
                        }
                    }

                }
                // This returns the same shared list, so the caller redraws with the failed state.
                callback(one)
            }
        })
    }

    private fun tryGetNewMessageCursor(fragment: BaseFragment, userId: String?, cnvId: String?) {
        // The result is ignored, and only the cursor update in requestMessages matters.
        requestMessages(fragment, mTypeOld, userId, cnvId) { }
    }

    fun addHintMessage(content: String?, callback: (ChatMessageListResult?) -> Unit) {
        var hint = ChatMessageItem()
        // A null author marks a hint, and findLastNotHintMessage skips hints.
        hint.author = null
        hint.parsedContent = content
        currentMessages.add(hint)
        val hintResult = ChatMessageListResult()
        hintResult.responseMessages = currentMessages
        callback(hintResult)
    }

    private fun makeUncheckedPostedMessage(content: String?): ChatMessageItem {
        val message = ChatMessageItem()

        message.msgId = runningId

        val current = System.currentTimeMillis()
        try {
            // If formatting fails, postedAt is left unset.
            message.postedAt = DateTimeUtils.DEFAULT.format(Date(current))
        } catch (e: Exception) {
        }

        message.parsedContent = content

        if (currentMessages.size <= 0) {
            message.timeVisible = true
        } else {
            try {

                val lastMessage = findLastNotHintMessage()
                if (lastMessage != null) {
                    val before = DateTimeUtils.DEFAULT.parse(lastMessage.postedAt)
                    // 1000 * 60 * 15 = 900000 ms. The time is shown when at least 15 minutes have
                    // passed since the last non-hint message, or when there is none. A parse
                    // failure leaves the time hidden.
                    if (current - before.time >= 1000 * 60 * 15) {
                        message.timeVisible = true
                    }
                } else {
                    message.timeVisible = true
                }
            } catch (e: Exception) {
            }
        }

        message.author = SiteEntity()
        message.author?.icon = AccountManager.instance().icon
        message.author?.site_id = AccountManager.instance().getSiteBase().site_id

        return message
    }

    private fun findLastNotHintMessage(): ChatMessageItem? {
        for (i in (currentMessages.size - 1) downTo 0) {
            val message = currentMessages[i]
            if (message.author != null && !message.parsedContent?.trim().isNullOrBlank())
                return message
        }
        return null
    }

    fun releaseMessages() {
        // The lists are replaced rather than cleared, so a list handed out earlier keeps its
        // contents.
        currentMessages = Collections.synchronizedList(ArrayList<ChatMessageItem>())
        mUnSynchronizedMessages = Collections.synchronizedList(ArrayList<ChatMessageItem>())
        mNewestMessageId = ""
        mPrevUserId = ""
        mLoopThread?.quit()
        mLoopThread = null
        mLoopHandler = null

        mMessageListOldNextKey = ""
        mMessageListNewNextKey = ""
    }

    //更新 APP 的红点

    fun loadNewsTotal(pageLifecycle: PageLifecycle) {
        // When not logged in, no request is made and the red dot is left as it is.
        if (AccountManager.instance().isLogin) {
            DynamicHttpAgent.getNewsTotal(object : NewsTotalResponseHandler<NewsTotalResultModel>() {
                override fun success(data: NewsTotalResultModel) {
                    AccountRedDotInfo.updateInstance(AccountRedDotInfo.getInstance().updateFromApiResultModel(data))
                }
            })
        }
    }

}
