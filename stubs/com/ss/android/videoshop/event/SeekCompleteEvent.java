// Stand-in for the maker's videoshop seek-done event (video SDK, served by no registry), type 208; ms.
package com.ss.android.videoshop.event;

public class SeekCompleteEvent extends CommonLayerEvent {
    private final long position;

    public SeekCompleteEvent(long position) {
        super(208);
        this.position = position;
    }

    public long getPosition() {
        return position;
    }
}
