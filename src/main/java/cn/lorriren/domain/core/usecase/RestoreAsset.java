/*
 * Restores assets by id: it loads their entries from AssetEntryMgr, keeps those with a cloud id,
 * and sends one AssetsEditReq.Restore through EditAsset. The restore waits for EditAsset's first
 * boolean result, and any error along the way becomes false.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetsEditReq;
import cn.lorriren.domain.core.model.AssetEntryMgr;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RestoreAsset {
    private final EditAsset editAsset;
    private final AssetEntryMgr assetEntryMgr;

    @Inject
    public RestoreAsset(EditAsset editAsset, AssetEntryMgr assetEntryMgr) {
        this.editAsset = editAsset;
        this.assetEntryMgr = assetEntryMgr;
    }

    private List<AssetEntry> getAssetEntries(List<String> assetIds) {
        return this.assetEntryMgr.getEntriesByAssetIds(assetIds);
    }

    public Observable<Boolean> restore(List<String> assetids) {
        // just(true) only triggers the chain; the lookup and restore run inside map on the
        // subscribing thread, as no scheduler is set here.
        return Observable.just(true)
                .map(i->
                getAssetEntries(assetids)
                ).map(entries -> realRestore(entries))
                .onErrorReturnItem(false);
    }

    private boolean realRestore(List<AssetEntry> entries) {
        List<String> cloudIds = filterHasCloud(entries);

        AssetsEditReq.Restore restore = new AssetsEditReq.Restore(cloudIds);
        // blockingFirst holds the current thread until EditAsset emits its first result, which
        // becomes the restore outcome.
        return editAsset.edit(restore).blockingFirst();
    }

    private List<String> filterHasCloud(List<AssetEntry> entries) {
        List<String> cloudIds = new ArrayList<>();

        for (AssetEntry entry : entries) {
            // Entries whose hasCloudId is false are dropped; for each kept entry the asset's
            // getLocalId value is collected.
            if (entry.hasCloudId()) {
                cloudIds.add(entry.asset.getLocalId());
            }
        }

        return cloudIds;
    }
}
