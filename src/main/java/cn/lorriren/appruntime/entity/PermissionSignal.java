/*
 * Holds a single shared readiness flag that starts false and is obtained through getInstance, with
 * Holder creating it on first use. set pushes a value, and isReady hands each subscriber the
 * latest value, then only changes.
 */
package cn.lorriren.appruntime.entity;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public final class PermissionSignal implements Signal {
    private BehaviorSubject<Boolean> mSubject = BehaviorSubject.createDefault(false);


    public static PermissionSignal getInstance() {
        return Holder.instance;
    }

    private PermissionSignal() {
    }

    @Override
    public Observable<Boolean> isReady() {
        return mSubject.distinctUntilChanged();
    }

    @Override
    public void set(boolean ready) {
        mSubject.onNext(ready);
    }

    static class Holder {
        private static PermissionSignal instance = new PermissionSignal();

        private Holder() {
        }
    }
}
