/*
 * An EditText whose keyboard connection is wrapped so that each key event the input method sends
 * is first passed to interceptAction and then forwarded as usual.
 */
package com.ss.android.evvidex.common.view.share

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

import platform.util.action.Action1

class BackspaceInterceptEditText : EditText {

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    }

    /**
     * Read each time an event arrives, so it can be set or cleared at any point; when null, events
     * pass through untouched.
     */
    var interceptAction: Action1<KeyEvent>? = null

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        // If the base EditText offers no connection, null is returned and nothing is intercepted.
        var inputConnection = super.onCreateInputConnection(outAttrs) ?: return null
        return BackspaceInterceptInputConnection(inputConnection, true)
    }

    /**
     * Hands every key event sent through the input method to [interceptAction] before passing it on.
     */
    inner class BackspaceInterceptInputConnection(target: InputConnection, mutable: Boolean) : InputConnectionWrapper(target, mutable) {
        override fun sendKeyEvent(event: KeyEvent): Boolean {
            // Runs before forwarding, so the action sees the event even if the editor then
            // consumes it; the return value comes only from the wrapped connection.
            interceptAction?.action(event)
            return super.sendKeyEvent(event)

        }
    }
}
