/*
 * Holds a clip of a source asset by start, end and key-frame position; the fields are
 * package-private, so only code in the same package sets them.
 */
package cn.lorriren.domain.core.entity;

import android.text.TextUtils;

public class VideoClip {
    long end;
    long keyFrame;
    String sourceAssetId;
    long start;

    public String getSourceAssetId() {
        return this.sourceAssetId;
    }

    public long getStart() {
        return this.start;
    }

    public long getEnd() {
        return this.end;
    }

    public long getKeyFrame() {
        return this.keyFrame;
    }

    public static boolean dataEquals(VideoClip first, VideoClip second) {
        // Null-safe comparison: two nulls are equal, one null is not, and asset ids compare
        // through TextUtils.equals, which also accepts null ids.
        if (first == null && second == null) {
            return true;
        }
        if (first != null && second != null) {
            if (!TextUtils.equals(first.sourceAssetId, second.sourceAssetId) || first.start != second.start || first.end != second.end || first.keyFrame != second.keyFrame) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public String toString() {
        // Only start and end are printed.
        return "clipstart:" + this.start + "|clipEnd:" + this.end;
    }
}
