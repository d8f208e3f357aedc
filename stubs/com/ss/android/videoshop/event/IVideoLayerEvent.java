// Stand-in for the maker's videoshop layer event (video SDK, served by no registry): what the
// host tells its layers. Types the layers handle: 100 play asked, 101 released, 102 completed,
// 104 playing, 106 paused, 107/109 buffering start/end, 108 buffer percent, 111 prepared,
// 112 render start, 113 error, 115 new entity, 116 about to release, 117 resolution changed,
// 200 progress, 201 resolution change asked, 208 seek done, 209 speed changed, 300 full screen;
// 304, 1000-1004 are sent between layers.
package com.ss.android.videoshop.event;

public interface IVideoLayerEvent {
    int getType();

    Object getParams();

    boolean isHandled();

    void setIsHandled(boolean handled);
}
