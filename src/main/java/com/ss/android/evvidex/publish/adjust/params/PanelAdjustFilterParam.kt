/*
 * Gives adjust-filter params empty confirm and cancel hooks that subclasses can override.
 */
package com.ss.android.evvidex.publish.adjust.params

open class PanelAdjustFilterParam : AdjustFilterParam() {

    open fun confirm() {

    }

    open fun cancel() {

    }
}
