/*
 * One location of an Asset, either a local file path or cloud-only, with an optional Folder and a
 * hidden flag. Its id decides equality, hashing and part of the ordering.
 */
package cn.lorriren.domain.core.entity;

import android.text.TextUtils;

public class AssetEntry implements Comparable<AssetEntry> {
    public final Asset asset;

    private Folder folder;
    public String id;
    public String resourcePath;
    private boolean hidden = false;

    public AssetEntry(Asset asset, boolean hidden) {
        this.asset = asset;
        // Without a path, the id is the asset's localId and hasLocal is false.
        this.id = asset.localId;
        this.hidden = hidden;
    }

    public AssetEntry(Asset asset, String path, boolean hidden) {
        this(asset, hidden);
        this.resourcePath = path;
        // With a path, the id is the path, so the same asset at two paths gives two distinct
        // entries; video clips keep the asset's localId instead.
        this.id = path;
        if (asset.isVideoClip()) {
            this.id = asset.localId;
        }
    }

    @Override
    public String toString() {
        return id;
    }

    public boolean needAutoBackup() {
        // True only for entries with a local file whose asset has no usable cloud copy and still
        // has normal status.
        return !hasCloud() && hasLocal() && asset.cloudStatus == Asset.STATUS_NORMAL;
    }

    public Folder getFolder() {
        return folder;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean hasCloud() {
        return asset.hasCloud();
    }

    public boolean hasCloudId() {
        return asset.getCloudId() != 0;
    }

    public boolean hasLocal() {
        return resourcePath != null;
    }

    public boolean dataEquals(AssetEntry assetEntry) {
        return equals(assetEntry)
                && TextUtils.equals(resourcePath, assetEntry.resourcePath)
                && asset.dataEquals(assetEntry.asset);
    }

    @Override
    public int compareTo(AssetEntry o) {
        // Same id compares as 0; otherwise the asset ordering (newest display time first) decides.
        if (id.equals(o.id)) return 0;
        return asset.compareTo(o.asset);
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id is compared, so entries for different assets with the same path are equal.
        if (obj != null && obj instanceof AssetEntry) {
            AssetEntry other = (AssetEntry) obj;
            return id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
