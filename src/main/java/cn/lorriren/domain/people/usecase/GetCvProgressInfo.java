/*
 * Builds a live progress report for computer-vision work over the asset library from five streams:
 * the people list, asset entries, CV records and two working flags. getAllInfo joins them with
 * combineLatest into a Datas holder through getDatas, throttles the result, and maps each holder
 * through print into a CvProgress. print counts the distinct valid assets and those with a
 * matching CV record, and calls the run done only when neither flag is set. The counting helpers
 * run synchronously inside the map, on the computation scheduler that throttleLast uses by
 * default.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.core.entity.AssetEntry;
import cn.lorriren.domain.core.model.AssetEntryStore;
import cn.lorriren.domain.core.model.LocalEntryStore;
import cn.lorriren.domain.people.entity.CvProgress;
import cn.lorriren.domain.people.entity.CvRecord;
import cn.lorriren.domain.people.entity.People;
import cn.lorriren.domain.people.model.CvStore;
import cn.lorriren.domain.people.repository.ClusterRepository;
import cn.lorriren.domain.people.repository.CvRecordRepository;
import cn.lorriren.domain.people.repository.PeopleRepository;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GetCvProgressInfo {

    private final ClusterRepository clusterRepository;
    private final CvRecordRepository cvRecordRepository;
    private final PeopleRepository peopleRepository;
    private final AssetEntryStore assetEntryStore;
    private final CvStore cvStore;
    private final LocalEntryStore localEntryStore;

    @Inject
    public GetCvProgressInfo(ClusterRepository clusterRepository,
                             CvRecordRepository cvRecordRepository,
                             AssetEntryStore assetEntryStore,
                             PeopleRepository peopleRepository,
                             CvStore cvStore,
                             LocalEntryStore localEntryStore
    ) {
        this.clusterRepository = clusterRepository;
        this.cvRecordRepository = cvRecordRepository;
        this.peopleRepository = peopleRepository;
        this.assetEntryStore = assetEntryStore;
        this.cvStore = cvStore;
        this.localEntryStore = localEntryStore;
    }

    /**
     * Emits the CV progress, at most once every two seconds.
     *
     * @return progress info
     */
    public Observable<CvProgress> getAllInfo() {

        // combineLatest emits nothing until every one of the five sources has emitted at least
        // once. After that, each new item from any source produces a fresh Datas that holds the
        // latest value of all five.
        Observable<Datas> datas = Observable.combineLatest(
                peopleRepository.getAllOb(),
                assetEntryStore.getAll(),
                cvRecordRepository.getAll(),
                cvStore.isWorking(),
                localEntryStore.isWorking(),
                this::getDatas
        );

        // throttleLast passes on only the newest Datas from each two-second window, so a burst of
        // repository updates costs one counting pass, because print runs after the throttle.
        return datas
                .throttleLast(2, TimeUnit.SECONDS)
                .map(this::print)
                .doOnNext(info -> LogUtils.d("GetCvProgressInfo", "notify:" + info));
    }

    private Datas getDatas(List<People> peopleList,
                           List<AssetEntry> assets,
                           List<CvRecord> cvRecords,
                           Boolean isCvWorking,
                           Boolean isImportWorking) {
        Datas datas = new Datas();
        datas.peopleList = peopleList;
        datas.assets = assets;
        datas.cvRecords = cvRecords;
        datas.isCvWorking = isCvWorking;
        datas.isImportWorking = isImportWorking;
        return datas;
    }

    /**
     * Turns one snapshot into a CvProgress. doneAssetCount comes from the same filtered stream as
     * allAssetCount with one more filter, so it can never exceed it. isDone is therefore true when
     * the two counts are equal and neither flag is set, for example 10 of 10 with both flags
     * false. An empty asset list gives 0 and 0, which also counts as done.
     */
    private CvProgress print(Datas datas) {

        CvProgress info = new CvProgress();
        info.peopleCount = datas.peopleList.size();
        info.allAssetCount = (int) getValidCvAssetCount(datas.assets);
        info.doneAssetCount = (int) getDoneAssetCount(datas.assets, datas.cvRecords);
        info.isWorking = datas.isCvWorking;
        info.isScanning = datas.isImportWorking;
        info.isDone = (info.isWorking || info.isScanning)
                ? false
                : info.doneAssetCount >= info.allAssetCount;

        return info;
    }

    /**
     * Counts each asset once, dropping later entries whose asset equals an earlier one, then drops
     * those that FileUtils.isInvalidCvImage rejects by MIME type and resource path. fromIterable
     * over a list completes synchronously, so blockingGet does not wait on another thread.
     */
    private long getValidCvAssetCount(List<AssetEntry> assets) {
        return Observable.fromIterable(assets)
                .distinct(entry -> entry.asset)
                .filter(entry -> {
                    String mime = entry.asset.getMime();
                    String path = entry.resourcePath;
                    return !FileUtils.isInvalidCvImage(mime, path);
                })
                .count()
                .blockingGet();
    }

    private long getDoneAssetCount(List<AssetEntry> assets, List<CvRecord> cvRecords) {
        // Putting the record asset ids in a set makes each lookup constant-time and collapses
        // several records for one asset into one. The match uses equals, so a record's assetId and
        // an asset's localId must box to the same type to match.
        Set<Object> assetIds = new HashSet<>();
        for (CvRecord record : cvRecords) {
            assetIds.add(record.assetId);
        }
        // Same distinct-and-valid pipeline as getValidCvAssetCount, narrowed to assets with at
        // least one CV record. The two pipelines must keep the same filters, or the done count
        // could exceed the total.
        return Observable.fromIterable(assets)
                .distinct(entry -> entry.asset)
                .filter(entry -> {
                    String mime = entry.asset.getMime();
                    String path = entry.resourcePath;
                    return !FileUtils.isInvalidCvImage(mime, path);
                })
                .filter(entry -> assetIds.contains(entry.asset.localId))
                .count()
                .blockingGet();
    }


    /**
     * Mutable holder for one combined emission. The private constructor leaves getDatas as the
     * only place that builds one.
     */
    static class Datas {
        public List<People> peopleList;
        public List<AssetEntry> assets;
        public List<CvRecord> cvRecords;
        public Boolean isCvWorking;
        public Boolean isImportWorking;

        private Datas() {}
    }

}
