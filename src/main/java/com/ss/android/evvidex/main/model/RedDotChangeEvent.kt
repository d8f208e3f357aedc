/*
 * Event object that carries one AccountRedDotInfo value, fixed at construction.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.common.app.AccountRedDotInfo

class RedDotChangeEvent(val redDot: AccountRedDotInfo)
