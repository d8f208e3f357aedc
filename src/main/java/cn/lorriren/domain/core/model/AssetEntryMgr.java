/*
 * Keeps a flattened view of asset entries in step with two reactive sources: the asset list from
 * AssetStore and the local file paths from LocalEntryStore. init() builds the pipeline once. It
 * combines the latest value of both sources, throttles the result to one snapshot per second, and
 * on a single worker thread runs updateMap then updateList. updateMap rebuilds each asset's
 * entries in place, and updateList flattens them into two lists and publishes the distinct count.
 * Lookup methods call getChange(), which runs init() lazily, and they synchronize on this
 * instance, so they never interleave with updateMap.
 */
package cn.lorriren.domain.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetEntryRelation;
import cn.lorriren.domain.core.entity.Folder;
import cn.lorriren.domain.core.entity.PhotoLibWhiteList;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.SimpleThreadFactory;
import cn.lorriren.utils.monitor.MonitorKit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.reactivestreams.Subscription;

@Singleton
public class AssetEntryMgr {
    private static final String TAG = "AssetEntryMgr";

    private final AssetStore assetStore;
    private final LocalEntryStore localEntryStore;
    private final ConfigStore configStore;
    /**
     * A pool of one thread, so snapshot processing (updateMap then updateList) runs strictly one
     * at a time, in arrival order.
     */
    private Scheduler mScheduler;
    /**
     * BehaviorSubject replays the latest count to each new subscriber and starts at 0, so
     * blockingFirst() on it returns at once rather than waiting for a rebuild.
     */
    private Subject<Integer> entriesSubject = BehaviorSubject.createDefault(0);
    /**
     * Read and written only inside synchronized init(), so the pipeline is subscribed at most once
     * per instance.
     */
    private boolean inited = false;
    /**
     * Replaced as a whole by generateAllEntries, never mutated afterwards by this class; volatile
     * lets readers on other threads see the newest list.
     */
    private volatile List<AssetEntry> allEntriesDistinct = new ArrayList<>();
    private volatile List<AssetEntry> allEntriesNotDistinct = new ArrayList<>();

    @Inject
    public AssetEntryMgr(AssetStore assetStore, LocalEntryStore localEntryStore, ConfigStore configStore) {
        this.assetStore = assetStore;
        this.localEntryStore = localEntryStore;
        this.configStore = configStore;
        initScheduler();
    }

    private void initScheduler() {
        mScheduler = Schedulers.from(Executors.newFixedThreadPool(1,
                new SimpleThreadFactory(TAG, false)));
    }

    /**
     * Calling this is enough to start the pipeline, because init() runs first.
     */
    public Flowable<Integer> getChange() {
        init();
        return entriesSubject.toFlowable(BackpressureStrategy.LATEST);
    }

    public List<AssetEntry> getAllEntriesNotDistinct() {
        return allEntriesNotDistinct;
    }

    public List<AssetEntry> getAllEntriesDistinct() {
        return allEntriesDistinct;
    }

    /**
     * Makes one pass over the current assets. The distinct list gets each asset's first entry, and
     * the not-distinct list also gets its other entries; for example, an asset with a first entry
     * and 2 others adds 1 and 3.
     */
    private void generateAllEntries() {
        LogUtils.d(TAG, "generateAllEntries.begin");
        ArrayList<AssetEntry> allEntries = new ArrayList<>();
        ArrayList<AssetEntry> allEntriesNotDistinct = new ArrayList<>();
        // blockingFirst takes the first value the store's stream emits, blocking the worker thread
        // until it does.
        List<Asset> assets = assetStore.getAssets().blockingFirst();
        for (Asset asset : assets) {
            AssetEntry firstAssetEntry = asset.getFirstEntry();
            if (firstAssetEntry != null) {
                allEntries.add(firstAssetEntry);
                allEntriesNotDistinct.add(firstAssetEntry);
            }
            Set<AssetEntry> otherEntries = asset.getOtherEntries();
            if (otherEntries != null) {
                allEntriesNotDistinct.addAll(otherEntries);
            }
        }
        // Both lists are built locally and assigned only when complete, so a reader never sees one
        // half-filled.
        this.allEntriesDistinct = allEntries;
        this.allEntriesNotDistinct = allEntriesNotDistinct;
        LogUtils.d(TAG, "generateAllEntries.end:" + this.allEntriesNotDistinct.size());
    }

    /**
     * Only the resource paths are sent to the local store; entries without a path, such as
     * cloud-only ones, are skipped. The result is true in every case.
     */
    public boolean delete(List<AssetEntry> entries) {
        List<String> paths = new ArrayList<>(entries.size());
        for (AssetEntry assetEntry : entries) {
            if (assetEntry.resourcePath == null) {
                LogUtils.d(TAG, "resource path is null, skip delete file");
                continue;
            } else {
                paths.add(assetEntry.resourcePath);
            }
        }
        localEntryStore.remove(paths);
        return true;
    }

    public synchronized void init() {
        if (inited) {
            return;
        }
        inited = true;
        LogUtils.d(TAG, "init");
        // combineLatest emits only after both sources have emitted once, then on every change of
        // either; throttleLatest keeps at most one snapshot per second and always keeps the
        // newest.
        Flowable<DataSnapShot> dataStream = Observable.combineLatest(assetStore.getAssets(), localEntryStore.getLocalEntries(),
                        (assets, paths) -> new DataSnapShot(assets, paths))
                .throttleLatest(1, TimeUnit.SECONDS)
                .doOnNext(
                        (dataSnapShot) -> LogUtils.d(TAG, "throttleLatest onNext: " + Thread.currentThread().getName()))
                .toFlowable(BackpressureStrategy.LATEST);
        // A prefetch of 1 together with LATEST backpressure drops older snapshots while a rebuild
        // is running. updateMap must come before updateList, since the lists are read from the
        // entries updateMap attaches.
        dataStream
                .observeOn(mScheduler, false, 1)
                .doOnNext((dataSnapShot) -> updateMap(dataSnapShot))
                .doOnNext((dataSnapShot) -> updateList())
                .subscribe(new FlowableSubscriber<DataSnapShot>() {

            @Override
            public void onSubscribe(Subscription s) {
                // Requests without limit; all real work happens in the doOnNext steps above, so
                // this subscriber only logs.
                s.request(Long.MAX_VALUE);
                LogUtils.d(TAG, "onSubscribe");
            }

            @Override
            public void onNext(DataSnapShot dataSnapShot) {
                LogUtils.d(TAG, "onNext" + dataSnapShot);
            }

            @Override
            public void onError(Throwable t) {
                // An error ends the stream, so no further snapshots are processed after it; it is
                // only logged here.
                LogUtils.e(TAG, t);

            }

            @Override
            public void onComplete() {
                LogUtils.e(TAG, "onComplete");
            }
        });
    }

    private void updateList() {
        generateAllEntries();
        LogUtils.d(TAG, "updateEntries:" + allEntriesDistinct.size());
        // Subscribers of getChange() receive the size of the distinct list, one value per rebuild.
        entriesSubject.onNext(allEntriesDistinct.size());
    }

    /**
     * Ids with no match are logged and skipped, so the result can be shorter than the input; input
     * order is kept.
     */
    public List<AssetEntry> getEntries(List<String> entryIds) {
        List<AssetEntry> ret = new ArrayList<>();
        for (String id : entryIds) {
            AssetEntry assetEntry = getEntry(id);
            if (assetEntry == null) {
                LogUtils.e(TAG, "getOtherEntries.find.null:" + id);
                continue;
            }
            ret.add(assetEntry);
        }
        return ret;
    }

    @NonNull
    public List<AssetEntry> getEntriesByAssetIds(Collection<String> assetIds) {
        List<AssetEntry> entryList = new ArrayList<>();
        // An empty id collection gives a new empty list; assets without a first entry are left
        // out.
        if (ListUtils.isEmpty(assetIds)) {
            return entryList;
        }
        for (String assetId : assetIds) {
            AssetEntry assetEntry = getFirstEntryByAsset(assetId);
            if (assetEntry != null) {
                entryList.add(assetEntry);
            }
        }
        return entryList;
    }

    public synchronized AssetEntry getEntry(String entryId) {
        // Ensures init() has run; because the subject already holds a value, this does not wait
        // for the first snapshot.
        getChange().blockingFirst();

        // The id is matched first against the asset's first entry, then against its other entries.
        Asset asset = getAssetByEntryId(entryId);
        if (asset == null) {
            LogUtils.e(TAG, "getEntry but asset is null:" + entryId);
            return null;
        }
        AssetEntry firstEntry = asset.getFirstEntry();
        if (firstEntry == null) {
            return null;
        }
        if (firstEntry.id.equals(entryId)) {
            return firstEntry;
        }
        Set<AssetEntry> otherEntries = asset.getOtherEntries();
        if (otherEntries == null) {
            return null;
        }
        for (AssetEntry entry : otherEntries) {
            if (entry.id.equals(entryId)) {
                return entry;
            }
        }
        return null;
    }

    private Asset getAssetByEntryId(String entryId) {
        // The id is first treated as a path; if the local store maps it to no asset id, it is used
        // directly as the asset id.
        String assetId = localEntryStore.getAssetIdByPath(entryId);

        if (assetId != null) {
            return assetStore.getAsset(assetId);
        }
        return assetStore.getAsset(entryId);
    }

    @Nullable
    public synchronized AssetEntry getFirstEntryByAsset(String assetId) {
        getChange().blockingFirst();

        Asset asset = assetStore.getAsset(assetId);
        if (asset == null) {
            LogUtils.i(TAG, "getAsset is null");
            return null;
        }
        AssetEntry firstEntry = asset.getFirstEntry();
        if (firstEntry == null) {
            LogUtils.i(TAG, "getFirstAssetEntry is null");
        }
        return firstEntry;
    }

    public boolean isAssetEntryExist(String assetId) {
        return getFirstEntryByAsset(assetId) != null;
    }

    private List<AssetEntry> distinct(List<AssetEntry> entries) {
        // Keeps the first entry seen for each asset, as judged by the asset's equals and hashCode.
        return Observable.fromIterable(entries).distinct(entry -> entry.asset).toList().blockingGet();
    }

    /**
     * Rebuilds entries for one snapshot in three steps: drop stale entries, attach entries for new
     * paths, then give cloud entries to assets left with none. It synchronizes with the lookup
     * methods on this instance.
     */
    private synchronized void updateMap(DataSnapShot dataSnapShot) {
        LogUtils.d(TAG, "updateMap,assets:" + dataSnapShot.assets.size());
        LogUtils.d(TAG, "updateMap,paths:" + dataSnapShot.paths.size());

        // A copy, because clearOldEntries removes paths that are already attached; the set also
        // drops duplicate paths.
        Set<String> paths = new HashSet<>(dataSnapShot.paths);
        clearOldEntries(dataSnapShot, paths);

        Collection<Folder> allFolders = localEntryStore.getFolderMap();

        boolean hasNull = false;
        AssetEntry first = null;
        for (String path : paths) {
            String assetId = localEntryStore.getAssetIdByPath(path);
            if (assetId == null) {
                LogUtils.e(TAG, "updateMap but assetIdByPath is null:" + path);
                continue;
            }
            Asset asset = assetStore.getAsset(assetId);
            if (asset == null) {
                LogUtils.e(TAG, "updateMap but asset is null:" + path);
                continue;
            }
            AssetEntry firstEntry = asset.getFirstEntry();

            if (firstEntry != null) {
                if (firstEntry.resourcePath == null) {  // 说明第一个 entry 是云端 entry， 并没有路径
                    // Removing the path-less entry lets the local path entry added below replace
                    // it.
                    asset.clearEntries();
                }
            }

            boolean isHidden = checkHidden(asset, path);
            AssetEntry assetEntry = new AssetEntry(asset, path, isHidden);
            // Linear search over all folders for every new path.
            Folder folder = getFolder(path, allFolders);
            if (folder == null) {
                LogUtils.e(TAG, "folder is null:" + path);
                // Only the first entry without a folder is kept for the report; the rest are just
                // logged.
                if (!hasNull) {
                    first = assetEntry;
                }
                hasNull = true;
            }
            assetEntry.setFolder(folder);
            asset.addEntry(assetEntry);
        }
        // At most one report per snapshot, however many paths lacked a folder.
        if (hasNull) {
            String errorAssetMsg = first != null ? first.toString() : "";
            MonitorKit.ensureNotReachHere(TAG, "folder is null: folder size: " + allFolders.size() + "\npath size: " + paths.size() + "\nasset size； " + dataSnapShot.assets.size() + " \nrecord error asset: " + errorAssetMsg);
        }
        LogUtils.d(TAG, "create path entries:" + paths.size());
        int nonPathEntries = 0;
        // Runs after the path loop, so only assets that still have no first entry get a cloud
        // entry here.
        for (Asset asset : dataSnapShot.assets) {
            AssetEntry firstEntry = asset.getFirstEntry();
            if (firstEntry == null) {
                AssetEntry entry = createEntryFromAsset(asset);
                if (entry != null) {
                    asset.addEntry(entry);
                    nonPathEntries++;
                }
            }
        }
        LogUtils.d(TAG, "create non path entries:" + nonPathEntries);
    }

    /**
     * Cloud assets are never hidden. Otherwise the entry shows only if the config for its parent
     * directory says so; for /a/b/c.jpg the key is /a/b. A missing config or a path with no parent
     * means hidden.
     */
    private boolean checkHidden(@NonNull Asset asset, @NonNull String path) {
        if (asset.hasCloud()) {
            return false;
        }

        boolean showInLib;
        File parentDir = new File(path).getParentFile();
        if (parentDir != null) {
            String parentPath = parentDir.getAbsolutePath();
            PhotoLibWhiteList showInLibCfg = configStore.getShowInLib(parentPath);
            if (showInLibCfg != null) {
                showInLib = showInLibCfg.isShowInLib();
            } else {
                LogUtils.w(TAG, "showInLib is null , path = " + parentPath);
                showInLib = false;
            }
        } else {
            showInLib = false;
        }
        return !showInLib;
    }

    /**
     * Assets with other entries are cleared whole. An asset whose single first entry has a path
     * keeps that entry if the path is still present, and the path is taken out of the set so it is
     * not added twice. For example, with paths {p1, p2}, asset A on p1 is kept and the set becomes
     * {p2}, while asset B on p3 is cleared. Assets with no entry, or with a path-less first entry,
     * are left alone.
     */
    private void clearOldEntries(DataSnapShot dataSnapShot, Set<String> paths) {
        int cleared = 0;
        for (Asset asset : dataSnapShot.assets) {
            if (asset.getOtherEntries() != null) { // 如果有 otherEntries 这个数据，就直接清除所有的 entries
                asset.clearEntries();
                cleared++;
            } else {
                AssetEntry firstEntry = asset.getFirstEntry();
                if (firstEntry != null) {
                    if (firstEntry.resourcePath != null) {
                        if (paths.contains(firstEntry.resourcePath)) { // 重复的 entry path ，不用往下走, path 里面是新的不变的 path
                            paths.remove(firstEntry.resourcePath);
                        } else {  // local asset 如果有会更新，没有的话，要清除 这个 local asset
                            asset.clearEntries();
                            cleared++;
                        }
                    }
                }
            }
        }
        LogUtils.d(TAG, "asset.clearEntries():" + cleared);
    }

    /**
     * Returns the first folder whose paths contain this exact string, or null.
     */
    private Folder getFolder(String path, Collection<Folder> folders) {
        for (Folder folder : folders) {
            if (folder.paths.contains(path)) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Both branches use the same rule: a non-zero cloud id gives a path-less entry that is not
     * hidden, and anything else gives null.
     */
    private AssetEntry createEntryFromAsset(Asset asset) {
        if (asset.isVideoClip()) {
            return createEntryFromClipAsset(asset);
        }
        return createEntryFromNormalAsset(asset);
    }

    private AssetEntry createEntryFromNormalAsset(Asset asset) {
        if (asset.getCloudId() != 0) {
            return new AssetEntry(asset, false);
        }
        return null;
    }

    private AssetEntry createEntryFromClipAsset(Asset asset) {
        if (asset.getCloudId() != 0) {
            return new AssetEntry(asset, false);
        }
        return null;
    }

    /**
     * Collects every relation whose asset id equals the given one; an empty list means none
     * matched.
     */
    private List<AssetEntryRelation> findByAsset(String assetId, List<AssetEntryRelation> paths) {
        List<AssetEntryRelation> founded = new ArrayList<>();
        for (AssetEntryRelation t : paths) {
            if (t.assetId.equals(assetId)) {
                founded.add(t);
            }
        }
        return founded;
    }


    /**
     * One paired emission of the asset list and the path list from combineLatest, consumed by
     * updateMap.
     */
    static class DataSnapShot {
        List<Asset> assets;
        List<String> paths;

        DataSnapShot(List<Asset> assets, List<String> paths) {
            this.assets = assets;
            this.paths = paths;
        }
    }

}
