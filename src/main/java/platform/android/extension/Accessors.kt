package platform.android.extension

import android.content.Context
import android.view.View

/*
 * Function forms of the properties in View.kt and ContextKt.kt (`visible`, `density`), which
 * callers use by these names. They stay in their own file: in one file with the properties their
 * JVM names would clash.
 */

fun View.setVisible(visible: Boolean) {
    this.visible = visible
}

/**
 * The same with the view as first argument, the form some callers use.
 */
@JvmName("setVisibleOf")
fun setVisible(view: View, visible: Boolean) {
    view.visible = visible
}

fun View.getVisible(): Boolean = visible

var View.isVisible: Boolean
    get() = visible
    @JvmName("setIsVisible")
    set(value) {
        visible = value
    }

fun Context.getDensity(): Float = density
