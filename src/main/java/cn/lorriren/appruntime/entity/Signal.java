/*
 * Readiness contract: isReady streams a boolean state and set replaces it.
 */
package cn.lorriren.appruntime.entity;

import io.reactivex.Observable;

public interface Signal {
    Observable<Boolean> isReady();
    void set(boolean ready);
}
