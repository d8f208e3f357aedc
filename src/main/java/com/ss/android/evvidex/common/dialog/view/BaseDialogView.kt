/*
 * A contract for dialog views that expose optional data and an optional dismiss action.
 */
package com.ss.android.evvidex.common.dialog.view

import platform.util.action.Action0

interface BaseDialogView<T> {
    val data: T?
    val dialogDismissAction: Action0?
}
