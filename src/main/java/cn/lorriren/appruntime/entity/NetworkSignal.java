/*
 * Publishes whether the active network is connected, starting false. ConnectivityMonitor sets it
 * on each refresh, and isReady replays the current value while suppressing repeated equal values.
 */
package cn.lorriren.appruntime.entity;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class NetworkSignal implements Signal {
    @Inject
    public NetworkSignal() {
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
