// Stand-in for the maker's editing-SDK preview parameters (video editing SDK, served by no registry).
package com.ss.android.ttve.common;

import android.view.Surface;

public class TEPreviewParams {
    public int srcWidth;
    public int srcHeight;
    public int fps;
    public int cameraType;
    public int cameraFacing;
    public int hwLevel;
    public String hwLevelName;
    public Surface surface;

    public TEPreviewParams(int srcWidth, int srcHeight, int fps, int cameraType, int cameraFacing, int hwLevel,
                           String hwLevelName, Surface surface) {
        this.srcWidth = srcWidth;
        this.srcHeight = srcHeight;
        this.fps = fps;
        this.cameraType = cameraType;
        this.cameraFacing = cameraFacing;
        this.hwLevel = hwLevel;
        this.hwLevelName = hwLevelName;
        this.surface = surface;
    }
}
