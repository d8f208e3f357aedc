// Stand-in for the React Native web view package (react-native-webview's Android side), which the app carried under
// its own package and which is lost; no registry serves it under this name. It registers no native module and no
// view manager, so the React Native host starts without the RNC web view.
package com.ss.android.evvidex.rncomponent.webview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNCWebViewPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
