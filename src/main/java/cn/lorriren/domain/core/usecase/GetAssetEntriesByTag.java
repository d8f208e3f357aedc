/*
 * Produces a live list of the asset entries that carry one tag, with videos optionally left out.
 * Two streams feed it: tag updates from TagStore and entry lists from AssetEntryStore. Whenever
 * either one emits, the latest list is filtered again, first by tag and then by type. Tag
 * membership is asked of TagStore during filtering, so a tag change filters the same list again
 * without a new store query. No per-query state is held.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GetAssetEntriesByTag {
    private final AssetEntryStore assetEntryStore;
    private final TagStore tagStore;

    @Inject
    public GetAssetEntriesByTag(AssetEntryStore assetEntryStore, TagStore tagStore) {
        this.assetEntryStore = assetEntryStore;
        this.tagStore = tagStore;
    }

    public Observable<List<AssetEntry>> getAll(AssetQuery q) {
        // combineLatest waits until both sources have emitted once, then fires on each emission
        // from either; the tag update value is dropped and only the list goes on.
        return Observable.combineLatest(tagStore.getUpdate(), assetEntryStore.getAll(q.isDistinctEntry()), (integer, list) -> list)
                .map(assetEntries -> filterTags(assetEntries, q.getTagId()))
                .map(assetEntries -> filterType(assetEntries, q.isExcludeVideo()))
                .doOnSubscribe(disposable -> LogUtils.d("GetAssetEntriesByTag", "getbytag.doOnSubscribe:"));
    }

    private List<AssetEntry> filterType(List<AssetEntry> assets, boolean excludeVideo) {
        if (!excludeVideo) {
            return assets;
        }

        List<AssetEntry> nonVideoAssetEntries = new ArrayList<>();

        for (AssetEntry assetEntry : assets) {
            // type 3 is video
            if (assetEntry.asset.getType() != 3) {
                nonVideoAssetEntries.add(assetEntry);
            }
        }
        LogUtils.d("GetAssetEntriesByTag", "filterType:" + nonVideoAssetEntries.size());

        return nonVideoAssetEntries;
    }

    private List<AssetEntry> filterTags(List<AssetEntry> assets, long tagId) {
        // Input order is kept, and the result is a new list, so the store's list is not modified.
        List<AssetEntry> assetEntries = new ArrayList<>();
        for (AssetEntry assetEntry : assets) {
            if (tagStore.assetHasTag(assetEntry.asset.localId, tagId)) {
                assetEntries.add(assetEntry);
            }
        }
        LogUtils.d("GetAssetEntriesByTag", "filtered:" + assetEntries.size());
        return assetEntries;
    }
}
