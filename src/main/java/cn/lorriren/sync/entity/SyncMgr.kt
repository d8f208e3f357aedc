/*
 * SyncMgr turns domain changes into stored sync actions and runs a push-then-pull sync, then a
 * validation pass, on one worker thread. Each change from changeMgr is mapped, filtered to
 * syncable actions and saved. A non-empty batch calls syncPull.abort(), and every processed change
 * then calls triggerSync. The trigger flag and a ready-to-check flag are each combined with
 * network readiness, throttled, and run sync or syncValidate on mScheduler. A successful sync arms
 * validation and triggerSync disarms it. Progress is kept in a volatile field and republished
 * through stateSubject, which getState merges with the push and pull state streams.
 */
package cn.lorriren.sync.entity

import cn.lorriren.appruntime.entity.NetworkSignal
import cn.lorriren.appruntime.entity.SyncSignal
import cn.lorriren.domain.core.entity.Change
import cn.lorriren.domain.core.model.ChangeMgr
import cn.lorriren.sync.repository.SyncActionRepository
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.SimpleThreadFactory
import cn.lorriren.utils.concurrent.EpSchedulers
import cn.lorriren.utils.exception.EPError
import cn.lorriren.utils.monitor.MonitorKit

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SyncMgr @Inject constructor(private val syncPull: SyncPull, private val syncPush: SyncPush, private val syncCheck: SyncCheck, private val changeMgr: ChangeMgr, private val syncActionRepository: SyncActionRepository, private val networkSignal: NetworkSignal, private val syncSignal: SyncSignal, private val actionMapper: ActionMapper) {
    /**
     * Written on the mScheduler thread by setState and read by triggerSync's log on the caller's
     * thread, so volatile makes the latest write visible there.
     */
    @Volatile
    private var state: SyncState = SyncState.NONE()
    /**
     * Replays the latest state, starting with NONE, to each new subscriber of getState.
     */
    private val stateSubject = BehaviorSubject.createDefault<SyncState>(state)
    /**
     * Has no initial value, so observeTrigger emits nothing until the first triggerSync. Once it
     * holds true, every later network-ready emission also starts a sync.
     */
    private val triggerSubject = BehaviorSubject.create<Boolean>()
    /**
     * Starts false so validation cannot run before a sync has succeeded.
     */
    private val readyToCheckSubject = BehaviorSubject.createDefault<Boolean>(false)

    private val mScheduler: Scheduler = Schedulers.from(Executors.newFixedThreadPool(1,
            SimpleThreadFactory("SyncMgr", false))
    )

    /**
     * Property initializers above run before this block, so every subject exists before these
     * subscriptions are made.
     */
    init {
        observeChanges()
        observeTrigger()
        observeCheckReady()
    }

    private fun observeChanges() {
        // Errors are turned into an empty list, so every change reaches the outer subscriber and
        // fires triggerSync, even when mapping fails or every action is filtered out.
        changeMgr.changesSubject
                .observeOn(EpSchedulers.io())
                // Each change is mapped and saved in its own stream: one that fails is logged and
                // skipped, and the changes after it are still saved and synced.
                .concatMap { change ->
                    Observable.just(change)
                            .map(Function<Change<Any, Any>, List<SyncAction>> { this.mapSyncAction(it) })
                            .doOnNext { a ->
                                LogUtils.d(TAG, "no filter: " + a.size)
                            }
                            .map(Function<List<SyncAction>, List<SyncAction>> { this.filterSyncable(it) })
                            .doOnNext { a ->
                                LogUtils.d(TAG, "filter syncAction: " + a.size)
                            }
                            .doOnNext { actions ->
                                saveAction(actions)
                                // Empty batches do not abort the pull.
                                if (actions.isNotEmpty()) {
                                    abortSyncPull()
                                }
                            }
                            .doOnError { e ->
                                LogUtils.e(TAG, e.toString())
                                e.printStackTrace()
                            }
                            .onErrorReturnItem(emptyList())
                }
                .subscribeOn(EpSchedulers.io())
                .subscribe({
                    triggerSync()
                }) { e ->
                    LogUtils.e(TAG, e.toString())
                    e.printStackTrace()
                }
    }

    private fun abortSyncPull() {
        syncPull.abort()
    }

    /**
     * Keeps only actions whose sync flag is true, in order. For example, [a(sync=true),
     * b(sync=false)] gives [a], and an empty input gives an empty list.
     */
    private fun filterSyncable(syncActions: List<SyncAction>): List<SyncAction> {
        val list = ArrayList<SyncAction>()
        for (syncAction in syncActions) {
            if (syncAction.sync) {
                list.add(syncAction)
            }
        }

        return list
    }

    /**
     * Also called with an empty list when nothing survives the filter.
     */
    private fun saveAction(syncAction: List<SyncAction>) {
        LogUtils.d(TAG, "saveAction , size: " + syncAction.size)
        syncActionRepository.insert(syncAction)
    }

    private fun mapSyncAction(change: Change<Any, Any>): List<SyncAction> {
        LogUtils.i(TAG, change.toString())
        return actionMapper.map(change)
    }

    /**
     * Setting readyToCheck to false means later network-ready emissions cannot start validation
     * until a sync succeeds again.
     */
    fun triggerSync() {
        LogUtils.d(TAG, "triggerSync.state:" + state)
        triggerSubject.onNext(true)
        readyToCheckSubject.onNext(false)
    }

    /**
     * Three streams are merged with no ordering between them. Only the stateSubject part replays a
     * last value on subscribe.
     */
    fun getState(): Observable<SyncState> {
        return syncPush.state
                .doOnNext { s -> LogUtils.d("SyncPush", s.toString()) }
                .mergeWith(syncPull.state
                        .doOnNext { s -> LogUtils.d("SyncPull", s.toString()) })
                .mergeWith(stateSubject.doOnNext { s ->LogUtils.d(TAG, s.toString()) })
    }


    /**
     * throttleLatest lets the first trigger through at once and collapses later ones in the same
     * second into the latest one. For example, triggers at 0, 0.3 and 0.6 s give a sync at 0 s and
     * another at about 1 s.
     */
    private fun observeTrigger() {
        Observable
                .combineLatest(triggerSubject, networkSignal.isReady, BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> t1 && t2 })
                .filter { it }
                .throttleLatest(1, TimeUnit.SECONDS)
                .observeOn(mScheduler)
                .doOnNext { this.sync() }
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(aBoolean: Any) {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * throttleLast emits only the last true in each five-second window, at the end of that window.
     * A burst of successful syncs therefore gives at most one validation per window.
     */
    private fun observeCheckReady() {
        Observable.combineLatest(readyToCheckSubject, networkSignal.isReady, BiFunction<Boolean, Boolean, Boolean> { t1, t2 -> t1 && t2 })
                .filter { it }
                .throttleLast(5, TimeUnit.SECONDS)
                .observeOn(mScheduler)
                .doOnNext { this.syncValidate() }
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(aBoolean: Any) {

                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    /**
     * Push must succeed before pull is tried. Each phase moves the state from RUNNING to DONE or
     * to ERROR. Only when both phases succeed does it set syncSignal and arm validation. The
     * Boolean result is ignored by the doOnNext that calls it.
     */
    @Synchronized
    private fun sync(): Boolean {
        val pushSuccess = try {
            LogUtils.d(TAG, "sync push")
            setState(SyncState(SyncState.Status.RUNNING, SyncState.Type.PUSH, "pushing", "正在向上同步数据"))
            syncPush.pushAll()
            setState(SyncState(SyncState.Status.DONE, SyncState.Type.PUSH, "pushed", "向上同步数据完成"))
            true
        } catch (e: Exception) {
            LogUtils.e(TAG, "push error", e)
            reportSyncPushError(e)
            setState(SyncState(SyncState.Status.ERROR, SyncState.Type.PUSH, "pushError:" + e, "同步出错"))
            e.printStackTrace()

            false
        }

        // After a failed push, pull is skipped, and neither syncSignal nor validation is touched.
        if (!pushSuccess) return false

        try {
            LogUtils.d(TAG, "sync pull")
            setState(SyncState(SyncState.Status.RUNNING, SyncState.Type.PULL, "pulling", "正在下拉数据"))
            syncPull.pull()
            setState(SyncState(SyncState.Status.DONE, SyncState.Type.PULL, "pulled", "数据下载完成"))
        } catch (e: Exception) {
            LogUtils.e(TAG, "pull error", e)
            reportSyncPullError(e)
            setState(SyncState(SyncState.Status.ERROR, SyncState.Type.PULL, "pullError:" + e, "数据下拉出错"))
            e.printStackTrace()
            return false
        }

        // Here it is set only after both phases succeed. syncValidate also sets it when the check
        // throws.
        syncSignal.set(true)

        readyToCheckSubject.onNext(true)
        return true
    }

    private fun reportSyncPullError(e: Exception) {
        val isEPErr = e is EPError
        // Exceptions other than EPError are reported with code -1, so an IOException gives -1.
        val errorCode = if (isEPErr) (e as EPError).errorCode else -1
        MonitorKit.sync("pullError", errorCode, e.message)
    }

    private fun reportSyncPushError(e: Exception) {
        val isEPErr = e is EPError
        val errorCode = if (isEPErr) (e as EPError).errorCode else -1
        MonitorKit.sync("pushError", errorCode, e.message)
    }

    /**
     * A false check result still ends in DONE and returns true, after handleValidateFail runs.
     * Only an exception gives ERROR and false.
     */
    @Synchronized
    private fun syncValidate(): Boolean {
        try {
            LogUtils.d(TAG, "syncvalidate")

            setState(SyncState(SyncState.Status.RUNNING, SyncState.Type.VALIDATE, "checking", "正在校验数据"))

            var result = syncCheck.check()

            if (!result) {
                handleValidateFail()
            }

            setState(SyncState(SyncState.Status.DONE, SyncState.Type.VALIDATE, "checked", "数据校验完成"))
        } catch (e: Exception) {
            LogUtils.e(TAG, "check error:" + e)
            setState(SyncState(SyncState.Status.ERROR, SyncState.Type.VALIDATE, "checkError:" + e, "数据校验出错"))
            e.printStackTrace()
            syncSignal.set(true)
            return false
        }

        return true
    }

    private fun handleValidateFail() {

        // triggerSync only emits on the subjects. The new sync arrives through the throttled
        // stream and is queued on mScheduler behind this call.
        if (syncCheck.needRetrySync()) {
            LogUtils.e(TAG, "needRetrySync, triggerSync")
            triggerSync()
        }

        if (syncCheck.needRepairSync()) {
            LogUtils.e(TAG, "needRepairSync, not implemented")
        }

    }

    /**
     * Stores the value before publishing it, so a subscriber that reads state inside onNext sees
     * the same value.
     */
    private fun setState(state: SyncState) {
        this.state = state
        stateSubject.onNext(state) // for state observable
    }

    companion object {
        private val TAG = "SyncMgr"
    }
}
