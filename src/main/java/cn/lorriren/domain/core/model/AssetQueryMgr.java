/*
 * Selects asset entries that match an AssetQuery. Each query field becomes a Predicate, and each
 * field has a neutral value (such as null, 0 or false) that yields a predicate accepting
 * everything. An entry is kept only if every predicate accepts it, and the scan stops at the count
 * limit. getAll repeats that pass whenever the entry manager or the tag stream emits, on a shared
 * pool of 20 threads, while getAllOneTime does one pass on the calling thread. Some predicates
 * copy tag-store membership into sets when built; others query the tag store per entry.
 */
package cn.lorriren.domain.core.model;

import android.text.TextUtils;
import android.util.Log;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.entity.AutoBackupWhiteList;
import cn.lorriren.domain.core.entity.Folder;
import cn.lorriren.domain.core.entity.MimeTypeKt;
import cn.lorriren.domain.core.entity.PhotoLibWhiteList;
import cn.lorriren.domain.core.entity.Tag;
import cn.lorriren.domain.core.entity.TimeRange;
import cn.lorriren.domain.core.usecase.GetFolders;
import cn.lorriren.domain.people.entity.People;
import cn.lorriren.domain.people.entity.PeopleStore;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.ImportUtil;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.SimpleThreadFactory;
import cn.lorriren.utils.debug.CountingPredicate;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AssetQueryMgr {
    public static final String TAG = "AssetQueryMgr";
    private final AssetEntryMgr assetEntryMgr;
    private final TagStore tagStore;
    private final PeopleStore peopleStore;
    private final ConfigStore configStore;
    private final GetFolders folders;
    /**
     * Executor for the filtering work in getAll: a fixed pool of 20 threads, created once in the
     * constructor and shared by every stream this instance returns.
     */
    private Scheduler mScheduler;

    @Inject
    public AssetQueryMgr(AssetEntryMgr assetEntryMgr, TagStore tagStore, PeopleStore peopleStore, ConfigStore configStore, GetFolders folders) {
        this.assetEntryMgr = assetEntryMgr;
        this.tagStore = tagStore;
        this.peopleStore = peopleStore;
        this.configStore = configStore;
        this.folders = folders;
        initScheduler();
    }

    private void initScheduler() {
        mScheduler = Schedulers.from(
                Executors.newFixedThreadPool(20, new SimpleThreadFactory("AssetQueryMgr", false)));
    }

    /**
     * Reloads and refilters all entries whenever the entry-change flow or getAssetByTagOb(0L)
     * emits. combineLatest emits nothing until both sources have emitted once, and its value
     * serves only as a trigger. The 5 s and 500 ms throttles plus LATEST backpressure collapse
     * bursts of changes into the most recent one, so a slow pass is not queued behind stale ones.
     * Filters are rebuilt on every emission, so their tag snapshots are current for that pass.
     */
    public Observable<List<AssetEntry>> getAll(AssetQuery query) {
        Flowable<Integer> change = assetEntryMgr.getChange();
        Observable<Integer> tagOb = tagStore.getAssetByTagOb(0L).throttleLatest(5L, TimeUnit.SECONDS);
        return Observable.combineLatest(tagOb, change.toObservable(), (o, integer) -> integer)
                .throttleLatest(500, TimeUnit.MILLISECONDS).toFlowable(BackpressureStrategy.LATEST)
                .observeOn(mScheduler).map(integer -> getAllEntries(query.isDistinctEntry()))
                .doOnNext(list -> Log.i(TAG, "assetEntries.size: " + list.size() + "，" + this))
                .map(list -> applyFilters(list, query)).toObservable()
                .doOnDispose(() -> LogUtils.d(TAG, "getChange.ondispose:，" + this))
                .doOnError(throwable -> LogUtils.e(TAG, "GetAssetEntriesByQuery.getChange.error:，" + this))
                .doOnSubscribe(disposable -> LogUtils.d(TAG, "getChange.doOnSubscribe:，" + query));
    }

    /**
     * Same load-and-filter pass as one emission of getAll, but run once and on the calling thread.
     */
    public List<AssetEntry> getAllOneTime(AssetQuery query) {
        List<AssetEntry> allEntries = getAllEntries(query.isDistinctEntry());
        Log.i(TAG, "getAllOneTime.allEntries.size: " + allEntries.size());
        List<AssetEntry> filtered = applyFilters(allEntries, query);
        Log.i(TAG, "getAllOneTime.filtered.size: " + filtered.size());
        return filtered;
    }

    /**
     * Builds every predicate first, which is when the snapshot-based ones read the tag and people
     * stores, then walks the entries in list order. Each predicate is wrapped in a
     * CountingPredicate with a label. The order of this list decides which predicates run, since
     * testAll stops at the first rejection. Example: with a count limit of 3 and matches at
     * positions 2, 5, 7 and 9, the loop stops right after adding the entry at 7.
     */
    private List<AssetEntry> applyFilters(List<AssetEntry> assetEntries, AssetQuery query) {
        LogUtils.d(TAG, "applyFilters.size:" + assetEntries.size());
        List<CountingPredicate<AssetEntry>> predicates = new ArrayList<>();
        predicates.add(new CountingPredicate<>(filterPrivacy(query.isIncludePrivacy()), "privacy"));
        predicates.add(new CountingPredicate<>(filterLocation(query.getLocationId()), "location"));
        predicates.add(new CountingPredicate<>(filterStatus(query.getCloudStatus()), "cloudStatus"));
        predicates.add(new CountingPredicate<>(filterTags(query.getTagId()), "tags"));
        predicates.add(new CountingPredicate<>(filterPeoples(query.getPeopleId()), "peoples"));
        predicates.add(new CountingPredicate<>(filterAssetIds(query.getAssetIds()), "assetIds"));
        predicates.add(new CountingPredicate<>(filterTypeVideo(query.isExcludeVideo()), "excludeVideo"));
        predicates.add(new CountingPredicate<>(filterTypeImage(query.isExcludeImage()), "excludeImage"));
        predicates.add(new CountingPredicate<>(filterCloudSource(query.getHasCloud()), "cloudSource"));
        predicates.add(new CountingPredicate<>(filterLocalSource(query.getHasLocal()), "localSource"));
        predicates.add(new CountingPredicate<>(filterPath(query.getPathDir()), "path"));
        predicates.add(new CountingPredicate<>(filterNeedAutoBackup(query.isNeedAutoBackup()), "needAutoBackup"));
        predicates.add(new CountingPredicate<>(filterBackupPathWhiteList(query.getBackupPathWhiteList()), "backupPathWhiteList"));
        predicates.add(new CountingPredicate<>(filterPhotoLib(query.getFilterPhotoLibWhiteList()), "photoLibWhiteList"));
        predicates.add(new CountingPredicate<>(filterNoTag(query.isNoTags()), "noTag"));
        predicates.add(new CountingPredicate<>(excludeScreenShot(query.getFilterScreenShot()), "screenShot"));
        predicates.add(new CountingPredicate<>(filterMime(query.getMime()), "mime"));
        predicates.add(new CountingPredicate<>(filterTime(query.getTimeRange()), "time"));
        predicates.add(new CountingPredicate<>(filterVideo(query.getFilterVideo()), "video"));
        predicates.add(new CountingPredicate<>(filterGif(query.getIsGif()), "gif"));
        predicates.add(new CountingPredicate<>(filterShouldExcludeDeleted(query.shouldExcludeDeleted()), "shouldExcludeDeleted"));
        predicates.add(new CountingPredicate<>(filterDeletedAfter(query.getDeletedAfterMs()), "shouldExcludeDeletedAfter"));
        predicates.add(new CountingPredicate<>(filterShouldExcludeGlideDownload(query.isExcludeGlideDownload()), "shouldExcludeGlideDownload"));

        LogUtils.d(TAG, "applyFilters.filterCreated.size:" + assetEntries.size());
        List<AssetEntry> result = new ArrayList<>();
        // An exception thrown by any predicate ends the scan; it is logged, and the entries
        // collected up to that point are returned instead of an error.
        try {
            for (AssetEntry assetEntry : assetEntries) {
                if (testAll(predicates, assetEntry)) {
                    result.add(assetEntry);
                    if (result.size() >= query.getCountLimit()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(TAG, "applyFilterErr:" + e);
        }

        LogUtils.d(TAG, "applyFilters.after.size:" + result.size());
        LogUtils.d(TAG, "applyFilters.after.queryDebugInfo:" + query);
        return result;
    }


    /**
     * Returns false at the first predicate that rejects the entry, so predicates later in the list
     * are not invoked for it; returns true when all accept, including when the list is empty.
     */
    private boolean testAll(List<CountingPredicate<AssetEntry>> predicates, AssetEntry assetEntry) throws Exception {
        for (CountingPredicate<AssetEntry> assetEntryCountingPredicate : predicates) {
            boolean test = assetEntryCountingPredicate.test(assetEntry);
            if (!test) {
                return false;
            }
        }
        return true;
    }

    /**
     * A value of 0 or below disables the check. Otherwise the comparison is strict, so with 1000
     * an entry deleted at 1001 passes and one deleted at 1000 does not.
     */
    private Predicate<AssetEntry> filterDeletedAfter(long deletedAfterMs) {
        if (deletedAfterMs <= 0) {
            return entry -> true;
        } else {
            return entry -> entry.asset.deletedAt > deletedAfterMs;
        }
    }

    /**
     * The query chooses between the entry manager's distinct and non-distinct lists; the filtering
     * afterwards works the same on either.
     */
    private List<AssetEntry> getAllEntries(boolean isDistinctEntry) {
        if (isDistinctEntry) {
            return assetEntryMgr.getAllEntriesDistinct();
        } else {
            return assetEntryMgr.getAllEntriesNotDistinct();
        }
    }

    /**
     * Unless privacy is included, gathers the local ids under every tag of type 101 once, at build
     * time, and rejects entries whose local id is among them.
     */
    private Predicate<AssetEntry> filterPrivacy(boolean includePrivacy) {
        if (includePrivacy) {
            return assetEntry -> true;
        }
        List<Tag> tags = tagStore.getTagsByType(101);
        Set<String> privateAssetIds = new HashSet<>();
        for (Tag tag : tags) {
            privateAssetIds.addAll(tagStore.getAssetByTag(tag.id));
        }
        return assetEntry -> !privateAssetIds.contains(assetEntry.asset.getLocalId());
    }

    /**
     * Compares the entry's parent directory exactly, not as a prefix. With pathDir
     * "/sdcard/DCIM/Camera", "/sdcard/dcim/camera/a.jpg" passes but
     * "/sdcard/DCIM/Camera/sub/b.jpg" does not. The filter is lowercased here because equalsPath
     * lowercases only the entry side. Entries without a local copy are rejected.
     */
    private Predicate<AssetEntry> filterPath(String pathDir) {
        if (TextUtils.isEmpty(pathDir)) {
            return assetEntry -> true;
        }
        Set<String> paths = Collections.singleton(pathDir.toLowerCase());
        return assetEntry -> assetEntry.hasLocal() && equalsPath(assetEntry.resourcePath, paths);
    }

    /**
     * Null disables; true keeps only entries whose mime index is the GIF one, and false keeps only
     * the rest.
     */
    private Predicate<AssetEntry> filterGif(Boolean isGif) {
        if (isGif == null) {
            return assetEntry -> true;
        }
        return assetEntry -> (assetEntry.asset.getMimeIndex() == MimeTypeKt.MIME_TYPE_GIF) == isGif;
    }

    /**
     * Counts both plain videos and video clips as video. Null disables; otherwise the result must
     * equal the flag.
     */
    private Predicate<AssetEntry> filterVideo(Boolean video) {
        if (video == null) {
            return assetEntry -> true;
        }
        return assetEntry -> (assetEntry.asset.isVideo() || assetEntry.asset.isVideoClip()) == video;
    }

    /**
     * Takes one snapshot of the assets under tag 70003 and rejects those, plus any entry that
     * reports itself hidden.
     */
    private Predicate<AssetEntry> filterPhotoLib(boolean filterPhotoLibWhiteList) {
        if (!filterPhotoLibWhiteList) {
            return assetEntry -> true;
        }
        Set<String> hiddenAssetIds = tagStore.getAssetByTag(70003L);
        return assetEntry -> !hiddenAssetIds.contains(assetEntry.asset.getLocalId()) && !assetEntry.isHidden();
    }

    /**
     * Whitelist items of type 0 carry folder paths, and every other type carries an album id
     * parsed with Long.valueOf, which throws if the key is not a number. Items not flagged to show
     * are ignored. Entries with a cloud copy always pass. Local entries pass if their folder is
     * one of the matched folders or they carry one of the album tags.
     */
    private Predicate<AssetEntry> filterPhotoLibWhiteList(boolean belongPhotoTab) {
        if (!belongPhotoTab) {
            return assetEntry -> true;
        }
        Collection<PhotoLibWhiteList> showInLibs = configStore.getShowInLibs();
        Set<String> pathInLib = new HashSet<>();
        Set<Long> albumInLib = new HashSet<>();
        for (PhotoLibWhiteList showInLib : showInLibs) {
            if (showInLib.isShowInLib()) {
                if (showInLib.getType() == 0) {
                    pathInLib.add(showInLib.getKey());
                } else {
                    albumInLib.add(Long.valueOf(showInLib.getKey()));
                }
            }
        }
        Set<Folder> whiteFolders = getWhiteFolders(pathInLib);

        return assetEntry -> {
            if (assetEntry.hasCloud()) {
                return true;
            } else if (whiteFolders.size() > 0 && startsWithPath(assetEntry, whiteFolders)) {
                return true;
            } else return albumInLib.size() > 0 && findInAlbum(assetEntry, albumInLib);
        };
    }

    /**
     * Blocks until the folder source emits its first collection, then keeps the folders whose path
     * equals a configured path, ignoring case. Configured paths with no matching folder simply
     * drop out.
     */
    private Set<Folder> getWhiteFolders(Set<String> pathInLib) {
        Collection<Folder> allFolders = folders.get().blockingFirst();
        Set<Folder> whiteFolders = new HashSet<>();
        for (String s : pathInLib) {
            for (Folder allFolder : allFolders) {
                if (s.equalsIgnoreCase(allFolder.path)) {
                    whiteFolders.add(allFolder);
                }
            }
        }
        return whiteFolders;
    }

    /**
     * Null disables. Otherwise only whitelist items whose auto-backup flag equals needBackup are
     * used, and their keys are sorted into lowercased paths, people ids and album ids. An entry
     * passes if it matches any of the three groups, so false selects entries covered by items that
     * are switched off.
     */
    private Predicate<AssetEntry> filterBackupPathWhiteList(Boolean needBackup) {
        if (needBackup == null) {
            return assetEntry -> true;
        }
        Collection<AutoBackupWhiteList> autoBackups = configStore.getAutoBackups();
        Set<String> includePath = new HashSet<>();
        Set<Long> includePeopleIds = new HashSet<>();
        Set<Long> includeAlbum = new HashSet<>();
        for (AutoBackupWhiteList autoBackup : autoBackups) {
            if (autoBackup.isAutoBackup() == needBackup) {
                if (autoBackup.getType() == AutoBackupWhiteList.TYPE_PATH) {
                    includePath.add(autoBackup.getKey().toLowerCase());
                } else if (autoBackup.getType() == AutoBackupWhiteList.TYPE_PEOPLE) {
                    includePeopleIds.add(Long.valueOf(autoBackup.getKey()));
                } else {
                    includeAlbum.add(Long.valueOf(autoBackup.getKey()));
                }
            }
        }

        return assetEntry -> containInAutoBackup(assetEntry, includePath, includePeopleIds, includeAlbum);
    }

    /**
     * Uses non-short-circuit |=, so the people and album lookups still run after a path match.
     */
    private boolean containInAutoBackup(AssetEntry entry, Set<String> includePath, Set<Long> includePeopleIds, Set<Long> includeAlbum) {
        boolean result = false;
        result |= equalsPath(entry.resourcePath, includePath);
        result |= findInPeople(entry, includePeopleIds);
        result |= findInAlbum(entry, includeAlbum);
        return result;
    }

    private boolean containInPhotoLib(AssetEntry entry, Set<Folder> includePath, Set<Long> includeAlbum) {
        boolean result = false;
        result |= startsWithPath(entry, includePath);
        result |= findInAlbum(entry, includeAlbum);
        return result;
    }

    /**
     * Looks up the entry's tags in the tag store on every call, once per entry, and accepts at the
     * first tag id found in the set.
     */
    private boolean findInAlbum(AssetEntry entry, Set<Long> includeAlbum) {
        Set<Long> tags = tagStore.getTagByAsset(entry.asset.getLocalId());
        for (long tagId : tags) {
            if (includeAlbum.contains(tagId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh filterPeoples predicate for each id, so the people and tag lookups repeat for
     * every entry. An exception for one id is printed and the next id is tried. An id of 0 in the
     * set matches every entry, since filterPeoples(0) accepts all.
     */
    private boolean findInPeople(AssetEntry entry, Set<Long> includePeopleIds) {
        boolean result;
        for (long peopleId : includePeopleIds) {
            try {
                result = this.filterPeoples(peopleId).test(entry);
                if (result) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Takes the text before the last '/' as the parent directory and lowercases it, so the set
     * must hold lowercase paths. Null or empty paths never match. A non-empty path needs at least
     * one '/', since otherwise lastIndexOf gives -1 and substring(0, -1) throws.
     */
    private boolean equalsPath(String path, Set<String> includePath) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return includePath.contains(path.substring(0, path.lastIndexOf('/')).toLowerCase());
    }

    /**
     * Matches by Folder.equals against the entry's folder, not by path prefix.
     */
    private boolean startsWithPath(AssetEntry entry, Set<Folder> includePath) {
        for (Folder folder : includePath) {
            if (folder.equals(entry.getFolder())) {
                return true;
            }
        }
        return false;
    }

    /**
     * When set, the entry's own needAutoBackup decides.
     */
    private Predicate<AssetEntry> filterNeedAutoBackup(boolean needAutoBackup) {
        if (!needAutoBackup) {
            return assetEntry -> true;
        }
        return AssetEntry::needAutoBackup;
    }

    /**
     * Null disables, and an empty list rejects every entry. List.contains does a linear scan for
     * each entry.
     */
    private Predicate<AssetEntry> filterAssetIds(List<String> assetIds) {
        if (assetIds == null) {
            return assetEntry -> true;
        }
        return assetEntry -> assetIds.contains(assetEntry.asset.getLocalId());
    }

    /**
     * Id 0 disables, and an unknown person rejects everything. Otherwise the union of assets under
     * all of that person's tags is taken once, at build time.
     */
    private Predicate<AssetEntry> filterPeoples(long peopleId) {
        if (peopleId == 0) {
            return assetEntry -> true;
        }
        People people = peopleStore.getPeople(peopleId);
        if (people == null) {
            return assetEntry -> false;
        }
        Collection<Long> peopleTags = people.getTags();
        Set<String> assetIds = new HashSet<>();
        for (long peopleTagId : peopleTags) {
            assetIds.addAll(tagStore.getAssetByTag(peopleTagId));
        }
        return assetEntry -> assetIds.contains(assetEntry.asset.getLocalId());
    }

    private Predicate<AssetEntry> filterMime(Integer mime) {
        if (mime == null) {
            return assetEntry -> true;
        } else {
            return assetEntry -> assetEntry.asset.getMimeIndex() == mime;
        }
    }

    /**
     * Null disables; otherwise TimeRange decides using the asset's display time.
     */
    private Predicate<AssetEntry> filterTime(TimeRange timeRange) {
        if (timeRange == null) {
            return assetEntry -> true;
        } else {
            return assetEntry -> timeRange.isInRange(assetEntry.asset.getDisplayTime());
        }
    }

    /**
     * Queries the tag store for each entry and keeps only entries with no tags at all.
     */
    private Predicate<AssetEntry> filterNoTag(boolean isNoTags) {
        if (!isNoTags) {
            return assetEntry -> true;
        } else {
            return assetEntry -> tagStore.getTagByAsset(assetEntry.asset.getLocalId()).size() == 0;
        }
    }

    /**
     * Tri-state: null disables, otherwise hasCloud must equal the flag, so false selects entries
     * with no cloud copy.
     */
    private Predicate<AssetEntry> filterCloudSource(Boolean hasCloud) {
        if (hasCloud == null) {
            return e -> true;
        } else {
            return assetEntry -> assetEntry.hasCloud() == hasCloud;
        }
    }

    /**
     * Same tri-state rule as the cloud check, applied to the local copy.
     */
    private Predicate<AssetEntry> filterLocalSource(Boolean hasLocal) {
        if (hasLocal == null) {
            return e -> true;
        } else {
            return assetEntry -> assetEntry.hasLocal() == hasLocal;
        }
    }

    /**
     * When set, excludes plain videos and video clips alike.
     */
    private Predicate<AssetEntry> filterTypeVideo(boolean isFilterVideo) {
        if (!isFilterVideo) {
            return assetEntry -> true;
        } else {
            return assetEntry -> !assetEntry.asset.isVideo() && !assetEntry.asset.isVideoClip();
        }
    }

    private Predicate<AssetEntry> filterTypeImage(boolean isFilterImage) {
        if (!isFilterImage) {
            return e -> true;
        } else {
            return e -> !e.asset.isImage();
        }
    }

    /**
     * Id 0 disables; otherwise the tag's asset set is read once here and reused for every entry.
     */
    private Predicate<AssetEntry> filterTags(long tagId) {
        if (tagId == 0) {
            return assetEntry -> true;
        } else {
            Set<String> assets = tagStore.getAssetByTag(tagId);
            LogUtils.d(TAG, "tagId = " + tagId + ", assets:" + assets.size());
            return assetEntry -> assets.contains(assetEntry.asset.getLocalId());
        }
    }


    /**
     * Works both ways: null disables, true keeps only screenshots and false keeps only
     * non-screenshots, as judged by ImportUtil from the resource path.
     */
    private Predicate<AssetEntry> excludeScreenShot(Boolean isScreenShot) {
        if (isScreenShot == null) {
            return e -> true;
        } else {
            return assetEntry -> ImportUtil.isScreenShot(assetEntry.resourcePath) == isScreenShot;
        }
    }

    /**
     * Null disables, and an empty set rejects every entry.
     */
    private Predicate<AssetEntry> filterLocation(Set<String> locationId) {
        if (locationId == null) {
            return e -> true;
        } else {
            return e -> locationId.contains(e.asset.getLocationId());
        }
    }

    private Predicate<AssetEntry> filterStatus(Integer cloudStatus) {
        if (cloudStatus == null) {
            return e -> true;
        } else {
            return assetEntry -> assetEntry.asset.cloudStatus == cloudStatus;
        }
    }

    /**
     * When set, drops entries that have neither a local nor a cloud copy.
     */
    private Predicate<AssetEntry> filterShouldExcludeDeleted(boolean shouldExcludeDeleted) {
        if (!shouldExcludeDeleted) {
            return assetEntry -> true;
        }
        return e -> e.hasLocal() || e.hasCloud();
    }

    /**
     * Drops local entries whose parent directory equals the Glide cache path exactly and
     * case-sensitively. With a cache at "/data/app/cache/glide", "/data/app/cache/glide/abc.0" is
     * dropped, but a file in a subfolder is kept. The resource path needs a '/' for the substring
     * to succeed. Entries without a local copy pass untouched.
     */
    private Predicate<AssetEntry> filterShouldExcludeGlideDownload(boolean shouldFilterGlideDownload) {
        if (!shouldFilterGlideDownload) {
            return assetEntry -> true;
        }
        return e -> {
            if (e.hasLocal()) {
                String absolutePath = FileUtils.glideCache.getAbsolutePath();
                int separatorIndex = e.resourcePath.lastIndexOf('/');
                String path = e.resourcePath.substring(0, separatorIndex);
                return !path.equals(absolutePath);
            } else {
                return true;
            }
        };
    }
}
