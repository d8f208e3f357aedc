/*
 * Contract for an edit request: apply changes the target in place, and describe reports the
 * matching Change.
 */
package cn.lorriren.domain.core.entity;

public interface AbsEditReq<T> {

    void apply(T t);

    Change describe();
}
