/*
 * Publishes combined progress snapshots of CV recognition and media import. getAllInfo pairs the
 * latest recognition progress from CvMgr with the import-working flag from LocalEntryStore. It
 * keeps at most one pair per two-second window and maps each pair to a CvProgress, where a running
 * scan forces isDone to false.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvMgr;
import cn.lorriren.cv.domain.people.entity.CvProgress;
import cn.lorriren.cv.domain.people.entity.CvRecognitionProgress;
import cn.lorriren.domain.core.model.LocalEntryStore;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GetCvProgressInfo {
    private final CvMgr cvMgr;
    private final LocalEntryStore localEntryStore;

    @Inject
    public GetCvProgressInfo(CvMgr cvMgr, LocalEntryStore localEntryStore) {
        this.cvMgr = cvMgr;
        this.localEntryStore = localEntryStore;
    }

    /**
     * combineLatest emits only after both sources have emitted once, and then on every change of
     * either. throttleLast passes the newest pair of each two-second window on the io scheduler
     * and drops the values before it.
     */
    public Observable<CvProgress> getAllInfo() {
        LogUtils.d("GetCvProgressInfo", "getAllInfo:");
        return Observable
                .combineLatest(
                        cvMgr.progress(),
                        localEntryStore.isWorking(),
                        (cvRecognitionProgress, isImportWorking) -> getDatas(cvRecognitionProgress, isImportWorking)
                )
                .throttleLast(2, TimeUnit.SECONDS, EpSchedulers.io())
                .map(datas -> print(datas))
                .doOnNext(cvProgress -> LogUtils.d("GetCvProgressInfo", "notify:" + cvProgress));
    }

    /**
     * Assigning the Boolean to the primitive field unboxes it, so a null flag would throw here.
     */
    private Datas getDatas(CvRecognitionProgress cvRecognitionProgress, Boolean isImportWorking) {
        Datas p = new Datas();
        p.isImportWorking = isImportWorking;
        p.cvRecognitionProgress = cvRecognitionProgress;
        return p;
    }

    /**
     * Copies the recognition counts and sets isScanning from the import flag. For example,
     * recognition reporting isDone true while import is running gives isDone false.
     */
    private CvProgress print(Datas datas) {
        CvProgress progress = new CvProgress();
        progress.allLocalMediaCount = datas.cvRecognitionProgress.allMediaCount;
        progress.allAssetCount = datas.cvRecognitionProgress.allAssetCount;
        progress.doneAssetCount = datas.cvRecognitionProgress.doneAssetCount;
        progress.isScanning = datas.isImportWorking;
        progress.isDone = datas.cvRecognitionProgress.isDone;
        if (progress.isScanning || progress.isInserting) {
            progress.isDone = false;
        }
        return progress;
    }

    /**
     * Holds one recognition-progress and import-flag pair between combineLatest and the mapping
     * step.
     */
    static class Datas {

        public CvRecognitionProgress cvRecognitionProgress;
        public boolean isImportWorking;

        private Datas() {}

    }
}
