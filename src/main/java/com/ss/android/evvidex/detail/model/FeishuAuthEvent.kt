/*
 * Wraps one immutable success flag, so receivers learn only whether the step succeeded.
 */
package com.ss.android.evvidex.detail.model

class FeishuAuthEvent(val success: Boolean) {
}
