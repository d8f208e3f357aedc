/*
 * Sets only a parameter maximum of 0.5 and the label for this adjustment.
 */
package com.ss.android.evvidex.publish.adjust.params

class ShadowParam : AdjustFilterParam() {

    override val paramMax get() = 0.5f

    override val desc: String = "阴影"
}
