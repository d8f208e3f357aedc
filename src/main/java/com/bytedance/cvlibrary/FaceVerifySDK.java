/*
 * Java binding for a native face library, loaded once when the class initializes. The create
 * methods return native handles as long values; the extraction and clustering calls take these
 * handles, and the matching release methods free them. A failed load is only printed, so the class
 * still loads and the first native call then throws UnsatisfiedLinkError.
 */
package com.bytedance.cvlibrary;

import com.bytedance.cvlibrary.model.FaceVerifyResult;

import java.util.List;
import java.util.Map;

public class FaceVerifySDK {

    static {
        try {
            System.loadLibrary("lorriren");
            System.err.println("FaceVerifySDK: library load!");
        } catch (java.lang.UnsatisfiedLinkError e) {
            System.err.println("WARNING: Could not load library!");
            System.err.print(e);
        }
    }

    /**
     * The frame's stride, size, pixel format, flip and orientation are all fixed when this handle
     * is created.
     */
    public native long FS_CreateHandler(String config, int nStride, int nHeight, int nWidth, int pixFormat,
                                        int iIFlip, int maxFaceNum, int orientation, boolean isAsync);
    public native long FVS_CreateHandler(String config, int maxFaceNum);
    public native long FC_CreateHandler();

    public native void FS_ReleaseHandle(long faceDetectHandle);
    public native void FVS_ReleaseHandle(long faceVerifyHandle);
    public native void FC_ReleaseHandle(long faceClusterHandle);

    public native void FC_SetModel(long faceClusterHandle, String modelsPath);

    /**
     * Takes a detect, a verify and an align handle together with the raw frame bytes and their
     * layout.
     */
    public native FaceVerifyResult FVS_DoExtractFeature(long faceDetectHandle, long faceVerifyHandle,
                                                        long faceAlignHandle, byte[] arrIn, int bufWidth,
                                                        int bufHeight, int orientation, int pixFormat,
                                                        int iIFlip, boolean withFeature);

    public native Map<Integer, List<Integer>> FC_DoClustering(long faceClusterHandle, float[][] mainFeaArray);

    /**
     * Takes the full feature array, the previous cluster map and only the new features, and
     * returns an updated map of integer keys to integer lists.
     */
    public native Map<Integer, List<Integer>> FC_DoIncrementallyClusting(long faceClusterHandle,
                                                                         float[][] globalFeatureArray,
                                                                         Map<Integer, List<Integer>> previousClusterResult,
                                                                         float[][] newFeatureArray);

}
