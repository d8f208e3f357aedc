/*
 * Dagger factory for SyncPush. It keeps the two providers and resolves them only when get() or
 * provideInstance() builds an instance, so every call returns a new SyncPush. create() wraps
 * providers, and newSyncPush() builds directly from repositories already resolved.
 */
package cn.lorriren.sync.entity;

import cn.lorriren.sync.repository.RemoteChangeRepository;
import cn.lorriren.sync.repository.SyncActionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncPush_Factory implements Factory<SyncPush> {
  private final Provider<SyncActionRepository> syncActionRepositoryProvider;

  private final Provider<RemoteChangeRepository> remoteChangeRepositoryProvider;

  public SyncPush_Factory(Provider<SyncActionRepository> syncActionRepositoryProvider,
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider) {
    this.syncActionRepositoryProvider = syncActionRepositoryProvider;
    this.remoteChangeRepositoryProvider = remoteChangeRepositoryProvider;
  }

  @Override
  public SyncPush get() {
    return provideInstance(syncActionRepositoryProvider, remoteChangeRepositoryProvider);
  }

  /**
   * Providers are resolved in constructor argument order: the action repository first, then the
   * remote change repository.
   */
  public static SyncPush provideInstance(
      Provider<SyncActionRepository> syncActionRepositoryProvider,
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider) {
    return new SyncPush(syncActionRepositoryProvider.get(), remoteChangeRepositoryProvider.get());
  }

  public static SyncPush_Factory create(
      Provider<SyncActionRepository> syncActionRepositoryProvider,
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider) {
    return new SyncPush_Factory(syncActionRepositoryProvider, remoteChangeRepositoryProvider);
  }

  public static SyncPush newSyncPush(SyncActionRepository syncActionRepository,
      RemoteChangeRepository remoteChangeRepository) {
    return new SyncPush(syncActionRepository, remoteChangeRepository);
  }
}
