/*
 * Tracks a task's assets in three sets and derives the task state from them. An asset leaves
 * remainAssets when its item finishes, is cancelled or fails, and once none remain the state
 * becomes TASK_DONE or TASK_ERROR.
 */
package cn.lorriren.download.entity

import cn.lorriren.utils.LogUtils

class DownloadTask {
    var state: Int = 0
    val allAssets: HashSet<String>
    val remainAssets: HashSet<String>
    val errorAssets: HashSet<String>

    init {
        allAssets = HashSet()
        remainAssets = HashSet()
        errorAssets = HashSet()
    }

    /**
     * 追加
     */
    fun onAppend(assetIds: List<String>) {
        //追加到任务中，需要从errorAssets 中删除。
        errorAssets.removeAll(assetIds)
        allAssets.addAll(assetIds)
        remainAssets.addAll(assetIds)
    }

    fun updateAssets(downloadItem: DownloadItem) {
        LogUtils.d("DownloadTask", downloadItem.toString())
        // Only DONE, CANCEL and ERROR change the sets, while IDLE, WAITING and PROGRESS leave them
        // as they are.
        when (downloadItem.state.get()) {
            DONE -> {
                remainAssets.remove(downloadItem.assetId)
                errorAssets.remove(downloadItem.assetId)
            }
            CANCEL -> {
                remainAssets.remove(downloadItem.assetId)
                errorAssets.remove(downloadItem.assetId)
            }
            ERROR -> {
                remainAssets.remove(downloadItem.assetId)
                errorAssets.add(downloadItem.assetId)
            }
        }

        onItemChanged()


    }

    private fun onItemChanged() {

        //如果有正在执行的任务则不执行该操作
        if (remainAssets.isNotEmpty()) return

        // Example: with remain {a} and error {}, when a reports ERROR, remain becomes empty and
        // error becomes {a}, so the state becomes TASK_ERROR.
        if (errorAssets.isEmpty()) {
            updateTaskState(TASK_DONE)
        } else {
            updateTaskState(TASK_ERROR)
        }
    }

    fun updateTaskState(state: Int) {
        this.state = state
    }

    override fun toString(): String {
        return "all = ${allAssets.size}, remain = ${remainAssets.size}, err = ${errorAssets.size}"
    }
}
