/*
 * Publishes whether the active connected network is Wi-Fi, starting false. ConnectivityMonitor
 * sets it together with NetworkSignal, and isReady emits the latest value, then only when it
 * differs.
 */
package cn.lorriren.appruntime.entity;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WifiSignal implements Signal {
    @Inject
    public WifiSignal() {
    }

    @Override
    public Observable<Boolean> isReady() {
        return mSubject.distinctUntilChanged();
    }

    @Override
    public void set(boolean ready) {
        mSubject.onNext(ready);
    }

    private BehaviorSubject<Boolean> mSubject = BehaviorSubject.createDefault(false);
}
