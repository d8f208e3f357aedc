/*
 * Mutable snapshot of face-scan progress counters and state flags, read and written directly
 * through public fields.
 */
package cn.lorriren.domain.people.entity;

import androidx.annotation.NonNull;

public class CvProgress {
    public boolean isWorking;
    public boolean isScanning;
    public boolean isDone;
    public int doneAssetCount;
    public int allAssetCount;
    public int peopleCount;
    public int faceCount;

    @NonNull
    @Override
    public String toString() {
        // Prints the counts as a fraction, so 3 done of 10 gives "progress:3/10"; isScanning is
        // not included in the text.
        return "CvProgress::isWorking:" + isWorking + "|isDone:" + isDone + "|progress:" + doneAssetCount + "/" + allAssetCount + "|peoples:" + peopleCount + "|faceCount:" + faceCount;
    }
}
