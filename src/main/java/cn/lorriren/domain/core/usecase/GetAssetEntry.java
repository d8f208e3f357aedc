/*
 * Looks up one AssetEntry by its entry id through AssetEntryMgr, synchronously on the caller's
 * thread.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryMgr;

import javax.inject.Inject;

public class GetAssetEntry {
    private final AssetEntryMgr assetEntryMgr;

    @Inject
    public GetAssetEntry(AssetEntryMgr assetEntryMgr) {
        this.assetEntryMgr = assetEntryMgr;
    }

    public AssetEntry get(String entryId) {
        return assetEntryMgr.getEntry(entryId);
    }

}
