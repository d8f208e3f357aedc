// Stand-in for the maker's editing-SDK encode parameters (video editing SDK, served by no registry).
package com.ss.android.ttve.common;

public class TEEncodeParams {
    public String outputPath;
    public String bitRate;
    public TESizei size;
    public float fps;
    public boolean useHWEncoder;

    public TEEncodeParams(String outputPath, String bitRate, TESizei size, float fps, boolean useHWEncoder) {
        this.outputPath = outputPath;
        this.bitRate = bitRate;
        this.size = size;
        this.fps = fps;
        this.useHWEncoder = useHWEncoder;
    }
}
