/*
 * Context shorthands that pass each lookup, and density, to extensions of the same name on the
 * context's resources.
 */
package platform.android.extension

import android.content.Context

inline fun Context.findDrawable(id: Int) = resources.findDrawable(id)

inline fun Context.findColor(id: Int) = resources.findColor(id)

inline fun Context.findString(id: Int) = resources.findString(id)

/**
 * The spread operator passes the format arguments on as separate values.
 */
inline fun Context.findString(id: Int, vararg formatArgs: Any) = resources.findString(id, *formatArgs)

val Context.density: Float
    get() = resources.density
