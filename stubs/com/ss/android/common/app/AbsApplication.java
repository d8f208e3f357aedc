// Stand-in for the maker's base-library AbsApplication (com.ss.android.common.app), which no registry serves:
// an Application that describes itself (AppContext) and is reachable from anywhere once created.
package com.ss.android.common.app;

import android.app.Application;
import android.content.Context;

import com.ss.android.common.AppContext;

public abstract class AbsApplication extends Application implements AppContext {
    private static AbsApplication sInst;

    public AbsApplication() {
        sInst = this;
    }

    /** Null until an AbsApplication has been created. */
    public static AbsApplication getInst() {
        return sInst;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
