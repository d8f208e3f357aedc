/*
 * Supplies SyncPush instances through Dagger's Factory interface by resolving a ChangeRepository
 * provider and a RemoteChangeRepository provider each time get() is called. The static create
 * method wraps the two providers, and provideInstance does the resolution. newSyncPush constructs
 * directly from ready dependencies. Nothing is cached here, so each get() yields a new SyncPush.
 */
package cn.lorriren.domain.sync.usecase;

import cn.lorriren.domain.core.repository.ChangeRepository;
import cn.lorriren.domain.sync.repository.RemoteChangeRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncPush_Factory implements Factory<SyncPush> {
  private final Provider<ChangeRepository> changeRepositoryProvider;

  private final Provider<RemoteChangeRepository> remoteChangeRepositoryProvider;

  public SyncPush_Factory(Provider<ChangeRepository> changeRepositoryProvider,
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider) {
    this.changeRepositoryProvider = changeRepositoryProvider;
    this.remoteChangeRepositoryProvider = remoteChangeRepositoryProvider;
  }

  @Override
  public SyncPush get() {
    return provideInstance(changeRepositoryProvider, remoteChangeRepositoryProvider);
  }

  public static SyncPush provideInstance(Provider<ChangeRepository> changeRepositoryProvider,
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider) {
    // Both providers are asked for a value on every call, in constructor order.
    return new SyncPush(changeRepositoryProvider.get(), remoteChangeRepositoryProvider.get());
  }

  public static SyncPush_Factory create(Provider<ChangeRepository> changeRepositoryProvider,
      Provider<RemoteChangeRepository> remoteChangeRepositoryProvider) {
    return new SyncPush_Factory(changeRepositoryProvider, remoteChangeRepositoryProvider);
  }

  /**
   * Used when the dependencies are already at hand and no providers exist.
   */
  public static SyncPush newSyncPush(ChangeRepository changeRepository,
      RemoteChangeRepository remoteChangeRepository) {
    return new SyncPush(changeRepository, remoteChangeRepository);
  }
}
