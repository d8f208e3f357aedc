/*
 * Checks that the local set of cloud asset ids matches the server's. It adds the ids to a Bloom
 * filter, digests the filter's bits and asks RemoteChangeRepository to validate that digest along
 * with the largest local cloud id. check() runs this whole path and returns whether it passed.
 * Afterwards, needRetrySync() and needRepairSync() tell the caller what to do next. A mismatch
 * counter in the companion object carries over between calls, so repeated failures move from a
 * retry to a repair.
 */
package cn.lorriren.sync.entity

import cn.lorriren.domain.core.model.AssetStore
import cn.lorriren.sync.repository.RemoteChangeRepository
import cn.lorriren.utils.DigestUtils
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.bloomfilter.MyBloomFilter
import cn.lorriren.utils.exception.EPError
import cn.lorriren.utils.monitor.MonitorKit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SyncCheck @Inject constructor(
    private val remoteChangeRepository: RemoteChangeRepository,
    private val assetStore: AssetStore
) {
    /**
     * Result of the latest check(): set to true when a check starts and cleared only when the
     * digests do not match.
     */
    private var checkSuccess = false

    private var needRetrySync = false
    private var needRepairSync = false

    /**
     * Both the blocking asset read and the server call can throw out of here. In that case
     * checkSuccess stays true and the two sync flags keep their previous values.
     */
    @Throws(Exception::class)
    fun check(): Boolean {
        checkSuccess = true
        pullRemoteCheck(calculateBloomFilter())
        return checkSuccess
    }

    fun needRetrySync(): Boolean {
        return needRetrySync
    }

    fun needRepairSync(): Boolean {
        return needRepairSync
    }

    @Throws(EPError::class)
    private fun pullRemoteCheck(checkData: CheckData) {
        val validate = remoteChangeRepository.validate(checkData.checkResult, checkData.maxCloudId)
        LogUtils.d(TAG, "cloud validate result:" + validate)

        // When either digest is empty, only a log line runs: the flags stay as they were and
        // check() still returns true.
        if (validate.cloudCheckResult.isNullOrEmpty()) {
            LogUtils.e(TAG, "validate.cloudCheckResult.isNullOrEmpty()")
        } else if (checkData.checkResult.isNullOrEmpty()) {
            LogUtils.e(TAG, "validate.localCheckResult.isNullOrEmpty()")
        } else {
            // A different maxCloudId is only logged here; the pass or fail result depends on the
            // digests alone.
            if (checkData.maxCloudId != validate.maxCloudId) {
                LogUtils.e(
                    TAG,
                    "validate maxCloudId not match:" + checkData.maxCloudId + " vs " + validate.maxCloudId
                )
            }
            if (checkData.checkResult == validate.cloudCheckResult) {
                handleValidatePass()
            } else {
                handleValidateNoPass(checkData, validate)
            }
        }
    }

    private fun handleValidatePass() {
        LogUtils.d(TAG, "validate.check.pass")
        checkSuccess = true
        needRetrySync = false
        needRepairSync = false
        noPassCount = 0
    }

    private fun handleValidateNoPass(localCheckResult: CheckData, cloudCheckResult: ValidateResult) {
        LogUtils.e(
            TAG,
            "handleValidateNoPass, local:" + localCheckResult + ", cloud:" + cloudCheckResult
        )
        checkSuccess = false
        needRetrySync = false
        needRepairSync = false
        // With MAX_RETRY at 2, the first and second mismatches in a row ask for a retry, and the
        // third and any later ones ask for a repair; only a pass resets the count.
        noPassCount++
        if (noPassCount > MAX_RETRY) {
            // The error is reported only when both sides have the same largest cloud id but
            // different digests.
            if (localCheckResult.maxCloudId == cloudCheckResult.maxCloudId) {
                reportSyncError(localCheckResult, cloudCheckResult)
            }
            needRepairSync = true
        } else {
            // firstly Trigger a resync
            needRetrySync = true
        }
    }

    private fun reportSyncError(localCheckResult: CheckData, cloudCheckResult: ValidateResult) {
        MonitorKit.sync("syncValidateError",
            cloudCheckResult.maxCloudId,
            cloudCheckResult.cloudCheckResult,
            localCheckResult.maxCloudId,
            localCheckResult.checkResult
        )
    }

    private fun calculateBloomFilter(): CheckData {
        // blockingFirst holds the calling thread until the asset stream emits.
        val assets = assetStore.assets.blockingFirst()
        LogUtils.d(TAG, "assets:" + assets.size)
        // Only assets with a positive cloudId are counted; with none, maxCloudId falls back to 0
        // and the filter stays empty.
        val cloudAssets = assets.filter { it.cloudId > 0 }
        val cloudIds = cloudAssets.map { it.cloudId }
        val maxCloudId = cloudIds.maxOrNull() ?: 0L
        LogUtils.d(TAG, "cloudIds:" + cloudIds.size)
        LogUtils.d(TAG, "maxCloudId:" + maxCloudId)
        val bloomFilter = MyBloomFilter(cloudIds.size)
        cloudIds.forEach { bloomFilter.addLongAsString(it) }
        val bitSetBytes = bloomFilter.bitSet
        LogUtils.d(TAG, "bitSetBytes:" + bitSetBytes.size)
        // The filter is sized by the number of ids, and DigestUtils hashes its raw bit set, not
        // the ids themselves, into checkResult.
        val checkResult = DigestUtils.getFeatureMd5(bitSetBytes)
        LogUtils.d(TAG, "md5:" + checkResult)
        return CheckData(checkResult, maxCloudId)
    }

    private fun toHexString(bytes: ByteArray): String {
        return bytes.joinToString("|") { String.format("%8s", Integer.toBinaryString(it.toInt() and 0xFF)).replace(' ', '0') }
    }

    data class CheckData(val checkResult: String, val maxCloudId: Long)

    companion object {
        private const val TAG = "SyncCheck"
        private const val PER_WAIT_TIME = 2000L
        const val MAX_RETRY = 2

        /**
         * Kept in the companion object, so this count is shared by every SyncCheck and lasts
         * across calls for the life of the process.
         */
        private var noPassCount = 0
    }
}
