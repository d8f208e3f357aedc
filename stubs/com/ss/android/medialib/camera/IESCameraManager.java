// Stand-in for the maker's media-lib camera manager's debug switch (camera device SDK, served by no registry).
package com.ss.android.medialib.camera;

public class IESCameraManager {
    /** When set, the render path logs its matrices. */
    public static volatile boolean misPrintMVP;
}
