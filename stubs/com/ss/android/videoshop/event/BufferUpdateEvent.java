// Stand-in for the maker's videoshop buffer event (video SDK, served by no registry), type 108.
package com.ss.android.videoshop.event;

public class BufferUpdateEvent extends CommonLayerEvent {
    private final int percent;

    public BufferUpdateEvent(int percent) {
        super(108);
        this.percent = percent;
    }

    public int getPercent() {
        return percent;
    }
}
