package com.ss.android.evvidex.lorriren.home.cloud

import cn.lorriren.cv.domain.people.entity.CvProgress
import cn.lorriren.sdkcv.people.EpPeople
import com.bumptech.glide.load.model.GlideUrl
import com.ss.android.evvidex.lorriren.sdk.TCLorrirenApi
import io.reactivex.disposables.Disposable
import platform.http.PageLifecycle
import platform.http.result.IResult
import java.io.File

/**
 * What the cloud-album cells load through the SDK: cloud images (with the SDK's headers), people
 * and the progress of recognizing them. Result callbacks are held weakly by TCLorrirenApi, so
 * callers keep their own reference while a request runs.
 */
object CellImageLoader {

    fun loadCellImage(lifecycle: PageLifecycle, url: String?, callback: (GlideUrl?) -> Unit) {
        TCLorrirenApi.getGlideUrl(url, callback)
    }

    fun loadXL(lifecycle: PageLifecycle, url: String?, callback: (File?) -> Unit) {
        TCLorrirenApi.loadImage(lifecycle, url, callback)
    }

    /** Stops a recognition still running, so the next observe starts it afresh. */
    fun reset() {
        TCLorrirenApi.stopRecognition()
    }

    fun observeRecognizeProgress(lifecycle: PageLifecycle, disposeCallback: (Disposable) -> Unit,
                                 resultCallback: (CvProgress?, IResult) -> Unit) {
        TCLorrirenApi.startRecognition(lifecycle)
        TCLorrirenApi.fetchProgress(lifecycle, false, disposeCallback, resultCallback)
    }

    fun loadPeople(lifecycle: PageLifecycle, disposeCallback: (Disposable) -> Unit, minCount: Int,
                   resultCallback: (List<EpPeople>?, IResult) -> Unit) {
        TCLorrirenApi.fetchPeoples(lifecycle, disposeCallback, minCount, resultCallback)
    }
}
