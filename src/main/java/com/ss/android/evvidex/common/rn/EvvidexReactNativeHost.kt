/*
 * React Native host for the app, which sets its debug mode and its native packages.
 */
package com.ss.android.evvidex.common.rn

import android.app.Application

import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.ss.android.evvidex.common.app.TestingEnvManager

class EvvidexReactNativeHost(app: Application) : ReactNativeHost(app) {

    /**
     * Developer support follows the testing-environment switch.
     */
    override fun getUseDeveloperSupport(): Boolean = TestingEnvManager.isTestingEnvEnable()

    /**
     * EvvidexReactPackage gets no callback here, so RNManager's forwarding calls do nothing under
     * this host.
     */
    override fun getPackages(): MutableList<ReactPackage> = mutableListOf(
            MainReactPackage(),
            EvvidexReactPackage(null))
}
