/*
 * Event object that carries only the updateRedDotInfo flag, fixed at construction.
 */
package com.ss.android.evvidex.chat

class RefreshChatConversationEvent(val updateRedDotInfo:Boolean)
