/*
 * Holds a shared Boolean flag: setDiskFreeTaskStatusChanged pushes values, and observers get the
 * latest value, then only changes, with repeats dropped.
 */
package cn.lorriren.appruntime.entity

import cn.lorriren.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

object EventSpirit {
    private var TAG = "EventSpirit"

    /**
     * Starts as false, so early observers see false first.
     */
    private val freeDiskEvent = BehaviorSubject.createDefault(false)

    fun setDiskFreeTaskStatusChanged(isRunning: Boolean) {
        freeDiskEvent.onNext(isRunning)
    }

    fun observeDiskFreeStatus(): Observable<Boolean> {
        return freeDiskEvent.distinctUntilChanged().doOnNext {
            LogUtils.d(TAG, "freeDiskEvent: $freeDiskEvent")
        }
    }

}
