/*
 * Extra data for one asset: computer-vision info (never null), optional Exif, and a source path.
 * attachCloud overlays cloud Exif and path onto an existing local record.
 */
package cn.lorriren.domain.core.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AssetExtraInfo implements Cloneable {
    private String assetId;
    /**
     * Starts non-null, and setCvInfo replaces null with a new CvInfo, so getCvInfo never returns
     * null.
     */
    private CvInfo cvInfo = new CvInfo();
    @Nullable
    private Exif exif;

    private String sourcePath;

    private AssetExtraInfo() {
    }

    public AssetExtraInfo(String assetId) {
        this.assetId = assetId;
    }

    public static AssetExtraInfo attachCloud(@NonNull AssetExtraInfo localAssetExtraInfo, Exif cloudExif, String cloudSourcePath) {
        // The local object is modified and returned, not copied, so callers holding it see the
        // cloud Exif and path.
        AssetExtraInfo info = localAssetExtraInfo;
        info.exif = cloudExif;
        info.sourcePath = cloudSourcePath;
        return info;
    }

    public void setCvInfo(@NonNull CvInfo cvInfo) {
        // A null argument is replaced with an empty CvInfo, despite the NonNull annotation.
        this.cvInfo = cvInfo == null ? new CvInfo() : cvInfo;
    }

    public void setExif(@Nullable Exif exif) {
        this.exif = exif;
    }

    @NonNull
    public CvInfo getCvInfo() {
        return cvInfo;
    }

    @Nullable
    public Exif getExif() {
        return exif;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    @Override
    public String toString() {
        // sourcePath is left out of the text.
        return new StringBuffer("AssetExtraInfo{")
                .append("assetId='")
                .append(assetId)
                .append('\'')
                .append(", cvInfo=")
                .append(cvInfo)
                .append(", exif=")
                .append(exif)
                .append('}')
                .toString();
    }
}
