/*
 * Holds one result from FVS_DoExtractFeature: a status code, the asset id, the count of valid
 * faces, their feature rows, per-face info and a cluster map.
 */
package com.bytedance.cvlibrary.model;

import java.util.ArrayList;
import java.util.HashMap;

public class FaceVerifyResult {
    public static final int CODE_NO_RESULT = -1;

    public int code;
    public String assetId;
    public int validFaceNum;
    public float[][] features;
    public FaceInfoBase[] faceInfoBase;
    public HashMap<Integer, ArrayList<Integer>> cluster;


    /**
     * Sets only code; every other field stays null or zero, as for CODE_NO_RESULT.
     */
    public static FaceVerifyResult create(int code) {
        FaceVerifyResult resultModel = new FaceVerifyResult();
        resultModel.code = code;
        return resultModel;
    }

}
