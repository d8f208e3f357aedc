/*
 * Registers the app's own native bridge module with React Native, adding no view managers.
 */
package com.ss.android.evvidex.common.rn

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

import java.lang.ref.WeakReference

class EvvidexReactPackage(rnCallback: RNCallback?) : ReactPackage {

    /**
     * The host callback is only weakly held, so it can be collected while the package is alive.
     */
    private val rnCallBackWeakRef = WeakReference<RNCallback?>(rnCallback)

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<*, *>> {
        return mutableListOf()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        // Makes a new RNManager on each call, which gets the callback as it is at that moment,
        // possibly null.
        return mutableListOf(RNManager(reactContext, rnCallBackWeakRef.get()))
    }
}
