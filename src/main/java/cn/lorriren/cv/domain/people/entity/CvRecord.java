/*
 * Per-asset status and flags that decide whether processing steps get skipped.
 */
package cn.lorriren.cv.domain.people.entity;

public class CvRecord {
    public String assetId;
    public int status;

    public boolean isBitmapDecodeNull = false;
    public boolean isPorn = false;
    public boolean isSimilarity = false;

    /**
     * Skips on status 0, the value of AssetCvResult.STATUS_DONE; shouldSkipCloud checks 1
     * (STATUS_CLOUD_RECOG) instead.
     */
    public boolean shouldSkipByAssetId() {
        return isBitmapDecodeNull ||
                status == 0 ||
                isPorn;
    }

    public boolean shouldSkipCloud() {
        return isBitmapDecodeNull ||
                status == 1 ||
                isPorn;
    }
}
