/*
 * Turns a moment into a GIF: make sizes the handle with frameCount, then streams frames from the
 * photos or from sampled video positions into GifEncodeRepo. Each added frame bumps the shared
 * handle.finishCount, which make maps to a percentage, and finish is called on the repo only after
 * every frame completes. The chain is subscribed on the io scheduler, but frameCount and the video
 * entry lookup run synchronously when make is called.
 */
package cn.lorriren.gifmoment.domain.usecase

import cn.lorriren.domain.core.entity.AssetEntry
import cn.lorriren.domain.core.model.AssetEntryMgr
import cn.lorriren.domain.di.coreDomainComponent
import cn.lorriren.gifmoment.domain.di.gifMomentComponent
import cn.lorriren.gifmoment.domain.entity.GifEncodeHandle
import cn.lorriren.gifmoment.domain.entity.GifMoment
import cn.lorriren.gifmoment.domain.entity.GifOption
import cn.lorriren.gifmoment.domain.repository.GifEncodeRepo
import cn.lorriren.utils.LogUtils
import cn.lorriren.utils.concurrent.EpSchedulers
import io.reactivex.Observable
import kotlin.math.log2
import kotlin.math.roundToInt

class MakeGif(
    private val encodeRepo: GifEncodeRepo = gifMomentComponent().encodeRepo,
    private val assetEntryMgr: AssetEntryMgr = coreDomainComponent().assetEntryMgr
) {
    fun make(moment: GifMoment, option: GifOption, path: String): Observable<Int> {
        var handle = GifEncodeHandle(path, frameCount(moment), option)
        // type 1 is a video moment, anything else is built from photos
        return when (moment.type) {
            1 -> addVideoFrames(moment.assets[0], handle)
            else -> addPhotoFrames(moment.assets, handle)
        }
            .map { handle.finishCount * 100 / handle.allCount }
            .doOnComplete { encodeRepo.finish(handle); LogUtils.d("MakeGif", "finish") }
            .doOnError { LogUtils.e("MakeGif", "err:" + it); it.printStackTrace() }
            .doOnNext { LogUtils.d("MakeGif", "progress" + it) }
            .subscribeOn(EpSchedulers.io())
    }

    private fun addPhotoFrames(assets: List<String>, handle: GifEncodeHandle): Observable<Int> {
        // One frame per asset in list order; an asset with no entry fails the stream through the
        // !! in doOnNext.
        return Observable.fromIterable(assets)
            .map { assetEntryMgr.getFirstEntryByAsset(it) }
            .doOnNext { encodeRepo.addPhotoFrame(handle, it!!) }
            .map { handle.finishCount++; handle.finishCount }
    }

    private fun addVideoFrames(asset: String, handle: GifEncodeHandle): Observable<Int> {
        var entry = assetEntryMgr.getFirstEntryByAsset(asset)
        // getVideoFrames sits inside concatMapIterable so positions are computed on subscription,
        // then each is encoded in order.
        return Observable.just(0)
            .concatMapIterable { getVideoFrames(entry!!, handle) }
            .doOnNext { encodeRepo.addVideoFrame(handle, entry!!, it) }
            .map { handle.finishCount++; handle.finishCount }
    }

    private fun getVideoFrames(entry: AssetEntry, handle: GifEncodeHandle): List<Int> {
        val allCount = handle.allCount
        val duration = entry.asset.videoDuration
        val result = mutableListOf<Int>()
        // Positions cover both ends: 7 frames over 9000 give interval 1500 and 0, 1500, ..., 9000,
        // while a single frame is taken at 0.
        val interval = if (allCount <= 1) 0 else duration / (allCount - 1)
        for (i in 0 until allCount) {
            result += (i * interval)
        }
        return result
    }

    private fun frameCount(moment: GifMoment): Int {
        return when (moment.type) {
            1 -> getFrameCountForVideo(moment.assets[0])
            else -> moment.assets.size
        }
    }

    // frame count grows with the log2 of the video length in seconds
    private fun getFrameCountForVideo(assetId: String): Int {
        var asset = assetEntryMgr.getFirstEntryByAsset(assetId)!!.asset
        // Non-positive durations fall back to one frame. Example: 8000 becomes 8, log2 gives 3, so
        // 3 * 2 + 1 = 7 frames.
        return if (asset.videoDuration <= 0) {
            1
        } else {
            val duration = (log2((asset.videoDuration / 1000).toDouble())).roundToInt() * 2 + 1
            duration
        }
    }
}
