/*
 * Holds the download-enable flag, which is read once from PropertyProxy at construction, then
 * saved and emitted on each change.
 */
package cn.lorriren.download.entity

import cn.lorriren.utils.property.PropertyProxy
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DownloadSetting @Inject constructor() {

    private val downloadEnable: Boolean = PropertyProxy.getInstance().downloadEnable

    private val mDownloadEnable: Subject<Boolean>
    init {
        mDownloadEnable = BehaviorSubject.createDefault(downloadEnable)
    }

    fun downloadEnable(): Observable<Boolean> {
        // Subscribers get the current value first and then only changes, so repeated equal values
        // are dropped.
        return mDownloadEnable.distinctUntilChanged()
    }

    fun turnDownloadEnable(enable: Boolean): Boolean {
        PropertyProxy.getInstance().setDownloadEnable(enable)
        mDownloadEnable.onNext(enable)
        return true
    }
}
