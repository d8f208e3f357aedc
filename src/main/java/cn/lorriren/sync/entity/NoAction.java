/*
 * A SyncAction subclass that adds nothing and leaves every inherited field at its default.
 */
package cn.lorriren.sync.entity;

public class NoAction extends SyncAction {
    public NoAction() {
        super();
    }
}
