/*
 * Joins the asset stream and the relation stream into a list of asset entries, publishes the
 * newest list through a replaying subject, and keeps two lookup maps that are swapped for new ones
 * on each snapshot. The pipeline starts on the first getAll call and runs on the io scheduler,
 * passing on at most one combined snapshot per second. Within a snapshot the relation map is
 * rebuilt first because entry building reads it, then the id map is built, and only then is the
 * list pushed to the subject. So once a blocking read of the subject returns, both maps are
 * filled, which the lookup methods rely on.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetEntryRelation;
import cn.lorriren.domain.core.entity.Similar;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetEntryStore {

    private static final String TAG = "AssetEntryStore";
    private final AssetStore assetStore;
    private final LocalEntryStore localEntryStore;
    /**
     * Maps a relation's asset id to its entry ids. It is rebuilt and replaced on every snapshot,
     * and duplicate relations collapse in the set.
     */
    private volatile Map<String, Set<String>> assetEntryMap = new ConcurrentHashMap<>();
    /**
     * Maps an entry id to its entry; a new map is built in a local and then assigned, so readers
     * see either the old map or the complete new one.
     */
    private volatile Map<String, AssetEntry> idAssetEntryMap = new ConcurrentHashMap<>();
    /**
     * Holds the newest entry list and replays it to each new subscriber, which is what lets the
     * lookups block on its first value.
     */
    private Subject<List<AssetEntry>> entriesSubject = BehaviorSubject.create();
    /**
     * Set by init so later calls return without subscribing the pipeline again.
     */
    private volatile boolean inited = false;

    @Inject
    public AssetEntryStore(AssetStore assetStore, LocalEntryStore localEntryStore) {
        this.assetStore = assetStore;
        this.localEntryStore = localEntryStore;
    }

    /**
     * Calling init here means any subscriber starts loading; once a list exists, the subject hands
     * it to a new subscriber straight away.
     */
    public Observable<List<AssetEntry>> getAll() {
        init();
        return entriesSubject;
    }

    public Observable<List<AssetEntry>> getAll(boolean distinct) {
        if (distinct) {
            return getAll().map(this::distinct);
        } else {
            return getAll();
        }
    }

    /**
     * Each similarity pair becomes a Similar holding the first entry of each listed asset id, and
     * assets without an entry drop out. Groups left with fewer than two entries are filtered away:
     * ids [a, b, c] where only a resolves give one entry, so that group is dropped. The lookups
     * block, so the work runs on the io scheduler.
     */
    public Single<List<Similar>> getSimilarAssetEntries() {
        return Observable.just(0).map(i -> assetStore.getSimilarityAssetList())
                .flatMap(similarityList -> Observable.fromIterable(similarityList)
                        .map(pair -> {
                            Similar similar = new Similar();
                            similar.setId(pair.first);
                            similar.setAssetEntries(getEntriesByAssetIds(pair.second));
                            return similar;
                        }))
                .filter(similar -> similar.getAssetEntries().size() > 1)
                .toList()
                .subscribeOn(Schedulers.io());
    }

    public void init() {
        if (inited) {
            return;
        }
        inited = true;
        // combineLatest emits only after both sources have emitted once, then pairs the latest of
        // each; sample passes on only the newest pair in each one-second window, so a burst of
        // changes leads to one rebuild.
        Observable.combineLatest(assetStore.getAssets(), localEntryStore.getLocalEntries(),
                (assets, relations) -> new DataSnapShot(assets, relations))
                .sample(1, TimeUnit.SECONDS)
                .doOnNext(this::updateMap)
                .map(this::mapToEntries)
                .doOnNext(this::buildIdAssetEntryMap)
                .doOnNext(list -> entriesSubject.onNext(new ArrayList<>(list)))
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<List<AssetEntry>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        LogUtils.d(TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(List<AssetEntry> assetEntries) {
                        LogUtils.d(TAG, "onNext" + assetEntries.size());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LogUtils.e(TAG, "onError" + throwable);
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e(TAG, "onComplete");
                    }
                });
    }

    /**
     * Groups relations by asset id into a fresh map and swaps it in at the end, so lookups keep
     * using the previous map until this one is complete.
     */
    private void updateMap(DataSnapShot data) {
        Map<String, Set<String>> map = new ConcurrentHashMap<>();
        for (AssetEntryRelation re : data.relations) {
            Set<String> set = map.get(re.assetId);
            if (set == null) {
                set = new HashSet<>();
                map.put(re.assetId, set);
            }
            set.add(re.assetEntryId);
        }
        assetEntryMap = map;
    }

    /**
     * An id with no entry adds null, so the result has the same length and order as ids.
     */
    public List<AssetEntry> getEntries(List<String> ids) {
        List<AssetEntry> list = new ArrayList<>();
        for (String id : ids) {
            list.add(getEntry(id));
        }
        return list;
    }

    /**
     * Unlike getEntries, assets with no entry are skipped, so the result can be shorter than
     * assetIds.
     */
    public List<AssetEntry> getEntriesByAssetIds(List<String> assetIds) {
        List<AssetEntry> list = new ArrayList<>();
        if (ListUtils.isEmpty(assetIds)) return list;
        for (String id : assetIds) {
            AssetEntry entry = getFirstEntryByAsset(id);
            if (entry != null) {
                list.add(entry);
            }
        }
        return list;
    }

    public AssetEntry getEntry(String id) {
        // Returns only after the subject has emitted once, and by then the id map for that
        // snapshot has already been set.
        getAll().blockingFirst();//确保已初始化
        return idAssetEntryMap.get(id);
    }

    public AssetEntry getFirstEntryByAsset(String id) {
        getAll().blockingFirst();//确保已初始化
        // The set is a HashSet, so when an asset has several entries, which one comes first is not
        // fixed.
        Set<String> entrySet = assetEntryMap.get(id);
        if (!ListUtils.isEmpty(entrySet)) {
            for (String s : entrySet) {
                return getEntry(s);
            }
        }
        return null;
    }

    public boolean isAssetEntryExist(String assetId) {
        return getFirstEntryByAsset(assetId) != null;
    }

    private void buildIdAssetEntryMap(List<AssetEntry> assetEntries) {
        Map<String, AssetEntry> map = new ConcurrentHashMap<>();
        if (!ListUtils.isEmpty(assetEntries)) {
            for (AssetEntry assetEntry : assetEntries) {
                if (assetEntry != null) {
                    map.put(assetEntry.id, assetEntry);
                }
            }
        }
        idAssetEntryMap = map;
    }

    private List<AssetEntry> distinct(List<AssetEntry> entries) {
        // Keeps the first entry for each distinct asset, compared with equals: two entries for
        // asset A and one for B give two entries.
        return Observable.fromIterable(entries).distinct(item -> item.asset).toList().blockingGet();
    }

    private List<AssetEntry> mapToEntries(DataSnapShot snapShot) {
        LogUtils.d(TAG, "mapEntity,assets:" + snapShot.assets.size());
        LogUtils.d(TAG, "mapEntity,relations:" + snapShot.relations.size());

        List<AssetEntry> list = new ArrayList<>();

        for (Asset a : snapShot.assets) {
            Set<String> aesSet = assetEntryMap.get(a.localId);
            // An asset with no relation gets a standalone entry only if its cloud id is nonzero
            // and it is not deleted; otherwise it is left out.
            if (aesSet == null || aesSet.isEmpty()) {
                if (a.getCloudId() != 0 && !a.isDeleted()) {
                    list.add(new AssetEntry(a));
                }
                continue;
            }
            // One entry per related entry id, so an asset linked to {e1, e2} appears twice.
            for (String aeId : aesSet) {
                AssetEntry e = new AssetEntry(a, aeId);
                list.add(e);
            }
        }

        return list;
    }

    private List<AssetEntryRelation> findByAsset(String assetId, List<AssetEntryRelation> relations) {
        List<AssetEntryRelation> list = new ArrayList<>();
        for (AssetEntryRelation r : relations) {
            if (r.assetId.equals(assetId)) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Carries one combined pair of asset and relation lists through the pipeline.
     */
    static class DataSnapShot {
        List<AssetEntryRelation> relations;
        public List<Asset> assets;

        public DataSnapShot(List<Asset> assets, List<AssetEntryRelation> relations) {
            this.assets = assets;
            this.relations = relations;
        }
    }
}
