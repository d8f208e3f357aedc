/*
 * Adapts a Kotlin lambda to CompoundButton.OnCheckedChangeListener, passing the button (possibly
 * null) and its checked state straight through.
 */
package com.ss.android.evvidex.setting.controller

import android.widget.CompoundButton

/**
 * 对checkbox的点击包装
 */
class OnCheckedChangeListenerWrapper(private val function: (CompoundButton?, Boolean) -> Unit) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        function(buttonView, isChecked)
    }
}
