/*
 * Declares one accessor through which an implementer exposes its TCUserFunctions.
 */
package com.ss.android.evvidex.publish.func

interface TCUserFunctionsOwner {
    fun getUserFunctions(): TCUserFunctions

}
