/*
 * Supplies empty beforeTextChanged and onTextChanged, so implementers only need to write
 * afterTextChanged.
 */
package com.ss.android.evvidex.common.helper

import android.text.TextWatcher

interface SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
