/*
 * Wraps a BehaviorSubject so its cached latest value can be withdrawn. clear() pushes a private
 * sentinel object that observable() filters out, so anyone subscribing after clear() receives
 * nothing until the next onNext.
 */
package cn.lorriren.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

public class RxClearableSubject<T> {

    private static final Object EMPTY = new Object();

    private Subject<T> subject;
    private Observable<T> observable;
    private String title = "";

    public RxClearableSubject() {
        subject = BehaviorSubject.create();
        observable = subject.filter((o) -> o != EMPTY);
    }

    public RxClearableSubject(String title) {
        this();
        this.title = title;
    }

    public void onNext(T value) {
        subject.onNext(value);
    }

    public void clear() {
        subject.onNext((T) EMPTY);
    }

    public Observable<T> observable() {
        return observable;
    }
}
