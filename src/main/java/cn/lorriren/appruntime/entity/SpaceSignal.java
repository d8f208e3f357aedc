/*
 * Injectable singleton readiness flag that starts false. set pushes a value, and isReady emits the
 * latest value to each new subscriber, then only changes, so set(true), set(true), set(false)
 * yields true, false.
 */
package cn.lorriren.appruntime.entity;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SpaceSignal implements Signal {
    @Inject
    public SpaceSignal() {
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
