/*
 * Mutable progress snapshot for inserting and scanning, with done and total asset counts, the
 * total local media count, and people and face counts.
 */
package cn.lorriren.cv.domain.people.entity;

import androidx.annotation.NonNull;

public class CvProgress {
    public boolean isInserting;
    public boolean isScanning;
    public boolean isDone;

    public int allAssetCount;
    public int allLocalMediaCount;
    public int doneAssetCount;

    public int peopleCount;
    public int faceCount;

    /**
     * Leaves out isInserting and isScanning.
     */
    @Override
    @NonNull
    public String toString() {
        return "CvProgress::" + "|isDone:" + isDone + "|progress:" + doneAssetCount + "/" + allAssetCount + "(allMedia:" + allLocalMediaCount + ")" + "|peoples:" + peopleCount + "|faceCount:" + faceCount;
    }
}
