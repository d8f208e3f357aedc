// Stand-in for the maker's videoshop common event (video SDK, served by no registry).
package com.ss.android.videoshop.event;

public class CommonLayerEvent implements IVideoLayerEvent {
    private final int type;
    private final Object params;
    private boolean handled;

    public CommonLayerEvent(int type) {
        this(type, null);
    }

    public CommonLayerEvent(int type, Object params) {
        this.type = type;
        this.params = params;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public Object getParams() {
        return params;
    }

    @Override
    public boolean isHandled() {
        return handled;
    }

    @Override
    public void setIsHandled(boolean handled) {
        this.handled = handled;
    }
}
