/*
 * Mutable snapshot of clustering state, holding working and done flags plus people and face
 * counts, which toString prints on one line.
 */
package cn.lorriren.cv.domain.people.entity;

import androidx.annotation.NonNull;

public class CvClusterProgress {
    public boolean isWorking;
    public boolean isDone;
    public int peopleCount;
    public int faceCount;

    @Override
    @NonNull
    public String toString() {
        return "CvClusterProgress::isWorking:" + isWorking + "|isDone:" + isDone + "|peoples:" + peopleCount + "|faceCount:" + faceCount;
    }
}
