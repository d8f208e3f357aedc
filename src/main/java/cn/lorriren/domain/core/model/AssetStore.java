/*
 * Keeps an in-memory cache of Asset objects in two forms: a map keyed by local id for lookups, and
 * a sorted set whose order comes from Asset's compareTo. Every change publishes a fresh list
 * snapshot of the set through a BehaviorSubject. The first call to getAssets or getAsset runs
 * init, which loads the repository page by page on the IO scheduler. editAssets and
 * insertAssetsIgnoreExist change the cache, persist through AssetRepository and republish. Edit
 * requests that carry a description are also passed on to ChangeMgr. loadAssets, editAssets and
 * insertAssets share this object's monitor, so their cache changes do not interleave.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetsEditReq;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;
import cn.lorriren.utils.monitor.MonitorKit;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetStore {
    private static final String TAG = "AssetStore";
    /**
     * Pages are read at offsets 0, 5000, 10000 and so on until one comes back empty; 12000 assets
     * take four queries (5000, 5000, 2000, then empty) and publish four snapshots.
     */
    public static final int PAGE_SIZE = 5000;
    /**
     * Map and set hold the same Asset instances, so a change made through the map must also
     * re-sort the set.
     */
    private Map<String, Asset> mAssetsMap = new ConcurrentHashMap<>();
    private SortedSet<Asset> assetsSet = Collections.synchronizedSortedSet(new TreeSet<Asset>());

    private boolean inited = false;

    /**
     * retry(3) resubscribes after a failure, allowing up to four load attempts; each attempt
     * restarts at page 0, and re-read assets overwrite their map entries.
     */
    public static final int RETRY_COUNT = 3;
    private final AssetRepository assetRepository;
    private final ChangeMgr changeMgr;
    /**
     * A BehaviorSubject hands each new subscriber the latest snapshot at once, so late subscribers
     * still see assets loaded earlier.
     */
    private Subject<List<Asset>> assetsSubject = BehaviorSubject.create();

    @Inject
    public AssetStore(AssetRepository assetRepository, ChangeMgr changeMgr) {
        this.assetRepository = assetRepository;
        this.changeMgr = changeMgr;
    }

    /**
     * The load started here runs asynchronously, so the returned stream may first show only part
     * of the data or nothing until pages arrive.
     */
    public Observable<List<Asset>> getAssets() {
        init();
        return assetsSubject;
    }

    /**
     * Returns null for ids that are unknown or not loaded yet, because init returns before loading
     * finishes.
     */
    public Asset getAsset(String localId) {
        init();
        return mAssetsMap.get(localId);
    }

    private boolean saveAsset(Asset asset) {
        assetRepository.update(asset);

        return true;
    }

    private boolean saveAsset(List<Asset> assets) {
        assetRepository.updateBatch(assets);

        return true;
    }

    /**
     * The HashSet merges assets touched by several requests, so each is saved once; the method
     * always returns true.
     */
    public synchronized boolean editAssets(List<AssetsEditReq> editReqs) {
        Set<Asset> editedAssets = new HashSet<>();
        for (AssetsEditReq assetsReq : editReqs) {
            editedAssets.addAll(editCacheAsset(assetsReq));
        }
        saveAsset(new ArrayList<>(editedAssets));

        notifyAssets();

        return true;
    }

    private List<Asset> editCacheAsset(AssetsEditReq assetEditReq) {
        // A failure to record the change is only logged; the edit still goes ahead.
        if (assetEditReq.describe() != null && !changeMgr.add(assetEditReq.describe())) {
            LogUtils.e(TAG, "ChangeMgr add change fail!");
        }

        List<String> assetIds = assetEditReq.assetIds;
        List<Asset> editedAssets = new ArrayList<>(assetIds.size());
        for (String assetId: assetIds) {
            Asset asset = getAsset(assetId);
            if (asset == null) {
                LogUtils.e(TAG, "editAsset asset is null");
                continue;
            }
            // The asset must leave the sorted set before apply changes it, because a TreeSet can
            // no longer find an element whose sort key has changed; re-adding afterwards puts it
            // at its new position.
            if (!assetsSet.remove(asset)) {
                LogUtils.e(TAG, "editAsset remove old fail");
            }
            assetEditReq.apply(asset);
            editedAssets.add(asset);
            assetsSet.add(asset);
        }
        return editedAssets;
    }

    public void init() {
        if (inited) {
            return;
        }
        // When every retry fails, the error handler sets the flag back to false, so a later call
        // can start loading again.
        inited = true;
        synchronized (this) {
            Observable.just("")
                    .doOnNext(it -> loadAssets())
                    .subscribeOn(EpSchedulers.io())
                    .retry(RETRY_COUNT)
                    .doOnError(err -> LogUtils.e(TAG, "onErr:" + err))
                    .subscribe(it -> { }, err -> inited = false);
        }

    }

    private synchronized void loadAssets() {
        LogUtils.v(TAG, "loadAssets");
        int pageSize = PAGE_SIZE;
        int pageNo = 0;
        while (true) {
            int offset = pageSize * pageNo;
            List<Asset> assets = assetRepository.getAssetByPage(pageSize, offset);
            // The loop stops at the first empty page; a final snapshot is published even when the
            // repository is empty.
            LogUtils.d(TAG, "assetRepository.page:" + "No:" + pageNo + ",pageSize:" + pageSize + ",pageNo:" + pageNo + ",assets:" + assets.size());
            if (assets.isEmpty()) {
                notifyAssets();
                return;
            }
            for (Asset asset : assets) {
                mAssetsMap.put(asset.getLocalId(), asset);
            }

            assetsSet.addAll(assets);
            notifyAssets();
            pageNo++;
        }
    }

    private void notifyAssets() {
        LogUtils.v(TAG, "notifyAssets:" + assetsSet.size());
        // The copy keeps later set changes from reaching lists that subscribers already hold.
        assetsSubject.onNext(new ArrayList<>(assetsSet));
    }

    private synchronized void insertAssets(List<Asset> assets, boolean cover) {
        List<Asset> needSave = assets;
        // With cover false, only assets whose local id is not yet cached are upserted; with cover
        // true, the whole input is.
        if (!cover) {
            // keep only assets not cached yet
            needSave = new ArrayList<>();
            for (Asset asset : assets) {
                if (!mAssetsMap.containsKey(asset.getLocalId())) {
                    needSave.add(asset);
                }
            }
        }

        LogUtils.i(TAG, "needSave.size = " + needSave.size());
        List<Long> inserted = assetRepository.upsert(needSave);
        LogUtils.i(TAG, "inserted.size = " + inserted.size());
        // upsert should return one id per saved asset; a size mismatch is reported through
        // MonitorKit, but the cache is still updated.
        if (needSave.size() != inserted.size()) {
            MonitorKit.ensureNotReachHere(TAG, "need save asset size not match inserted asset size !");
        }


        updateAssetSet(needSave);
        notifyAssets();
    }

    public void insertAssetsIgnoreExist(List<Asset> assets) {
        insertAssets(assets, false);
    }

    private void updateAssetSet(List<Asset> assets) {
        LogUtils.v(TAG, "before assetsSet.size(): " + assetsSet.size());
        for (Asset it : assets) {
            updateAsset(it);
        }
        LogUtils.v(TAG, "after mAssetsMap.size(): " + mAssetsMap.size());
    }

    private void updateAsset(Asset asset) {
        if (mAssetsMap.containsKey(asset.getLocalId())) {
            Asset oldAsset = mAssetsMap.get(asset.getLocalId());
            // An old copy that sorts differently is removed first, so the set does not keep two
            // entries for one id.
            if (asset.compareTo(oldAsset) != 0) {
                assetsSet.remove(oldAsset);
            }
        }
        assetsSet.add(asset);
        mAssetsMap.put(asset.getLocalId(), asset);
    }
}
