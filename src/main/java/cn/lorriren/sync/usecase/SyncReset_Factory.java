/*
 * Supplies SyncReset for injection, resolving SyncPull from a Provider whenever an instance is
 * requested.
 */
package cn.lorriren.sync.usecase;

import cn.lorriren.sync.entity.SyncPull;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncReset_Factory implements Factory<SyncReset> {
  private final Provider<SyncPull> syncPullProvider;

  public SyncReset_Factory(Provider<SyncPull> syncPullProvider) {
    this.syncPullProvider = syncPullProvider;
  }

  @Override
  public SyncReset get() {
    // Builds a new SyncReset on every call; sharing a single instance is left to the injection
    // scope.
    return provideInstance(syncPullProvider);
  }

  public static SyncReset provideInstance(Provider<SyncPull> syncPullProvider) {
    return new SyncReset(syncPullProvider.get());
  }

  public static SyncReset_Factory create(Provider<SyncPull> syncPullProvider) {
    return new SyncReset_Factory(syncPullProvider);
  }

  /**
   * Builds from an already resolved SyncPull, skipping the provider.
   */
  public static SyncReset newSyncReset(SyncPull syncPull) {
    return new SyncReset(syncPull);
  }
}
