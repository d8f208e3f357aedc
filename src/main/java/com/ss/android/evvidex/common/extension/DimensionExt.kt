package com.ss.android.evvidex.common.extension

/**
 * Property forms of getDp and the resource getters: 16.dp is 16 dp in pixels (a Float),
 * R.color.x.resourceColor and R.string.x.resourceString read the app's resources.
 */
val Int.dp: Float
    get() = getDp()

val Float.dp: Float
    get() = getDp()

val Int.resourceColor: Int
    get() = getResourceColor(this)

val Int.resourceString: String
    get() = getResourceString(this)

val Int.resourceDrawable: android.graphics.drawable.Drawable
    get() = getResourceDrawable(this)
