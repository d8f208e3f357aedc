/*
 * Holds one asset's id and resource path together with its NAsset data. The fields are set once by
 * the package-private constructor and only read afterwards, and toString prints all three.
 */
package cn.lorriren.sdkcommon.asset;

import cn.lorriren.network.data.NAsset;

public class EpAssetEntry {

    private String id;
    private String resourcePath;
    private NAsset asset;

    EpAssetEntry(String id, String resourcePath, NAsset asset) {
        this.id = id;
        this.resourcePath = resourcePath;
        this.asset = asset;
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
        final StringBuffer sb = new StringBuffer("EpAssetEntry{");
        sb.append("id='").append(id).append('\'');
        sb.append(", resourcePath='").append(resourcePath).append('\'');
        sb.append(", asset=").append(asset);
        sb.append('}');
        return sb.toString();
    }
}
