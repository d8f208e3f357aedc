/*
 * Media asset (image, video or video clip) keyed by localId, holding cloud state, timing, geometry
 * and optional clip bounds. Equality, hashing and compareTo all depend on localId, while
 * dataEquals compares the full field set. Entries showing where the asset lives are attached with
 * addEntry and dropped with clearEntries. createVideoClip clones a video asset into a clip with a
 * derived localId.
 */
package cn.lorriren.domain.core.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.utils.debug.DebugUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Asset implements Cloneable, Comparable<Asset> {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_VIDEO_CLIP = 4;

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETED_PERMANENTLY = 999;
    public static final int STATUS_DELETE = 404;

    int type;

    String localId;
    long cloudId;

    int videoDuration;

    public int cloudStatus;
    public long size;

    int mimeIndex;

    String locationId;

    int orientation;

    private int width;
    private int height;

    private double latitude;
    private double longitude;

    long takenTime;
    long creationTime;
    long uploadedTime;

    public long deletedAt;

    @Nullable
    VideoClip videoClip;

    /**
     * The first attached entry is kept on its own; any further entries go into a lazily created
     * set, so both fields are null until addEntry is called.
     */
    private volatile AssetEntry firstEntry;
    private volatile Set<AssetEntry> otherEntries;

    public Asset(String localId, long cloudId, int type, long size, long takenAt, long createdAt, long uploadTime, int videoDuration,
                 int orientation, int mimeIndex,
                 int width, int height,
                 double latitude, double longitude,
                 String videoClipSourceAssetId, long videoClipStart, long videoClipEnd, long videoClipKeyPraFrameTimeUs,
                 int cloudStatus, long deletedAt, String locationId) {
        this.localId = localId;
        this.cloudId = cloudId;
        this.type = type;
        this.takenTime = takenAt;
        this.creationTime = createdAt;
        this.uploadedTime = uploadTime;
        this.videoDuration = videoDuration;

        this.orientation = orientation;

        this.latitude = latitude;
        this.longitude = longitude;

        this.width = width;
        this.height = height;
        this.cloudStatus = cloudStatus;
        this.deletedAt = deletedAt;
        this.mimeIndex = mimeIndex;
        this.size = size;

        this.locationId = locationId;

        // A clip is built only when a source asset id is given; otherwise videoClip stays null and
        // the clip times are ignored.
        if (!TextUtils.isEmpty(videoClipSourceAssetId)) {
            videoClip = new VideoClip();
            videoClip.sourceAssetId = videoClipSourceAssetId;
            videoClip.start = videoClipStart;
            videoClip.end = videoClipEnd;
            videoClip.keyFrame = videoClipKeyPraFrameTimeUs;
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "cloud:" + cloudId + ".status:" + cloudStatus;
    }

    public String getDetailDescript() {
        // Starts from Object's class-and-hash text, then adds the fields on separate lines with
        // creation time formatted in the default locale.
        return super.toString()
                + "\ntype:" + type
                + "\nheight:" + height
                + "\nid:" + localId
                + "\ncloudId:" + cloudId
                + "\ncreationTime:" + new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault()).format(new Date(creationTime))
                + "\nvideoDuration:" + videoDuration;
    }

    public long getCloudId() {
        return cloudId;
    }

    public int getType() {
        return type;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public long getTakenTime() {
        return takenTime;
    }

    public long getDisplayTime() {
        // Taken time wins when it is positive; for example, takenTime 0 and creationTime 5000
        // gives 5000.
        if (takenTime > 0) {
            return takenTime;
        } else {
            return creationTime;
        }
    }

    public long getDeletedAt() {
        return deletedAt;
    }

    public long getUploadedTime() {
        return uploadedTime;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getLocalId() {
        return localId;
    }

    public String getMd5() {
        return localId;
    }

    public int getMimeIndex() {
        return mimeIndex;
    }

    @NonNull
    public String getMime() {
        return MimeTypeKt.getMimeStr(getMimeIndex());
    }

    public boolean isGif() {
        return mimeIndex == MimeTypeKt.MIME_TYPE_GIF;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean isVideoClip() {
        return type == TYPE_VIDEO_CLIP;
    }

    public boolean isImage() {
        return type == TYPE_IMAGE;
    }

    public VideoClip getVideoClip() {
        return videoClip;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public boolean hasCloud() {
        // Needs both a non-zero cloudId and normal status, so an asset with a cloudId but status
        // 404 or 999 reports false.
        return getCloudId() != 0 && cloudStatus == STATUS_NORMAL;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Nullable
    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public Set<AssetEntry> getOtherEntries() {
        return otherEntries;
    }

    public AssetEntry getFirstEntry() {
        return firstEntry;
    }

    public void clearEntries() {
        firstEntry = null;
        otherEntries = null;
    }

    public void addEntry(AssetEntry assetEntry) {
        // The first call fills firstEntry, and later calls add to otherEntries; the set drops
        // entries equal by id, so adding one twice keeps it once.
        if (firstEntry == null) {
            firstEntry = assetEntry;
        } else {
            if (otherEntries == null) {
                otherEntries = new HashSet<>();
            }
            otherEntries.add(assetEntry);
        }
    }


    @Override
    public int compareTo(Asset o) {
        // Orders newer display times first: display time 200 sorts before 100 because 200 > 100
        // returns -1. Equal localIds compare as 0, and equal times fall back to comparing hash
        // codes.
        if (o == null) return -1;
        if (this == o) return 0;
        if (localId.equals(o.localId)) return 0;
        long uto = o.getDisplayTime();
        long ut = getDisplayTime();
        if (ut > uto) return -1;
        if (ut < uto) return 1;

        return Integer.compare(hashCode(), o.hashCode());
    }

    @Override
    public int hashCode() {
        // Hashes localId, which matches equals, so localId must be non-null.
        return getLocalId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // In debug mode a non-Asset argument throws IllegalArgumentException before the cast.
        if (DebugUtil.isInDebugMode() && !(obj instanceof Asset)) {
            throw new IllegalArgumentException("o is not asset!");
        }

        Asset other = (Asset) obj;
        return getLocalId().equals(other.getLocalId());
    }

    public boolean dataEquals(Asset asset) {
        // Field-by-field comparison on top of localId equality. The first entry is compared, with
        // null matching only null, but deletedAt and otherEntries are not compared.
        return equals(asset)
                && cloudId == asset.getCloudId()
                && type == asset.getType()
                && TextUtils.equals(locationId, asset.getLocationId())
                && cloudStatus == asset.cloudStatus
                && width == asset.getWidth()
                && height == asset.getHeight()
                && size == asset.size
                && (firstEntry != null && firstEntry.equals(asset.getFirstEntry()) || firstEntry == null && asset.getFirstEntry() == null)
                && VideoClip.dataEquals(videoClip, asset.videoClip)
                && videoDuration == asset.getVideoDuration()
                && mimeIndex == asset.getMimeIndex()
                && creationTime == asset.getCreationTime()
                && takenTime == asset.getTakenTime()
                && uploadedTime == asset.getUploadedTime()
                && orientation == asset.getOrientation()
                && latitude == asset.getLatitude()
                && longitude == asset.getLongitude();
    }

    public static Asset createVideoClip(Asset videoAsset, long start, long end, long keyFrameTimeUs, float progress) throws CloneNotSupportedException {
        // Object.clone copies every field, so the clip starts as a copy of the source video before
        // its clip data, id and type are replaced.
        Asset asset = (Asset) videoAsset.clone();

        asset.videoClip = new VideoClip();
        asset.videoClip.sourceAssetId = videoAsset.getLocalId();
        asset.videoClip.start = start;
        asset.videoClip.end = end;
        asset.videoClip.keyFrame = keyFrameTimeUs;

        // The clip's id joins the source id with its bounds; for example, id "abc" with start 1000
        // and end 5000 becomes "abc_1000_5000".
        asset.localId = asset.localId + "_" + start + "_" + end;
        asset.type = TYPE_VIDEO_CLIP;

        return asset;
    }

    public String cloudStatus() {
        return "cloudId:" + cloudId + ",status:" + cloudStatus;
    }
}
