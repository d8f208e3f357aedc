/*
 * Singleton facade over the moment use cases. It joins the recommended moment stream with asset
 * change notifications, maps each Moment to a MomentEntry, and drops moments that fail to map or
 * have no assets. Cover and asset lookups keep only assets that still have a cloud or local copy.
 * Refresh calls go straight to StartMomentRecommend, and deletions run asynchronously on the io
 * scheduler.
 */
package cn.lorriren.moment.domain.usecase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.usecase.GetAssetEntriesByAssetIds;
import cn.lorriren.moment.domain.entity.Moment;
import cn.lorriren.moment.domain.entity.MomentEntry;
import cn.lorriren.utils.Lists;
import cn.lorriren.utils.concurrent.EpSchedulers;
import cn.lorriren.utils.property.PropertyProxy;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MomentMgr {

    private StartMomentRecommend startMomentRecommend;
    private AssetEntryMgr assetEntryMgr;
    private GetMomentById getMomentById;
    private AssetQueryMgr assetQueryMgr;
    private DeleteMoments deleteMoments;
    private DeleteAllMoments deleteAllMoments;
    private GetAssetEntriesByAssetIds assetEntriesByAssetIds;

    @Inject
    public MomentMgr(StartMomentRecommend startMomentRecommend, AssetEntryMgr assetEntryMgr, GetMomentById getMomentById,
                     AssetQueryMgr assetQueryMgr, DeleteMoments deleteMoments, DeleteAllMoments deleteAllMoments, GetAssetEntriesByAssetIds assetEntriesByAssetIds) {
        this.startMomentRecommend = startMomentRecommend;
        this.assetEntryMgr = assetEntryMgr;
        this.getMomentById = getMomentById;
        this.assetQueryMgr = assetQueryMgr;
        this.deleteMoments = deleteMoments;
        this.deleteAllMoments = deleteAllMoments;
        this.assetEntriesByAssetIds = assetEntriesByAssetIds;
    }

    /**
     * combineLatest re-emits the latest moment list each time either source emits, so an asset
     * change republishes the same list; the change value is ignored, and nothing is emitted until
     * both sources have emitted once.
     */
    public Observable<List<Moment>> getMoments() {
        return Observable.combineLatest(startMomentRecommend.getMoments(),
                assetEntryMgr.getChange().toObservable(), (moments, t) -> moments);
    }

    public Observable<List<MomentEntry>> getMomentEntries() {
        return getMoments()
            .map(this::mapToMomentEntry)
                .throttleLatest(1, TimeUnit.SECONDS, EpSchedulers.io());
    }

    @Nullable
    public AssetEntry getCoverEntry(MomentEntry momentEntry) {
        String cover = momentEntry.getCover();
        AssetEntry coverEntry = filterDeletedAsset(assetEntriesByAssetIds.get(cover));
        if (coverEntry == null) {
            List<AssetEntry> assetEntries = filterDeletedAssets(assetEntriesByAssetIds.get(momentEntry.getAssets()));
            if (!assetEntries.isEmpty()) {
                coverEntry = assetEntries.get(0);
            }
        }
        return coverEntry;
    }

    @NonNull
    public List<AssetEntry> getAssetEntries(MomentEntry momentEntry) {
        return filterDeletedAssets(assetEntriesByAssetIds.get(momentEntry.getAssets()));
    }

    @Nullable
    private AssetEntry filterDeletedAsset(AssetEntry asset) {
        // Wraps the single asset in a list to reuse the filter; a null asset is dropped there,
        // giving null.
        List<AssetEntry> results = filterDeletedAssets(Lists.newArrayList(asset));
        if (results.isEmpty()) {
            return null;
        }
        return results.get(0);
    }

    @NonNull
    private List<AssetEntry> filterDeletedAssets(List<AssetEntry> assets) {
        List<AssetEntry> results = new ArrayList<>(assets.size());
        for (AssetEntry item : assets) {
            // An entry survives only if it is non-null and has a cloud or a local copy, so assets
            // removed from both places disappear from results.
            if (item != null && (item.hasCloud() || item.hasLocal())) {
                results.add(item);
            }
        }
        return results;
    }

    public void startAutoRefresh() {
        // Uses the library config's configSetName as the library id.
        startAutoRefresh(PropertyProxy.getInstance().getLibraConfig().configSetName);
    }

    public void startAutoRefresh(String libId) {
        startMomentRecommend.startAutoRefresh(libId);
    }

    public void stopAutoRefresh() {
        startMomentRecommend.stopAutoRefresh();
    }

    public Observable<MomentEntry> getMoment(String id) {
        return getMomentById.getOb(id)
                .map(this::mapToMomentEntry);
    }

    /**
     * A moment whose conversion throws is logged and skipped so one bad record does not empty the
     * list; entries with no assets are also dropped.
     */
    private List<MomentEntry> mapToMomentEntry(List<Moment> moments) {
        List<MomentEntry> momentEntries = new ArrayList<>();
        for (Moment moment: moments) {
            MomentEntry momentEntry;
            try {
                momentEntry = mapToMomentEntry(moment);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                continue;
            }
            if (momentEntry != null && !momentEntry.getAssets().isEmpty()) {
                momentEntries.add(momentEntry);
            }
        }
        return momentEntries;
    }

    /**
     * A null moment maps to null, which the list overload then discards.
     */
    private MomentEntry mapToMomentEntry(Moment moment) {
        if (moment == null) {
            return null;
        }
        return new MomentEntry(moment);
    }

    public void refreshMoments() {
        startMomentRecommend.refreshMoments();
    }

    public void refreshMoments(String ruleId) {
        startMomentRecommend.refreshMoments(ruleId);
    }

    /**
     * Returns at once; the deletion runs later on the io scheduler and the caller is not told when
     * it finishes.
     */
    public void removeMoments(List<String> momentIds) {
        Observable.just(0)
                .doOnNext((i) -> {
                    deleteMoments.delete(momentIds);
                })
                .subscribeOn(EpSchedulers.io())
                .subscribe();
    }

    /**
     * Same fire-and-forget pattern as removeMoments, clearing every moment on the io scheduler.
     */
    public void removeAllMoments() {
        Observable.just(0)
                .doOnNext((i) -> {
                    deleteAllMoments.deleteAll();
                })
                .subscribeOn(EpSchedulers.io())
                .subscribe();
    }
}
