/*
 * Supplies SyncTrigger for injection, resolving the sync manager from a Provider whenever an
 * instance is requested.
 */
package cn.lorriren.sync.usecase;

import cn.lorriren.sync.entity.SyncMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncTrigger_Factory implements Factory<SyncTrigger> {
  private final Provider<SyncMgr> syncMgrProvider;

  public SyncTrigger_Factory(Provider<SyncMgr> syncMgrProvider) {
    this.syncMgrProvider = syncMgrProvider;
  }

  @Override
  public SyncTrigger get() {
    // Builds a new SyncTrigger on every call; keeping one shared instance is left to the injection
    // scope.
    return provideInstance(syncMgrProvider);
  }

  public static SyncTrigger provideInstance(Provider<SyncMgr> syncMgrProvider) {
    return new SyncTrigger(syncMgrProvider.get());
  }

  public static SyncTrigger_Factory create(Provider<SyncMgr> syncMgrProvider) {
    return new SyncTrigger_Factory(syncMgrProvider);
  }

  /**
   * Builds from an already resolved manager, skipping the provider.
   */
  public static SyncTrigger newSyncTrigger(SyncMgr syncMgr) {
    return new SyncTrigger(syncMgr);
  }
}
