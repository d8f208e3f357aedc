/*
 * Listener on a target view whose loading animation can be paused and resumed.
 */
package com.ss.android.evvidex.common.base;

import android.view.View;

public abstract class LoadingAnimationLifecycleListener {

    public View mTarget;
    public abstract boolean pauseAnimation();
    public abstract boolean resumeAnimation();

}
