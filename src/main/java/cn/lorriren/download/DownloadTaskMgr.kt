/*
 * Keeps one aggregate DownloadTask in step with the per-asset items in DownloadItemMgr and
 * publishes it through a BehaviorSubject. startWorking rebuilds the task from stored items, pauses
 * or resumes according to the persisted enable flag, and folds each item status change into the
 * task. addAssets enables downloading, then appends and resumes under a lock on mTask, and
 * publishes the task afterwards.
 */
package cn.lorriren.download

import cn.lorriren.download.entity.DownloadSetting
import cn.lorriren.download.entity.DownloadTask
import cn.lorriren.download.entity.ERROR
import cn.lorriren.download.entity.PROGRESS
import cn.lorriren.download.entity.TASK_PAUSE
import cn.lorriren.download.entity.TASK_RUNNING
import cn.lorriren.download.entity.TASK_START
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.concurrent.EpSchedulers
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadTaskMgr @Inject constructor(private val downloadItemMgr: DownloadItemMgr,private val downloadSetting: DownloadSetting){


    companion object {
        private const val TAG = "DownloadTaskMgr"
    }
    val mTask = DownloadTask()

    /**
     * Subscribers get the latest task right away, starting with the empty task, and every emission
     * is the same mutable instance.
     */
    val downloadStatus: BehaviorSubject<DownloadTask> = BehaviorSubject.createDefault(mTask)


    fun addAssets(assets: List<String>) {

        //enable download
        Observable.just(0).map { synchronized(mTask) {
            //开启重新开启下载
            downloadSetting.turnDownloadEnable(true)
            // The append runs before the resume, so the new assets are already in remainAssets
            // when resumeItems passes them to DownloadItemMgr.
            appendTask(assets)
            resumeTask()
            mTask
        } }.subscribeOn(EpSchedulers.io())
                .subscribe( {
            downloadStatus.onNext(mTask)
        }, {
            LogUtils.e(TAG, it.message)
        }, {

        }, {
            LogUtils.d(TAG, "addAssets size :${assets.size}")
        })
    }

    fun turnDownloadEnable(enable: Boolean) {
         downloadSetting.turnDownloadEnable(enable)
    }

    fun downloadEnable(): Observable<Boolean> {
        return downloadSetting.downloadEnable()
    }

    fun cancelItems() {
        downloadItemMgr.cancelItems(mTask.remainAssets.toList())
    }

    fun status(): Observable<DownloadTask> {
        return downloadStatus
    }
    private fun pauseTask() {
        mTask.updateTaskState(TASK_PAUSE)
        pauseItems()
        updateTaskStatus()
    }

    private fun updateTaskStatus() {

        downloadStatus.onNext(mTask)
    }





    private fun pauseItems() {
        downloadItemMgr.pauseItems(mTask.remainAssets.toList())
    }

    private fun resumeTask() {
        // resumeItems moves TASK_START on to TASK_RUNNING only when assets remain, so with nothing
        // left the state stays TASK_START.
        mTask.updateTaskState(TASK_START)
        resumeItems()
        updateTaskStatus()
    }

    private fun resumeItems() {

        if (mTask.remainAssets.isNotEmpty()){
            mTask.updateTaskState(TASK_RUNNING)
            downloadItemMgr.resumeItems(mTask.remainAssets.toList())
        }
    }

    private fun appendTask(assets: List<String>) {
        mTask.onAppend(assets)
        downloadItemMgr.addItems(assets)
        // Items are enqueued here only if the task was already in TASK_START before this call,
        // because resumeTask sets TASK_START only after the append.
        if (mTask.state == TASK_START){
            downloadItemMgr.enqueueItem(assets)
        }
    }

    /**
     * Rebuilds the three sets from the stored items: ERROR goes to errorAssets, IDLE, WAITING and
     * PROGRESS (0 to 2) go to remainAssets, and DONE and CANCEL go only to allAssets.
     */
    private fun loadTask() {
        mTask.errorAssets.clear()
        mTask.remainAssets.clear()
        mTask.allAssets.clear()

        downloadItemMgr.getItems().forEach {
            if (it.state.get() == ERROR){
                mTask.errorAssets.add(it.assetId)

            }else if (it.state.get() <= PROGRESS){
                mTask.remainAssets.add(it.assetId)
            }
            mTask.allAssets.add(it.assetId)
        }
    }

    fun startWorking() {

        Observable.just(0).doOnNext{
            //加载已有下载项到任务中
            loadTask()
        }.flatMap {
            // Each emitted enable value resumes or pauses the task, and distinctUntilChanged in
            // DownloadSetting means a repeated equal value triggers nothing.
            downloadSetting.downloadEnable()
        }.subscribeOn(EpSchedulers.io()).subscribe( {
                    if (it){
                        resumeTask()
                    }else{
                        pauseTask()
                    }

                },{
            LogUtils.e(TAG,it)
        })

        downloadItemMgr.allItemStatus.observeOn(EpSchedulers.io()).subscribe({
            // Item updates may move the task to TASK_DONE or TASK_ERROR once no assets remain.
            synchronized(mTask) { mTask.updateAssets(it) }
            //更新完之后状态可能会变化
            updateTaskStatus()
        }, {
            LogUtils.e(TAG, it.message)
        }, {

        }, {
            LogUtils.i(TAG, "downloadItemMgr start working!")
        })
    }

    fun clearCompleteItems() = downloadItemMgr.clear()
}
