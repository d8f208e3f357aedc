package cn.lorriren.cv.domain.people.entity

import cn.lorriren.cv.domain.di.cvDomainComponent
import cn.lorriren.cv.domain.people.repository.CvRecordRepository
import cn.lorriren.cv.domain.people.repository.CvSdkRepository
import cn.lorriren.domain.core.entity.AssetEntry
import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.core.model.LocalMediaStore
import cn.lorriren.domain.di.coreDomainComponent
import cn.lorriren.domain.people.entity.PeopleMgr
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.SimpleThreadFactory
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.Executors

/**
 * Runs face recognition over the local assets while it is started: every time the asset entries
 * change, each local asset without a CV record goes through CvStore (faces, tags, record), and when
 * new faces came in they are clustered into people. Progress goes out through progress().
 */
class CvMgr(
    private val cvSdkRepository: CvSdkRepository = cvDomainComponent().cvSdkRepository,
    private val cvRecordRepository: CvRecordRepository = cvDomainComponent().cvRecordRepository,
    private val clusterExecutor: ClusterExecutor = cvDomainComponent().clusterExecutor,
    private val assetEntryMgr: AssetEntryMgr = coreDomainComponent().assetEntryMgr,
    private val localMediaStore: LocalMediaStore = coreDomainComponent().localMediaStore,
    private val peopleMgr: PeopleMgr = coreDomainComponent().peopleMgr,
    private val cvStore: CvStore = CvStore(
        cvSdkRepository, cvDomainComponent().faceRepository, cvRecordRepository, assetEntryMgr,
        cvDomainComponent().clusterRepository, coreDomainComponent().tagStore, coreDomainComponent().tagStore,
        cvDomainComponent().faceClusterRelationRepository, coreDomainComponent().assetStore
    )
) {
    private val scheduler = Schedulers.from(Executors.newSingleThreadExecutor(SimpleThreadFactory(TAG, false)))
    private val progressSub = BehaviorSubject.createDefault(CvRecognitionProgress())
    private var disposable: Disposable? = null

    fun progress(): Observable<CvRecognitionProgress> = progressSub

    @Synchronized
    fun start() {
        if (disposable?.isDisposed == false) {
            return
        }
        disposable = assetEntryMgr.change
            .onBackpressureLatest()
            .observeOn(scheduler, false, 1)
            .subscribe({ recognize() }, { LogUtils.e(TAG, "recognize failed: $it") })
    }

    @Synchronized
    fun stop() {
        disposable?.dispose()
        disposable = null
        val p = progressSub.value ?: CvRecognitionProgress()
        publish(p.allAssetCount, p.doneAssetCount, false, p.isDone)
    }

    private fun recognize() {
        val entries = assetEntryMgr.allEntriesDistinct.filter { it.hasLocal() && it.asset.localId != null }
        val done = entries.map { it.asset.localId }.chunked(900)
            .flatMap { cvRecordRepository.getBatch(it) }
            .map { it.assetId }
            .toSet()
        val todo = entries.filter { !done.contains(it.asset.localId) }
        LogUtils.d(TAG, "recognize: ${todo.size} of ${entries.size} assets")
        var doneCount = entries.size - todo.size
        if (todo.isNotEmpty()) {
            publish(entries.size, doneCount, true, false)
            if (!cvSdkRepository.initCv()) {
                LogUtils.e(TAG, "initCv failed")
                publish(entries.size, doneCount, false, false)
                return
            }
            try {
                for (entry in todo) {
                    if (disposable?.isDisposed != false) {
                        return
                    }
                    runCv(entry)
                    publish(entries.size, ++doneCount, true, false)
                }
            } finally {
                cvSdkRepository.releaseCv()
            }
            clusterExecutor.clusterOneTime()
            peopleMgr.refreshClusters()
        }
        publish(entries.size, doneCount, false, true)
    }

    private fun runCv(entry: AssetEntry) {
        try {
            cvStore.runCvTask(entry).blockingSubscribe()
        } catch (e: Exception) {
            LogUtils.e(TAG, "runCvTask failed for ${entry.asset.localId}: $e")
        }
    }

    private fun publish(all: Int, done: Int, working: Boolean, isDone: Boolean) {
        val p = CvRecognitionProgress()
        p.allMediaCount = localMediaStore.size
        p.allAssetCount = all
        p.doneAssetCount = done
        p.isWorking = working
        p.isDone = isDone
        progressSub.onNext(p)
    }

    companion object {
        private const val TAG = "CvMgr"
    }
}
