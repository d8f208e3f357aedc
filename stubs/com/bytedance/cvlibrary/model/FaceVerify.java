// Stand-in for the maker's CV engine face-verify result (its native engine, which no registry
// serves): the faces found in one image, with one feature vector each.
package com.bytedance.cvlibrary.model;

public class FaceVerify {
    public int code;
    public String assetId;
    public int validFaceNum;
    public float[][] features;
    public FaceInfoBase[] faceInfoBase;
    public boolean isGroup;

    public static FaceVerify create(int code) {
        FaceVerify verify = new FaceVerify();
        verify.code = code;
        verify.faceInfoBase = new FaceInfoBase[0];
        verify.features = new float[0][];
        return verify;
    }
}
