package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.TagStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for SetTagStoreEnable that keeps a TagStore provider.
 */
public final class SetTagStoreEnable_Factory implements Factory<SetTagStoreEnable> {
  private final Provider<TagStore> tagStoreProvider;

  public SetTagStoreEnable_Factory(Provider<TagStore> tagStoreProvider) {
    this.tagStoreProvider = tagStoreProvider;
  }

  @Override
  public SetTagStoreEnable get() {
    // Resolves a TagStore per call and builds a new SetTagStoreEnable.
    return provideInstance(tagStoreProvider);
  }

  public static SetTagStoreEnable provideInstance(Provider<TagStore> tagStoreProvider) {
    return new SetTagStoreEnable(tagStoreProvider.get());
  }

  /**
   * Wraps the provider only; nothing is resolved until get.
   */
  public static SetTagStoreEnable_Factory create(Provider<TagStore> tagStoreProvider) {
    return new SetTagStoreEnable_Factory(tagStoreProvider);
  }

  /**
   * Direct construction from an already resolved TagStore.
   */
  public static SetTagStoreEnable newSetTagStoreEnable(TagStore tagStore) {
    return new SetTagStoreEnable(tagStore);
  }
}
