/*
 * Reports whether a navigation bar is present and how tall it is, using the platform's own
 * resources and letting a system property override the resource flag.
 */
package com.ss.android.evvidex.common.extension

import android.annotation.SuppressLint
import android.content.Context

import java.lang.reflect.Method

/**
 *      system ui info related
 */
fun Context.checkIfNavigationBarExist():Boolean{
    val resources = this.resources
    var hasNavigationBar = false
    // getIdentifier returns 0 when the resource does not exist, so the default of false is kept.
    val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
    if (id > 0) {
        hasNavigationBar = resources.getBoolean(id)
    }
    try {
        @SuppressLint("PrivateApi") val systemPropertiesClass: Class<*> = Class.forName("android.os.SystemProperties")
        val m: Method = systemPropertiesClass.getMethod("get", String::class.java)
        // SystemProperties is a hidden class, so reflection is used; "1" forces no bar, "0" forces
        // a bar, and any other value keeps the resource result.
        val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys")
        if ("1" == navBarOverride) {
            hasNavigationBar = false
        } else if ("0" == navBarOverride) {
            hasNavigationBar = true
        }
    } catch (e: Throwable) {
        // Any reflection failure is logged, and the resource value is still returned.
        e.printStackTrace()
    }
    return hasNavigationBar
}

fun Context.getNavigationBarHeight(): Int {
    val resources = this.resources
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return resources.getDimensionPixelSize(resourceId)
}
