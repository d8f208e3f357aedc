// Stand-in for the maker's push SDK (com.ss.android.message), which no registry serves: the application the push code
// works for, set when push starts (BDPush or MessageAppManager initOnApplication).
package com.ss.android.message;

import android.app.Application;

public class AppProvider {
    private static volatile Application sApp;

    public static void initApp(Application app) {
        if (app != null) {
            sApp = app;
        }
    }

    public static Application getApp() {
        return sApp;
    }
}
