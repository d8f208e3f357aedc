/*
 * Forwards Change events to a BehaviorSubject: subscribers to getChangesSubject first get the
 * latest change, then every later one.
 */
package cn.lorriren.domain.core.model;

import cn.lorriren.domain.core.entity.Change;

import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChangeMgr {
    private static final String TAG = "ChangeMgr";
    private static final int TIMESPAN = 200;

    private final BehaviorSubject<Change> changeSubject = BehaviorSubject.create();

    @Inject
    public ChangeMgr() {
    }

    /**
     * Always returns true; the caller in AssetStore logs an error only when this returns false.
     */
    public boolean add(Change change) {
        changeSubject.onNext(change);
        return true;
    }

    public Subject<Change> getChangesSubject() {
        return changeSubject;
    }
}
