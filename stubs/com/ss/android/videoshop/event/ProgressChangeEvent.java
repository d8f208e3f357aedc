// Stand-in for the maker's videoshop progress event (video SDK, served by no registry), type 200; ms.
package com.ss.android.videoshop.event;

public class ProgressChangeEvent extends CommonLayerEvent {
    private final long position;
    private final long duration;

    public ProgressChangeEvent(long position, long duration) {
        super(200);
        this.position = position;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }
}
