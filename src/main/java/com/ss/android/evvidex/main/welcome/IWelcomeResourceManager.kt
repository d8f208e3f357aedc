/*
 * Declares the welcome-screen resource contract, whose loadResource reports a TCWelcomeStub to a
 * callback.
 */
package com.ss.android.evvidex.main.welcome

interface IWelcomeResourceManager {
    fun clearAndPreloadResources()

    fun requestResource()

    fun loadResource(width: Int, height: Int, listener: (resourceStub: TCWelcomeStub) -> Unit)
}
