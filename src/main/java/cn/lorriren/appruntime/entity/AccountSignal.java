/*
 * Holds one process-wide readiness flag that starts false and is reached only through getInstance,
 * since the constructor is private. set pushes a value, and isReady replays the latest value to
 * each new subscriber while skipping consecutive repeats.
 */
package cn.lorriren.appruntime.entity;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class AccountSignal implements Signal {
    public static AccountSignal getInstance() {
        return Holder.instance;
    }

    private AccountSignal() {
    }

    private BehaviorSubject<Boolean> mSubject = BehaviorSubject.createDefault(false);

    @Override
    public Observable<Boolean> isReady() {
        return mSubject.distinctUntilChanged();
    }

    @Override
    public void set(boolean ready) {
        mSubject.onNext(ready);
    }

    static class Holder {
        private static AccountSignal instance = new AccountSignal();

        private Holder() {
        }
    }
}
