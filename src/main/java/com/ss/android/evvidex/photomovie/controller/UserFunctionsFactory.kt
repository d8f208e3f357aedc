/*
 * A singleton function object that builds a new TCUserFunctions on each call.
 */
package com.ss.android.evvidex.photomovie.controller

import com.ss.android.evvidex.publish.func.TCUserFunctions

internal object UserFunctionsFactory : Function0<TCUserFunctions> {
	override fun invoke(): TCUserFunctions {
		return TCUserFunctions()
	}
}
