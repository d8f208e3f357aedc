// Stand-in for the maker's videoshop full-screen event (video SDK, served by no registry), type 300.
package com.ss.android.videoshop.event;

public class FullScreenChangeEvent extends CommonLayerEvent {
    private final boolean fullScreen;

    public FullScreenChangeEvent(boolean fullScreen) {
        super(300);
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
