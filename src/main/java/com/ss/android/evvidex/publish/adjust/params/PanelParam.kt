/*
 * Implemented by panel params: confirm commits the live values, and cancel reverts to the last
 * commit.
 */
package com.ss.android.evvidex.publish.adjust.params

interface PanelParam{
    fun cancel()
    fun confirm()
}
