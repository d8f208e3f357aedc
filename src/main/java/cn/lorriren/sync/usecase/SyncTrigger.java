/*
 * Starts a sync by delegating to the injected sync manager; the class is scoped as a singleton.
 */
package cn.lorriren.sync.usecase;

import cn.lorriren.sync.entity.SyncMgr;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncTrigger {

    private final SyncMgr syncMgr;

    @Inject
    public SyncTrigger(SyncMgr syncMgr) {
        this.syncMgr = syncMgr;
    }

    public void triggerSync() {
        syncMgr.triggerSync();
    }

}
