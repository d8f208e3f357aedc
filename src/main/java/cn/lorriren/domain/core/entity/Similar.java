package cn.lorriren.domain.core.entity;

import java.util.List;

/**
 * A group of assets the CV pipeline found alike, under one similarity id.
 */
public class Similar {
    private long id;
    private List<AssetEntry> assetEntries;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<AssetEntry> getAssetEntries() {
        return assetEntries;
    }

    public void setAssetEntries(List<AssetEntry> assetEntries) {
        this.assetEntries = assetEntries;
    }
}
