// Stand-in for the maker's CV engine face record (its native engine, which no registry serves):
// the face's rectangle in image pixels, head pose, and quality attributes.
package com.bytedance.cvlibrary.model;

import android.graphics.Rect;

public class FaceInfoBase {
    public Rect rect;
    public float yaw;
    public float pitch;
    public float roll;
    public AttrInfo attrInfo = new AttrInfo();

    public static class AttrInfo {
        public float quality;
        public float realFaceProb;
    }
}
