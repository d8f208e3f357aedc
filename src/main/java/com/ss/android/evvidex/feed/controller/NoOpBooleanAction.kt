/*
 * Shared callback that takes a Boolean and ignores it.
 */
package com.ss.android.evvidex.feed.controller

/**
 * Description: 什么也不操作
 */
object NoOpBooleanAction : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
    }
}
