/*
 * Keeps the automatic backup task in step with the set of local assets that need backing up.
 * setupAutoBackup() watches the auto-backup setting. When it turns on, scheduleAutoBackup() merges
 * a timer, asset changes, a manual trigger and the sync-ready signal, and runs doAutoBackup() each
 * time sync is ready. When it turns off, the merged stream is disposed and the auto task is
 * removed. doAutoBackup() queries the wanted assets, drops stale ones from the current auto task
 * and adds the rest. Config and change events push the trigger to force a rerun.
 */
package cn.lorriren.backupdomain.entity;

import androidx.annotation.Nullable;

import cn.lorriren.appruntime.entity.SyncSignal;
import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.entity.AssetQuery;
import cn.lorriren.domain.core.model.AssetEntryMgr;
import cn.lorriren.domain.core.model.AssetQueryMgr;
import cn.lorriren.domain.core.model.ChangeMgr;
import cn.lorriren.domain.core.model.ConfigStore;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.SimpleThreadFactory;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AutoBackupMgr {
    private static final String TAG = "AutoBackupMgr";
    /**
     * Holds the merged stream from scheduleAutoBackup; it stays null until the first enable, and
     * cancelAutoBackup disposes it.
     */
    private Disposable disposable;
    /**
     * Holds the latest setting value; while it is false, doAutoBackup emits nothing and changes no
     * task.
     */
    private volatile boolean mIsEnabled;
    private Scheduler mScheduler;
    private final BackupSetting backupSetting;
    private final BackupTaskMgr backupTaskMgr;
    private final BackupMgr backupMgr;
    private final AssetQueryMgr assetQueryMgr;
    private final AssetEntryMgr assetEntryMgr;
    private final ConfigStore configStore;
    /**
     * Starts with a value so combineLatest is never held back waiting on it; each onNext("")
     * re-fires the merged stream, since a BehaviorSubject does not drop repeated values.
     */
    private BehaviorSubject<String> trigger = BehaviorSubject.createDefault("");
    private final ChangeMgr changeMgr;
    private final SyncSignal syncSignal;


    @Inject
    public AutoBackupMgr(BackupSetting backupSetting, BackupTaskMgr backupTaskMgr, BackupMgr backupMgr,
                         AssetQueryMgr assetQueryMgr, AssetEntryMgr assetEntryMgr, SyncSignal syncSignal,
                         ConfigStore configStore, ChangeMgr changeMgr) {
        this.backupSetting = backupSetting;
        this.backupTaskMgr = backupTaskMgr;
        this.backupMgr = backupMgr;
        this.assetQueryMgr = assetQueryMgr;
        this.assetEntryMgr = assetEntryMgr;
        this.configStore = configStore;
        this.changeMgr = changeMgr;
        this.syncSignal = syncSignal;
        initScheduler();
    }

    private void initScheduler() {
        // A single-thread pool, so setting changes and backup passes subscribed here run one at a
        // time.
        mScheduler = Schedulers.from(Executors.newFixedThreadPool(1, new SimpleThreadFactory("AutoBackupMgr", false)));
    }

    /**
     * Mutates the passed query by adding the auto-backup filter, then collects local ids into a
     * set so duplicate entries collapse to one.
     */
    private Set<String> getMediaToBeBackup(@Nullable AssetQuery queryParam) {
        AssetQuery query = queryParam != null ? queryParam : AssetQuery.create();
        query.filterNeedAutoBackup();
        List<AssetEntry> assetEntries = assetQueryMgr.getAllOneTime(query);
        Set<String> ret = new HashSet<>();
        LogUtils.v("tmp", "assetEntries.size = " + assetEntries.size());
        for (int i = 0; i < assetEntries.size(); i++) {
            ret.add(assetEntries.get(i).asset.getLocalId());
        }
        LogUtils.v("tmp", "ret.size = " + ret.size());
        return ret;
    }

    private void scheduleAutoBackup() {
        LogUtils.d("tmp", "scheduleAutoBackup");
        // combineLatest emits only after every source has emitted once. The timer fires first
        // after 2 s and then every 36000 s (10 h). Asset changes are deduplicated and debounced by
        // 2 s, and sync readiness is throttled to its latest value per second. Only the sync flag
        // survives the combiner.
        disposable = Observable.combineLatest(Observable.interval(2L, 36000L, TimeUnit.SECONDS, EpSchedulers.io()),
                assetEntryMgr.getChange().toObservable().distinctUntilChanged().debounce(2L, TimeUnit.SECONDS),
                trigger, syncSignal.isReady().throttleLatest(1, TimeUnit.SECONDS, EpSchedulers.io()),
                (aLong, aInteger, aString, aBoolean) -> aBoolean)
                .filter(aIsSyncReady -> aIsSyncReady)
                .doOnNext(aBoolean -> doAutoBackup())
                .subscribeOn(mScheduler)
                .subscribe();
    }

    /**
     * 自动备份逻辑
     */
    Disposable doAutoBackup() {
        LogUtils.d("tmp", "trigger doAutoBackup");
        AutoBackupMgr mgr = this;
        // A single seed item drives a one-shot chain; the filter that follows ends the pass at
        // once when auto backup is off.
        return Observable.just("test")
                .filter(test -> mIsEnabled)
                .map(str -> buildAssetQuery())
                .map(assetQuery -> mgr.getMediaToBeBackup(assetQuery))
                .doOnNext(aBackupMedias -> LogUtils.d("tmp", "doAutoBackup requestMedias:" + aBackupMedias.size()))
                .doOnNext(backupMedias -> {
                    // Example: task remains {a,b,c} and wanted {b,d}; the kept items come to {b},
                    // so {a,c} are removed and then {b,d} are passed to addAssets.
                    BackupTask cur = backupTaskMgr.findAutoTask();
                    Set<String> needRemoveItem = new HashSet<>();
                    if (cur != null) {
                        needRemoveItem.addAll(cur.remainAssets);
                        Set<String> retainAll = new HashSet<>(cur.remainAssets);
                        retainAll.retainAll(backupMedias);
                        needRemoveItem.removeAll(retainAll);
                    }
                    LogUtils.d(TAG, "need remove Item.size = " + needRemoveItem.size());
                    if (needRemoveItem.size() > 0) {
                        backupTaskMgr.removeAutoBackupItems(new ArrayList<>(needRemoveItem));
                    }
                })
                .filter(aBackupMedias -> !aBackupMedias.isEmpty())
                .doOnNext(requestMedias -> {
                    LogUtils.d("tmp", "doAutoBackup requestMedias:" + requestMedias);
                    backupTaskMgr.addAssets(1, new ArrayList<>(requestMedias));
                })
                .map(aBackupMedias -> true)
                .onErrorReturnItem(false)
                .takeLast(1)
                .subscribeOn(mScheduler)
                .subscribe();
    }

    private AssetQuery buildAssetQuery() {
        return AssetQuery.create().filterBackupPathWhiteList();
    }

    public void setupAutoBackup() {
        LogUtils.d(TAG, "setupAutoBackup()");
        // Each setting value either schedules or cancels; observeOn keeps these switches on the
        // backup thread.
        backupSetting.autoBackupEnable().observeOn(mScheduler).doOnNext(isEnabled -> {
            LogUtils.d(TAG, "backupSetting.autoBackupEnable() = " + isEnabled);
            mIsEnabled = isEnabled;
            if (isEnabled) {
                scheduleAutoBackup();
            } else {
                cancelAutoBackup();
            }
        }).subscribe();

        // A change in the whitelist config reruns the backup by way of the trigger, since the set
        // of wanted assets depends on that whitelist.
        configStore.getAutoBackupConfigChange().observeOn(mScheduler).doOnNext(aInteger -> {
            LogUtils.v(TAG, "autoBackupWhiteList.size = " + aInteger);
            trigger.onNext("");
        }).subscribe();
        changeMgr.getChangesSubject().observeOn(mScheduler).doOnNext(change -> trigger.onNext("")).subscribe();
    }

    /**
     * Disposes the stream first so that no pass starts again, then drops the existing auto task.
     */
    private void cancelAutoBackup() {
        LogUtils.d("tmp", "cancelAutoBackup");
        if (disposable != null) {
            disposable.dispose();
        }
        backupMgr.removeAutoTask();
    }

}
