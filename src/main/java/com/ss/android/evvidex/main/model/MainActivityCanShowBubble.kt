package com.ss.android.evvidex.main.model

/**
 * 发现tab图标 小泡泡可以显示
 */
class MainActivityCanShowBubble(var canShowBubble :Boolean)
