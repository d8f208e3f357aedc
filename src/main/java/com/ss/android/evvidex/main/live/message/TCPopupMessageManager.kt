/*
 * Queues popup messages and passes them one at a time to the most recently registered page
 * listener. Consuming starts only while both ready and latestSplashPaused are true. It is
 * triggered by sendMessage or by either flag being set to true. Each chain continues through the
 * listener's dismiss callback until the queue empties. mConsuming prevents a second chain from
 * starting while one is waiting.
 */
package com.ss.android.evvidex.main.live.message

import android.app.Activity

import androidx.annotation.MainThread

import com.ss.android.evvidex.common.app.TCProcessLifecycle

import java.util.LinkedList

import kotlin.jvm.JvmStatic

/**
 * 弹窗消息通知管理器，支持页面的注册
 */
object TCPopupMessageManager {

    private val mMessageQueue: LinkedList<TCPopupMessage> = LinkedList()
    private val mListeners = ArrayList<TCPopupMessageListener>()
    /**
     * Keeps one consume chain at a time; cleared when the queue drains, no page listens, or the
     * app stops.
     */
    private var mConsuming = false

    val processListener = TCPopupMessageProcessListener()

    /**
     * ready 为 true 时可以开始进行消息通知
     */
    @JvmStatic
    var ready: Boolean = false
        set(value) {
            field = value
            if (value) {
                startToConsume()
            }
        }

    /**
     * 设置最新的开屏图片的展示状态
     */
    @JvmStatic
    var latestSplashPaused = true
        set(value) {
            field = value
            if (value) {
                startToConsume()
            }
        }


    /**
     * 发送直播互动消息到消费队列
     */
    @JvmStatic
    @MainThread
    fun sendMessage(message: TCPopupMessage) {
        // push inserts at the head: if A and then B are sent, the queue is [B, A], and A is shown
        // first.
        mMessageQueue.push(message)
        startToConsume()
    }

    @MainThread
    fun removeMessage(message: TCPopupMessage) {
        // Removing a message that is currently shown does not hide it, and the later remove in the
        // callback then finds nothing.
        mMessageQueue.remove(message)
    }

    private fun startToConsume() {
        if (ready && latestSplashPaused) {
            if (!mConsuming) {
                mConsuming = true
                consumeNext()
            }
        }
    }

    internal fun consumeNext() {
        if (mListeners.isNotEmpty()) {
            // Only the last registered listener gets messages, and register moves a re-registered
            // listener to the end.
            val messageListener = mListeners.last()
            if (mMessageQueue.isNotEmpty()) {
                // The oldest message sits at the tail; after showing, that same message is removed
                val message = mMessageQueue.peekLast()
                messageListener.onReceivePopupMessage(message) { show: Boolean ->
                    if (show) {
                        mMessageQueue.remove(message)
                    }
                    if (mMessageQueue.isNotEmpty()) {
                        consumeNext()
                    } else {
                        mConsuming = false
                    }
                }
            } else {
                mConsuming = false
            }
        } else {
            mConsuming = false
        }
    }

    /**
     * 注册对应页面的消息通知
     */
    @JvmStatic
    @MainThread
    fun register(listener: TCPopupMessageListener) {
        mListeners.remove(listener)
        mListeners.add(listener)
    }

    @JvmStatic
    @MainThread
    fun unregister(listener: TCPopupMessageListener) {
        mListeners.remove(listener)
    }

    class TCPopupMessageProcessListener : TCProcessLifecycle {
        override fun onApplicationPaused() {
            // This blocks new chains until ready is set true again, but a chain already waiting on
            // a callback still continues, since consumeNext does not check ready.
            ready = false
        }

        override fun onApplicationStarted(activity: Activity?) {
        }

        override fun onApplicationStopped() {
            // Clearing the flag lets the next startToConsume begin a fresh chain even if the old
            // chain's callback never arrived.
            mConsuming = false
        }

        override fun onApplicationResumed(activity: Activity?) {
        }

    }
}
