/*
 * Per-asset download record holding its state, source path, error details and download id.
 */
package cn.lorriren.download.entity

import java.util.concurrent.atomic.AtomicInteger

class DownloadItem(val assetId: String) {

    @Volatile
    var state: AtomicInteger = AtomicInteger(IDLE)
    var sourcePath: String? = null
    var errCode: Int = 0
    var errMsg: String? = null
    var downloadId: Int
    var downloadInfo = DownloadResult(Status.IDLE)

    constructor(downloadItem: DownloadItem) : this(downloadItem.assetId) {
        // The copy shares the same AtomicInteger as the source, so a state change on either item
        // is seen by both.
        state = downloadItem.state
        sourcePath = downloadItem.sourcePath
        errCode = downloadItem.errCode
        errMsg = downloadItem.errMsg
        downloadId = downloadItem.downloadId
        downloadInfo = downloadItem.downloadInfo
    }

    init {
        downloadId = 0
    }

    override fun toString(): String {
        return "$assetId| state: $state | $downloadInfo"
    }
}
