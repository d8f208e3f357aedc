/*
 * Deletes assets locally, in the cloud, or both. Local deletion removes each entry's file through
 * FileUtils and then drops only the successfully deleted entries from AssetEntryMgr; cloud
 * deletion sends an AssetsEditReq, built from the local ids of entries that have a cloud id,
 * through EditAsset. Every public method returns a cold Observable, so nothing happens until it is
 * subscribed.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetsEditReq;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DeleteAsset {
    private final EditAsset editAsset;
    private final AssetEntryMgr assetEntryMgr;

    @Inject
    public DeleteAsset(EditAsset editAsset,
                       AssetEntryMgr assetEntryMgr) {
        this.editAsset = editAsset;
        this.assetEntryMgr = assetEntryMgr;
    }

    /**
     * Emits the entries whose files could not be deleted; the error log fires on every run, with a
     * count of 0 when all succeed.
     */
    public Observable<List<AssetEntry>> deleteLocal(List<AssetEntry> list) {
        return Observable.just(true)
                .map(x -> realDelete(list))
                .doOnNext(fails -> LogUtils.e("DeleteAsset", "delete file failed: " + fails.size()))
                .subscribeOn(EpSchedulers.io());
    }

    /**
     * Unlike deleteLocal, no scheduler is set, so the blocking cloud call runs on the subscribing
     * thread; failures come out as false.
     */
    public Observable<Boolean> deleteCloud(List<AssetEntry> list) {
        return Observable.just(true)
                .map(x -> realDeleteCloud(list))
                .onErrorReturnItem(false);
    }

    /**
     * Collects asset.getLocalId() of entries with a cloud id; an empty input or no cloud entries
     * gives an empty list.
     */
    private List<String> filterHasCloud(List<AssetEntry> list) {
        List<String> ids = new ArrayList<>();
        for (AssetEntry entry : list) {
            if (entry.hasCloudId()) {
                ids.add(entry.asset.getLocalId());
            }
        }
        return ids;
    }

    private List<AssetEntry> getAssetEntries(List<String> assetIds) {
        return assetEntryMgr.getEntriesByAssetIds(assetIds);
    }

    /**
     * Local deletion comes first, then a cloud delete over the whole input, including entries
     * whose files failed to delete; the cloud result is discarded and only local failures are
     * emitted. No scheduler is set here.
     */
    public Observable<List<AssetEntry>> deleteMixed(List<AssetEntry> list) {
        return Observable.just(true)
                .map(x -> {
                    List<AssetEntry> fails = realDelete(list);
                    realDeleteCloud(list);
                    return fails;
                });
    }

    /**
     * Blocks on the first value of editAsset.edit; an exception is logged and turned into false,
     * and the request is sent even when the id list is empty.
     */
    private boolean realDeleteCloud(List<AssetEntry> list) {
        List<String> ids = filterHasCloud(list);
        AssetsEditReq.Delete delete = new AssetsEditReq.Delete(ids);
        try {
            return editAsset.edit(delete).blockingFirst();
        } catch (Throwable e) {
            LogUtils.e("DeleteAsset", "delete blocking e:" + e.toString());
        }
        return false;
    }

    /**
     * Example: three entries whose second file fails to delete; the first and third go to
     * assetEntryMgr.delete, and a one-item list holding the second is returned.
     */
    private List<AssetEntry> realDelete(List<AssetEntry> list) {
        List<AssetEntry> success = new ArrayList<>();
        List<AssetEntry> fails = new ArrayList<>();
        for (AssetEntry entry : list) {
            if (FileUtils.delete(entry.resourcePath)) {
                success.add(entry);
            } else {
                fails.add(entry);
            }
        }
        assetEntryMgr.delete(success);
        return fails;
    }

    /**
     * Looks up entries for the given ids, keeps those with a cloud id and sends a DeleteForever
     * request; the Boolean from edit is replaced by true, so the result is false only when a step
     * errors.
     */
    public Observable<Boolean> deleteForever(List<String> assetIds) {
        return Observable.just(true)
                .map(x -> getAssetEntries(assetIds))
                .map(this::filterHasCloud)
                .flatMap(ids -> {
                    AssetsEditReq.DeleteForever delete = new AssetsEditReq.DeleteForever(ids);
                    return editAsset.edit(delete);
                })
                .map(x -> true)
                .onErrorReturnItem(false);
    }
}
