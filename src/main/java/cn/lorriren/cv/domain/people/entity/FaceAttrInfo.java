/*
 * Holds two attribute scores for a face.
 */
package cn.lorriren.cv.domain.people.entity;

public class FaceAttrInfo {
    public float realFaceProb;
    public float quality;

    @Override
    public String toString() {
        return "realFaceProb:" + realFaceProb + ", quality:" + quality;
    }
}
