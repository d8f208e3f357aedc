package com.ss.android.evvidex.dynamic.controller

/**
 * The message page, with what the chat screens leave for it: the latest message text per
 * conversation, and a flag that a chat partner was just blacklisted, so the page reloads when it
 * shows again.
 */
class MessageDynamicFragment : ReviewFragment() {

    override fun onResume() {
        super.onResume()
        if (ignoreUser) {
            ignoreUser = false
            refresh()
        }
    }

    companion object {
        /** Conversation id -> text of the latest message sent or received in it. */
        @JvmStatic
        val messageMap: MutableMap<String, String?> = HashMap()

        private var ignoreUser = false

        @JvmStatic
        fun setIgnoreUser(ignore: Boolean) {
            ignoreUser = ignore
        }
    }
}
