package com.ss.android.evvidex.main.model

/**
 * 主界面窗口焦点变化通知
 */
class MainActivityOnWindowFocusChangedEvent(val hasFocus :Boolean)
