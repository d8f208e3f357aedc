// Stand-in for the maker's VESDK listener types (video editing SDK, served by no registry).
package com.ss.android.vesdk;

public class VEListener {
    public interface VEEditorCompileListener {
        void onCompileDone();

        void onCompileProgress(float progress);

        void onCompileError(int error, int ext, float value, String msg);
    }

    public interface VEFirstFrameListener {
        void onRendered();
    }
}
