/*
 * Synchronous lookups through AssetEntryMgr: a list of entries for several asset ids, or the first
 * entry for one asset, which may be null. Both calls run on the caller's thread, unlike the
 * Observable-based readers.
 */
package cn.lorriren.domain.core.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryMgr;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GetAssetEntriesByAssetIds {
    private AssetEntryMgr assetEntryMgr;

    @Inject
    public GetAssetEntriesByAssetIds(AssetEntryMgr assetEntryMgr) {
        this.assetEntryMgr = assetEntryMgr;
    }

    @NonNull
    public List<AssetEntry> get(List<String> assetIds) {
        return assetEntryMgr.getEntriesByAssetIds(assetIds);
    }

    @Nullable
    public AssetEntry get(String assetId) {
        return assetEntryMgr.getFirstEntryByAsset(assetId);
    }

}
