/*
 * Rebuilds the stored list of moments by running SQL templates over imported assets and merging
 * the results with the moments already in the repository. startAutoRefresh watches asset-entry
 * changes combined with tag changes and calls refreshMoments in three staged steps: 5 s after the
 * first combined value, 15 s after the next, then at most once per 60 s window. refreshMoments
 * runs a single pipeline on the io scheduler that loads templates for configSetName, imports
 * assets, runs pre-SQL and the templates, and then saves the moments with cover selection,
 * duplicate filtering and asset path and order handling. The isWorking flag drops overlapping
 * refreshes, and per-type statistics in typeNumber plus the static totals in
 * AnalyticMomentTypeInfo are reset for each run and reported to MonitorKit when it ends.
 */
package cn.lorriren.moment.domain.usecase;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetComparator;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.model.TagStore;
import cn.lorriren.moment.domain.entity.AssetImporter;
import cn.lorriren.moment.domain.entity.ComposeType;
import cn.lorriren.moment.domain.entity.CoverSelector;
import cn.lorriren.moment.domain.entity.Moment;
import cn.lorriren.moment.domain.entity.MomentMeta;
import cn.lorriren.moment.domain.entity.SqlTemplate;
import cn.lorriren.moment.domain.entity.TemplateExecutor;
import cn.lorriren.moment.domain.model.TemplateStore;
import cn.lorriren.moment.domain.repository.MomentRepository;
import cn.lorriren.moment.domain.sqldb.MomentAssetsRepository;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;
import cn.lorriren.utils.gecko.GeckoManager;
import cn.lorriren.utils.monitor.MonitorKit;
import cn.lorriren.utils.property.PropertyProxy;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * With javax Singleton scope, one instance per injecting component shares isWorking, the
 * auto-refresh state and the statistics maps.
 */
@Singleton
public class StartMomentRecommend {
    private static final String TAG = "StartMomentRecommend";
    /**
     * A moment is skipped when its overlap with an already accepted moment exceeds 0.6 of the
     * smaller asset list; e.g. 4 shared of min(5, 10) = 5 gives 0.8, which is skipped.
     */
    private static final float DUPLICATION_THRESHOLD = 0.6f;
    private static final int MILL = 1000;
    /**
     * Delays in seconds: FIRST_TRY and SECOND_TRY delay the first two auto-refresh triggers, and
     * INTERVAL_DURATION is the throttle window for every later trigger.
     */
    private static final int FIRST_TRY = 5;
    private static final int SECOND_TRY = 15;
    private static final int INTERVAL_DURATION = 60;
    /**
     * ONE and TWO are the skip counts used by the second and third auto-refresh stages.
     */
    private static final int ONE = 1;
    private static final int TWO = 2;

    private AssetImporter assetImporter;
    private TemplateExecutor templateExecutor;
    private TemplateStore templateStore;
    private MomentRepository momentRepository;
    private MomentAssetsRepository momentAssetsRepository;
    private TagStore tagStore;
    private final AssetEntryMgr assetEntryMgr;
    private AssetStore assetStore;
    private String configSetName;
    /**
     * Volatile because it is written in subscription callbacks, which may run on io threads, and
     * read by callers of refreshMoments on other threads.
     */
    private volatile boolean isWorking;
    private volatile boolean isAutoRefreshEnable;
    /**
     * Holds the value sent with each refresh report: monitorOnEnd sends the current value and then
     * adds one, and it is set back to 0 whenever the auto-refresh subscription starts, fails or
     * completes.
     */
    private volatile AtomicInteger times = new AtomicInteger(0);
    /**
     * Holds both the auto-refresh subscription and each refresh subscription, so clear() in
     * stopAutoRefresh also disposes a refresh in progress, which in turn runs
     * onRefreshMomentTerminate through doOnDispose.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    @NonNull
    private final CoverSelector coverSelector;
    /**
     * Statistics for the current refresh only, keyed by compose type and filled lazily by
     * getMomentTypeInfoByType; they are cleared by resetCoverMapAndLogMap.
     */
    private final Map<ComposeType, AnalyticMomentTypeInfo> typeNumber = new HashMap<>();
    /**
     * Field initializers run before the constructor body, but the lambda reads assetStore only
     * when it compares, by which time the constructor has assigned it.
     */
    private final Comparator<String> ORDER_BY_TIME_DESC = generateAssetIdComparator(AssetComparator.Order.CREATION_TIME_DESC);

    private long timeWhenStartRefreshMoment;


    @Inject
    public StartMomentRecommend(AssetImporter assetImporter, TemplateExecutor templateExecutor,
                                TemplateStore templateStore, MomentRepository momentRepository,
                                MomentAssetsRepository momentAssetsRepository, TagStore tagStore, AssetEntryMgr assetEntryMgr, AssetStore assetStore) {
        this.assetImporter = assetImporter;
        this.templateExecutor = templateExecutor;
        this.templateStore = templateStore;
        this.momentRepository = momentRepository;
        this.momentAssetsRepository = momentAssetsRepository;
        this.tagStore = tagStore;
        this.assetEntryMgr = assetEntryMgr;
        this.assetStore = assetStore;
        coverSelector = new CoverSelector(ORDER_BY_TIME_DESC);
    }

    /**
     * Only reads what is stored; it does not start a refresh.
     */
    public Observable<List<Moment>> getMoments() {
        return queryMoments();
    }

    /**
     * Besides stopping the change watch, this disposes any refresh in progress and lets
     * startAutoRefresh subscribe again.
     */
    void stopAutoRefresh() {
        compositeDisposable.clear();
        isAutoRefreshEnable = false;
    }

    void startAutoRefresh(String configSetName) {
        // A second call while auto refresh is on is ignored, including its configSetName; the flag
        // is set in onSubscribe, which runs during subscribe, so it is already true when this
        // method returns.
        if (isAutoRefreshEnable) {
            return;
        }
        this.configSetName = configSetName;
        timeWhenStartRefreshMoment = System.currentTimeMillis();
        // combineLatest emits nothing until both the asset-change stream and the tag stream have
        // emitted, then emits on every emission from either; the combiner keeps only the
        // asset-change value, which is unused.
        Observable<?> mergeObservable = Observable.combineLatest(assetEntryMgr.getChange().toObservable()
                        .doOnNext((t) -> LogUtils.d(TAG, "refresh moment, asset change")),
                tagStore.getAssetByTagOb(0).doOnNext((t) -> LogUtils.d(TAG, "refresh moment, tag change")),
                (t1, t2) -> t1);

        // concat subscribes to each stage only after the previous one completes: stage one takes
        // the first combined value and delays it 5 s, stage two skips one value and delays the
        // next by 15 s, and stage three skips two values and then emits the last value of each 60
        // s window.
        Observable.concat(mergeObservable.take(1).delay(FIRST_TRY, TimeUnit.SECONDS),
                mergeObservable.skip(ONE).take(1).delay(SECOND_TRY, TimeUnit.SECONDS),
                mergeObservable.skip(TWO).throttleLast(INTERVAL_DURATION, TimeUnit.SECONDS, EpSchedulers.io()))
                .doOnNext((t) -> refreshMoments())
                .subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
                isAutoRefreshEnable = true;
                times.set(0);
                LogUtils.d(TAG, "onSubscribe");
            }

            @Override
            public void onNext(Object o) {
                LogUtils.d(TAG, "triger auto refresh");
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the flag on error or completion lets a later startAutoRefresh subscribe
                // again.
                isAutoRefreshEnable = false;
                times.set(0);
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                isAutoRefreshEnable = false;
                times.set(0);
            }
        });
    }

    /**
     * The new config set stays in the field, so later automatic refreshes also use it.
     */
    void refreshMoments(String configSetName) {
        this.configSetName = configSetName;
        refreshMoments();
    }

    void refreshMoments() {
        // Refreshes are not queued: a call during a running refresh is dropped, and only a later
        // change or call starts another.
        if (isWorking) {
            LogUtils.e(TAG, "isWorking, ignore refresh");
            return;
        }
        LogUtils.d(TAG, "refreshMoments");
        // The two filters end the chain without emitting when requestTemplates returns false or no
        // templates are loaded, so nothing is imported, deleted or saved. Otherwise the list from
        // executeSql passes in order through release, reset, delete, save and log, and cleanup
        // runs on completion, error or disposal.
        Observable.just(0)
                .doOnNext((t) -> AnalyticMomentTypeInfo.reset())
                .doOnNext((t) -> MonitorKit.serviceStart("refreshMoment", TAG))
                .map((t) -> GeckoManager.Companion.checkTemplates().blockingFirst())
                .map((t) -> templateStore.requestTemplates(configSetName))
                .filter((importedAsset -> importedAsset))
                .filter((importedAsset) -> templateStore.getTemplates().size() > 0)
                .doOnNext((t) -> momentAssetsRepository.reopenDB())
                .flatMapSingle((t) -> assetImporter.importAssets())
                .map((t) -> executeSql())
                .doOnNext((t) -> assetImporter.release())
                .doOnNext((t) -> resetCoverMapAndLogMap())
                .doOnNext((t) -> deleteOldMomentsIfNeed(t))
                .doOnNext((t) -> saveMoments(t))
                .doOnNext((t) -> logResult(t))
                .doOnDispose(this::onRefreshMomentTerminate)
                .doOnTerminate(this::onRefreshMomentTerminate)
                .subscribeOn(EpSchedulers.io())
                .subscribe(new Observer<List<Moment>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registering the subscription here is what lets stopAutoRefresh cancel an
                        // in-flight refresh.
                        compositeDisposable.add(d);
                        // Set inside subscribe on the calling thread, before the io work starts,
                        // so a second call right after this one sees it.
                        setIsWorking(true);
                    }

                    @Override
                    public void onNext(List<Moment> momentList) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        setIsWorking(false);
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                        setIsWorking(false);
                    }
                });
    }

    /**
     * Deletes every stored moment only when the remote flag momentDeleteDeprecated is on; because
     * it runs before saveMoments reads the stored moments, those moments may then have nothing to
     * merge with.
     */
    private void deleteOldMomentsIfNeed(List<Moment> t) {
        if (PropertyProxy.getInstance().getLibraConfig().momentDeleteDeprecated) {
            momentRepository.deleteAll();
        }
    }

    /**
     * Runs before saving so cover usage from an earlier run does not carry over, and again at
     * termination, after monitorOnEnd has read the totals.
     */
    private void resetCoverMapAndLogMap() {
        coverSelector.clearCoverMap();
        typeNumber.clear();
        AnalyticMomentTypeInfo.reset();
    }

    /**
     * Paths follow the order of assetEntryList and skip entries with an empty resourcePath;
     * coverPath is set from the entry whose local id matches the cover, even when that path is
     * empty.
     */
    private void convertOneMomentPath(@NonNull List<AssetEntry> assetEntryList, Moment moment) {
        moment.assetsPath = new ArrayList<>(moment.assets.size());
        for (AssetEntry assetEntry : assetEntryList) {
            if (!TextUtils.isEmpty(assetEntry.resourcePath)) {
                moment.assetsPath.add(assetEntry.resourcePath);
            }
            if (assetEntry.asset.getLocalId().equals(moment.getCover())) {
                moment.setCoverPath(assetEntry.resourcePath);
            }
        }
    }

    private void onRefreshMomentTerminate() {
        setIsWorking(false);
        monitorOnEnd();
        resetCoverMapAndLogMap();
    }

    /**
     * Each list the repository emits is split into groups of equal priority in the order they
     * first appear, each group is sorted by the template store's order strategy, and the groups
     * are joined back into one list.
     */
    private Observable<List<Moment>> queryMoments() {
        return momentRepository.getAllOrderByPriority()
                .doOnNext((t) -> LogUtils.d(TAG, "queryMoment"))
                .flatMap((list) -> Observable.fromIterable(list)
                        .groupBy(Moment::getPriority)
                        .concatMap((data) -> data.toList().toObservable()
                                // 保证每个concat中的Observable，在发出时数据都是经过排序的
                                .doOnNext((group) -> Collections.sort(group, templateStore.getOrderStrategy().getComparator()))
                                .concatMapIterable((group) -> group))
                        .toList()
                        .toObservable())
                .doOnNext((moments) -> Log.i(TAG, "queryMoments" + moments.toString()));
    }

    /**
     * Stored moments are read synchronously and their covers marked used, so new covers avoid
     * them. The duplicate check compares a moment only against moments accepted earlier in this
     * loop, never against stored ones. A moment whose id is already stored keeps its createTime
     * and, when the stored briefTitle is not empty, that title. All accepted moments are inserted
     * in one call.
     */
    private void saveMoments(List<Moment> moments) {
        List<Moment> needInsertMoment = new ArrayList<>();
        List<Moment> momentLocal = momentRepository.getAllOrderByPriority().blockingFirst();
        Map<String, Moment> momentLocalMap = new HashMap<>();
        for (Moment moment : momentLocal) {
            momentLocalMap.put(moment.id, moment);
            coverSelector.useCover(moment.getCover());
        }

        for (Moment moment : moments) {
            // The flag is read again for each moment, so a config change during the loop takes
            // effect at once.
            if (PropertyProxy.getInstance().getLibraConfig().skipDuplicateMoment &&
                    !compareDuplicateRateWithPrevious(needInsertMoment, moment)) {
                logDuplicatedMoments(moment);
                LogUtils.v(TAG, "moment " + moment.id + " skip, cause: duplicate moments, " +
                        "too many same assets");
                continue;
            }
            Moment momentDB = momentLocalMap.get(moment.getId());
            if (momentDB == null) {
                coverSelector.pickMomentCover(moment);
            } else {
                moment.createTime = momentDB.createTime;
                moment.briefTitle = TextUtils.isEmpty(momentDB.briefTitle) ? moment.briefTitle : momentDB.briefTitle;
                pickCover(momentDB, moment);
            }
            logIncreasedMoments(momentDB, moment);
            processAssetsPathAndOrderBy(moment);
            needInsertMoment.add(moment);
            LogUtils.v(TAG, moment.getId() + ": " + moment.getCover());
        }
        momentRepository.insert(needInsertMoment);
        LogUtils.d(TAG, "saveMoment: " + needInsertMoment.size());
    }

    /**
     * Paths are built before sorting, so assetsPath keeps the order of the lookup result while
     * assets may be reordered afterwards.
     */
    private void processAssetsPathAndOrderBy(Moment moment) {
        List<AssetEntry> assetEntryList = assetEntryMgr.getEntriesByAssetIds(moment.assets);
        convertOneMomentPath(assetEntryList, moment);
        sortAssets(assetEntryList, moment);
    }

    /**
     * When a comparator applies, moment.assets is rebuilt from the entries only, so any asset id
     * with no entry drops out of the moment; with no comparator, assets stay as they were.
     */
    private void sortAssets(List<AssetEntry> assetEntryList, @NonNull Moment moment) {
        Comparator<AssetEntry> comparator = getComparator(moment.getAssetOrderBy());
        if (comparator != null) {
            Collections.sort(assetEntryList, comparator);
            final List<String> assetIds = new ArrayList<>(assetEntryList.size());
            for (AssetEntry assetEntry : assetEntryList) {
                assetIds.add(assetEntry.asset.getLocalId());
            }
            moment.assets = assetIds;
        }
    }

    @Nullable
    private Comparator<AssetEntry> getComparator(@MomentMeta.AssetOrderBy int assetOrderBy) {
        switch (assetOrderBy) {
            case 1:
                return AssetComparator.compareAssetEntryCreateTime();
            case 2:
                return AssetComparator.generateAssetEntryComparator(AssetComparator.Order.CREATION_TIME_ASC);
        }
        return null;
    }

    /**
     * If the new list holds assets missing from the stored moment, a cover is picked with those
     * assets and the old cover passed in, and the version is carried over and updated. Otherwise
     * the old cover is kept when the counts match or it is still present; e.g. old [a, b, c] with
     * cover c and new [a, b] picks a fresh cover.
     */
    private void pickCover(Moment momentDB, Moment moment) {
        List<String> excludeAssets = findExcludeAsset(momentDB.assets, moment.assets);
        if (excludeAssets.size() > 0) {
            coverSelector.pickMomentCover(moment, excludeAssets, momentDB.getCover());
            moment.version = momentDB.getVersion();
            moment.updateVersion();
        } else {
            if (momentDB.assets.size() == moment.assets.size() || moment.assets.contains(momentDB.getCover())) {
                // 新选片个数与之前相同，或当前封面在新选片内，则不需要更新封面
                coverSelector.setCover(moment, momentDB.getCover());
            } else {
                coverSelector.pickMomentCover(moment);
            }
        }
    }

    /**
     * Returns true for an empty list, so the first moment checked in a run is always accepted.
     */
    private boolean compareDuplicateRateWithPrevious(List<Moment> moments, Moment currentMoment) {
        for (Moment moment : moments) {
            if (compareDuplication(currentMoment, moment) > DUPLICATION_THRESHOLD) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts each asset of the earlier moment found in the current one and divides by the smaller
     * size; e.g. current 10 assets and earlier 4 with 3 shared gives 3/4 = 0.75. If either list is
     * empty the result is 0, so it never counts as a duplicate.
     */
    private float compareDuplication(@NonNull Moment currMoment, @NonNull Moment moment) {
        int number = Math.min(currMoment.assets.size(), moment.assets.size());
        if (number <= 0) {
            return 0f;
        }
        int duplication = 0;
        for (String assetId : moment.assets) {
            if (currMoment.assets.contains(assetId)) {
                duplication++;
            }
        }
        return duplication / (float) number;
    }

    /**
     * Returns the ids in newAsset that are absent from oldAsset, in newAsset order.
     */
    private List<String> findExcludeAsset(List<String> oldAsset, List<String> newAsset) {
        List<String> excludeAssets = new ArrayList<>();
        for (String asset : newAsset) {
            if (!oldAsset.contains(asset)) {
                excludeAssets.add(asset);
            }
        }
        return excludeAssets;
    }
    /**
     * A moment with no stored match counts as new, with all its assets added; a stored one adds
     * only the size difference, which can be negative, e.g. 8 assets before and 5 now adds -3.
     */
    private void logIncreasedMoments(@Nullable Moment oldMoment, @NonNull Moment newMoment) {
        AnalyticMomentTypeInfo typeInfo = getMomentTypeInfoByType(newMoment.getComposeType());
        int oldMomentAssetNumber = 0;
        if (oldMoment == null) {
            typeInfo.increasedTypeCount++;
            AnalyticMomentTypeInfo.increasedMomentSize ++;
        } else {
            oldMomentAssetNumber = oldMoment.assets.size();
        }
        int increasedNumber = newMoment.assets.size() - oldMomentAssetNumber;
        typeInfo.increasedTypeAssetCount += increasedNumber;
        AnalyticMomentTypeInfo.increasedAssetSize += increasedNumber;
    }

    private void logDuplicatedMoments(Moment moment) {
        if (moment == null) {
            return;
        }
        AnalyticMomentTypeInfo momentTypeInfo = getMomentTypeInfoByType(moment.getComposeType());
        momentTypeInfo.duplicatedMomentCount++;
        momentTypeInfo.duplicatedAssetCount += moment.assets.size();
    }

    /**
     * Receives the full template output, not just the saved moments, so moments skipped as
     * duplicates are counted here too. An empty list returns before any per-type report is sent.
     */
    private void logResult(List<Moment> momentList) {
        if (ListUtils.isEmpty(momentList)) {
            return;
        }
        for (Moment moment : momentList) {
            AnalyticMomentTypeInfo typeInfo = getMomentTypeInfoByType(moment.getComposeType());
            int momentAssetNumber = moment.assets == null ? 0 : moment.assets.size();
            typeInfo.typeCount++;
            typeInfo.typeAssetCount += momentAssetNumber;
            AnalyticMomentTypeInfo.assetSize += momentAssetNumber;
            AnalyticMomentTypeInfo.momentSize++;
        }
        for (Map.Entry<ComposeType, AnalyticMomentTypeInfo> info : typeNumber.entrySet()) {
            MonitorKit.moment("topicsNumber", info.getKey().toString(),
                    info.getValue().typeCount,
                    info.getValue().typeAssetCount,
                    info.getValue().duplicatedMomentCount,
                    info.getValue().duplicatedAssetCount,
                    info.getValue().increasedTypeCount,
                    info.getValue().increasedTypeAssetCount);
        }
    }

    @NonNull
    private AnalyticMomentTypeInfo getMomentTypeInfoByType(@NonNull ComposeType composeType) {
        AnalyticMomentTypeInfo typeInfo = typeNumber.get(composeType);
        if (typeInfo == null) {
            typeInfo = new AnalyticMomentTypeInfo();
            typeNumber.put(composeType, typeInfo);
        }
        return typeInfo;
    }

    /**
     * Instance fields count per compose type; the static fields are totals shared by all instances
     * across one refresh.
     */
    static class AnalyticMomentTypeInfo {
        static int momentSize = 0;
        static int assetSize = 0;
        static int increasedMomentSize = 0;
        static int increasedAssetSize = 0;
        int typeCount = 0;
        int typeAssetCount = 0;
        int duplicatedMomentCount = 0;
        int duplicatedAssetCount = 0;
        int increasedTypeCount = 0;
        int increasedTypeAssetCount = 0;

        private AnalyticMomentTypeInfo() {}

        /**
         * Clears only the static totals; per-type instances are dropped when typeNumber is
         * cleared.
         */
        private static void reset() {
            momentSize = 0;
            assetSize = 0;
            increasedMomentSize = 0;
            increasedAssetSize = 0;
        }
    }

    /**
     * Templates run in store order; a failing template is reported and skipped, and a null result
     * is ignored. The limit is checked after each template, so the result can exceed it: with
     * limit 20 and batches of 15 and 10 it returns 25 and stops.
     */
    private List<Moment> executeSql() {
        execPreSql();
        List<Moment> allMoments = new ArrayList<>();
        List<SqlTemplate> templates = templateStore.getTemplates();
        int limit = templateStore.getMaxCount();
        for (SqlTemplate sqlTemplate : templates) {
            if (sqlTemplate != null) {
                List<Moment> moments;
                try {
                    moments = templateExecutor.exec(sqlTemplate);
                } catch (Exception e) {
                    e.printStackTrace();
                    MonitorKit.ensureNotReachHere(TAG, sqlTemplate.meta +
                            " has a error, message: " + e.getMessage());
                    continue;
                }
                if (moments != null) {
                    allMoments.addAll(moments);
                }
            }
            if (allMoments.size() > limit) {
                break;
            }
        }
        return allMoments;
    }

    private void setIsWorking(boolean isWorking) {
        this.isWorking = isWorking;
    }

    /**
     * Runs each non-empty statement in order with no catch, so an exception here reaches the
     * refresh observer's onError, unlike a failing template.
     */
    private void execPreSql() {
        List<String> preSqls = templateStore.getPreSqls();
        if (ListUtils.isEmpty(preSqls)) {
            return;
        }
        for (String preSql : preSqls) {
            if (TextUtils.isEmpty(preSql)) {
                continue;
            }
            templateExecutor.execSingleSql(preSql);
        }
    }

    /**
     * Null ids sort after non-null ones; otherwise both assets are looked up in assetStore at
     * every comparison and compared by AssetComparator in the given order.
     */
    private Comparator<String> generateAssetIdComparator(AssetComparator.Order order) {
        return (assetId, otherAssetId) -> {
            if (assetId == null)
                return 1;
            if (otherAssetId == null)
                return -1;
            Asset asset = assetStore.getAsset(assetId);
            Asset otherAsset = assetStore.getAsset(otherAssetId);
            return AssetComparator.generateComparator(order).compare(asset, otherAsset);
        };
    }

    /**
     * The elapsed time since timeWhenStartRefreshMoment is divided by 1000 as an integer, e.g.
     * 2500 ms reports 2. Failures are only logged, so the reset that follows in
     * onRefreshMomentTerminate still runs.
     */
    private void monitorOnEnd() {
        try {
            MonitorKit.refreshMoment(MonitorKit.serviceEndAndGetDuration("refreshMoment", TAG),
                    (System.currentTimeMillis() - timeWhenStartRefreshMoment) / MILL,
                    AnalyticMomentTypeInfo.momentSize,
                    AnalyticMomentTypeInfo.assetSize,
                    times.getAndAdd(1),
                    AnalyticMomentTypeInfo.increasedMomentSize,
                    AnalyticMomentTypeInfo.increasedAssetSize);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }
}
