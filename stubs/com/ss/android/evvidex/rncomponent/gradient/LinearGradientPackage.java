// Stand-in for the React Native linear-gradient package (react-native-linear-gradient's Android side), which the
// app carried under its own package and which is lost; no registry serves it under this name. It registers no
// native module and no view manager, so the React Native host starts without the gradient view.
package com.ss.android.evvidex.rncomponent.gradient;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class LinearGradientPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
