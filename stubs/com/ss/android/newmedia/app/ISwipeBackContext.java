// Stand-in for the maker's ISwipeBackContext (com.ss.android.newmedia.app), which no registry serves: a screen
// whose swipe-to-back can be turned off (e.g. by a page that needs horizontal gestures).
package com.ss.android.newmedia.app;

public interface ISwipeBackContext {
    void disableSwipeBack();
}
