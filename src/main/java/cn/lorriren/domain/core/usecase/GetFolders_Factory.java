/*
 * Dagger factory for GetFolders that keeps a LocalEntryStore provider.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.LocalEntryStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetFolders_Factory implements Factory<GetFolders> {
  private final Provider<LocalEntryStore> localEntryStoreProvider;

  public GetFolders_Factory(Provider<LocalEntryStore> localEntryStoreProvider) {
    this.localEntryStoreProvider = localEntryStoreProvider;
  }

  @Override
  public GetFolders get() {
    // Delegates to provideInstance, which resolves the store from the provider on every call.
    return provideInstance(localEntryStoreProvider);
  }

  public static GetFolders provideInstance(Provider<LocalEntryStore> localEntryStoreProvider) {
    return new GetFolders(localEntryStoreProvider.get());
  }

  /**
   * Wraps the provider without resolving it; the store is fetched later, once per get.
   */
  public static GetFolders_Factory create(Provider<LocalEntryStore> localEntryStoreProvider) {
    return new GetFolders_Factory(localEntryStoreProvider);
  }

  /**
   * Direct construction path for a caller that already holds a LocalEntryStore.
   */
  public static GetFolders newGetFolders(LocalEntryStore localEntryStore) {
    return new GetFolders(localEntryStore);
  }
}
