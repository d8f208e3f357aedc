/*
 * Supplies SyncGetState for injection by resolving the sync manager from a Provider when an
 * instance is requested.
 */
package cn.lorriren.sync.usecase;

import cn.lorriren.sync.entity.SyncMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncGetState_Factory implements Factory<SyncGetState> {
  private final Provider<SyncMgr> syncMgrProvider;

  public SyncGetState_Factory(Provider<SyncMgr> syncMgrProvider) {
    this.syncMgrProvider = syncMgrProvider;
  }

  @Override
  public SyncGetState get() {
    // A fresh SyncGetState is built on every call; any single shared instance comes from the
    // surrounding scope, not from here.
    return provideInstance(syncMgrProvider);
  }

  public static SyncGetState provideInstance(Provider<SyncMgr> syncMgrProvider) {
    return new SyncGetState(syncMgrProvider.get());
  }

  public static SyncGetState_Factory create(Provider<SyncMgr> syncMgrProvider) {
    return new SyncGetState_Factory(syncMgrProvider);
  }

  /**
   * Builds from an already resolved manager without touching a provider.
   */
  public static SyncGetState newSyncGetState(SyncMgr syncMgr) {
    return new SyncGetState(syncMgr);
  }
}
