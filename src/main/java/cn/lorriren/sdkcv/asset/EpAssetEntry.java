/*
 * Read-only pairing of an asset id, its resource path and an NAsset. Because the constructor is
 * package-private, instances are created only inside this package.
 */
package cn.lorriren.sdkcv.asset;

import cn.lorriren.network.data.NAsset;

public class EpAssetEntry {
    private String id;
    private String resourcePath;
    private NAsset asset;

    EpAssetEntry(String assetId, String resourcePath, NAsset nasset) {
        this.id = assetId;
        this.resourcePath = resourcePath;
        this.asset = nasset;
    }

    public String getId() {
        return id;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public NAsset getAsset() {
        return asset;
    }

    @Override
    public String toString() {
        // Example: EpAssetEntry{id='a1', resourcePath='p', asset=...}, where the asset uses its
        // own toString and null fields print as null.
        final StringBuffer sb = new StringBuffer("EpAssetEntry{");
        sb.append("id='").append(id).append('\'');
        sb.append(", resourcePath='").append(resourcePath).append('\'');
        sb.append(", asset=").append(asset);
        sb.append('}');
        return sb.toString();
    }
}
