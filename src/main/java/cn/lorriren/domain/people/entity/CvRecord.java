/*
 * Per-asset record of face-recognition status; create sets only assetId and isRecognize, so isCv
 * stays false until a caller sets it.
 */
package cn.lorriren.domain.people.entity;

public class CvRecord {
    public String assetId;
    //记录是否已经人脸识别，跟识别结果无关，即当没有人脸照片也会记录为true
    public boolean isCv;
    //记录是否是一张人脸资产
    public boolean isRecognize;

    public static CvRecord create(String assetId, boolean isRecognize) {
        CvRecord cvRecord = new CvRecord();
        cvRecord.assetId = assetId;
        cvRecord.isRecognize = isRecognize;
        return cvRecord;
    }
}
