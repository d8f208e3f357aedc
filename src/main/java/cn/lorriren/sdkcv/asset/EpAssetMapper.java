/*
 * Turns domain AssetEntry objects into EpAssetEntry. The id and resource path are carried over,
 * and a new NAsset is built that holds only the creation time, formatted as text.
 */
package cn.lorriren.sdkcv.asset;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.network.data.NAsset;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EpAssetMapper {
    public static List<EpAssetEntry> map(List<AssetEntry> assetEntries) {
        List<EpAssetEntry> epAssetEntries = new ArrayList<>();

        // A null element yields a null entry at the same position, while a null list throws.
        for (AssetEntry entry : assetEntries) {
            epAssetEntries.add(mapOne(entry));
        }
        return epAssetEntries;
    }

    public static EpAssetEntry mapOne(AssetEntry assetEntry) {
        if (assetEntry == null) {
            return null;
        }

        NAsset nasset = new NAsset();
        // The no-argument SimpleDateFormat uses the default locale's pattern, so the text depends
        // on device settings.
        SimpleDateFormat sdf = new SimpleDateFormat();
        String creationTime = sdf.format(new Date(assetEntry.asset.getCreationTime()));
        nasset.creationTime = creationTime;

        return new EpAssetEntry(assetEntry.id, assetEntry.resourcePath, nasset);
    }
}
