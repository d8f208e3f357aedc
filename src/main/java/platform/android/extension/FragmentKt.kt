/*
 * Fragment shorthands that pass resource lookups and density to extensions on the fragment's
 * resources, and apply a status bar colour through the host activity.
 */
package platform.android.extension

import android.os.Build
import androidx.fragment.app.Fragment

inline fun Fragment.findDrawable(id: Int) = resources.findDrawable(id)

inline fun Fragment.findColor(id: Int) = resources.findColor(id)

inline fun Fragment.findString(id: Int) = resources.findString(id)

inline fun Fragment.findString(id: Int, vararg formatArgs: Any) = resources.findString(id, *formatArgs)

val Fragment.density: Float
    get() = resources.density


/**
 * Does nothing below API 23 or when the fragment has no activity. The colour is applied at full
 * alpha.
 */
fun Fragment.setStatusBar(colorResId: Int, isLight: Boolean = false) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        activity?.fillStatusBarColor(colorResId, isLight)
    }
}
