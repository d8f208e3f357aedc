/*
 * Dagger factory for GetTags that keeps a TagStore provider.
 */
package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.TagStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTags_Factory implements Factory<GetTags> {
  private final Provider<TagStore> tagRepositoryProvider;

  public GetTags_Factory(Provider<TagStore> tagRepositoryProvider) {
    this.tagRepositoryProvider = tagRepositoryProvider;
  }

  @Override
  public GetTags get() {
    // Delegates to provideInstance, which fetches the store from the provider on each call.
    return provideInstance(tagRepositoryProvider);
  }

  public static GetTags provideInstance(Provider<TagStore> tagRepositoryProvider) {
    return new GetTags(tagRepositoryProvider.get());
  }

  /**
   * Only wraps the provider; resolution is deferred to get.
   */
  public static GetTags_Factory create(Provider<TagStore> tagRepositoryProvider) {
    return new GetTags_Factory(tagRepositoryProvider);
  }

  /**
   * Constructs directly from a TagStore already in hand.
   */
  public static GetTags newGetTags(TagStore tagRepository) {
    return new GetTags(tagRepository);
  }
}
