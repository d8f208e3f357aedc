/*
 * Resets the pull page token by delegating to the injected SyncPull; the class is scoped as a
 * singleton.
 */
package cn.lorriren.sync.usecase;

import cn.lorriren.sync.entity.SyncPull;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncReset {

    private final SyncPull syncPull;

    @Inject
    public SyncReset(SyncPull syncPull) {
        this.syncPull = syncPull;
    }

    public void resetPull() {
       syncPull.resetPageToken();
    }
}
