/*
 * Mutable recognition progress, holding working and done flags, done and total asset counts, and a
 * total media count.
 */
package cn.lorriren.cv.domain.people.entity;

import androidx.annotation.NonNull;

public class CvRecognitionProgress {
    public boolean isWorking;
    public boolean isDone;
    public int allAssetCount;
    public int doneAssetCount;
    public int allMediaCount;

    /**
     * Leaves out isWorking.
     */
    @Override
    @NonNull
    public String toString() {
        return "CvRecognitionProgress::" + "|isDone:" + isDone + "|progress:" + doneAssetCount + "/" + allAssetCount + "(allMedia:" + allMediaCount + ")";
    }
}
