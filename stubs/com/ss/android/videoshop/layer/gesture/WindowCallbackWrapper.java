// Stand-in for the maker's videoshop window-callback wrapper (video SDK, served by no registry);
// the served AppCompat wrapper does the work: every call goes on to the wrapped callback.
package com.ss.android.videoshop.layer.gesture;

import android.view.Window;

public class WindowCallbackWrapper extends androidx.appcompat.view.WindowCallbackWrapper {
    public WindowCallbackWrapper(Window.Callback wrapped) {
        super(wrapped);
    }
}
