/*
 * Builds CategorySearch instances from tag-store and Dictionary providers. get reads both
 * providers and constructs a new CategorySearch on every call, while create and newCategorySearch
 * give provider-based and direct construction.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.model.TagStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategorySearch_Factory implements Factory<CategorySearch> {
  private final Provider<TagStore> tagStoreProvider;

  private final Provider<Dictionary> dictionaryProvider;

  public CategorySearch_Factory(
      Provider<TagStore> tagStoreProvider, Provider<Dictionary> dictionaryProvider) {
    this.tagStoreProvider = tagStoreProvider;
    this.dictionaryProvider = dictionaryProvider;
  }

  @Override
  public CategorySearch get() {
    return provideInstance(tagStoreProvider, dictionaryProvider);
  }

  public static CategorySearch provideInstance(
      Provider<TagStore> tagStoreProvider, Provider<Dictionary> dictionaryProvider) {
    // Nothing is cached here, so two get calls query the providers twice and return distinct
    // objects.
    return new CategorySearch(tagStoreProvider.get(), dictionaryProvider.get());
  }

  public static CategorySearch_Factory create(
      Provider<TagStore> tagStoreProvider, Provider<Dictionary> dictionaryProvider) {
    return new CategorySearch_Factory(tagStoreProvider, dictionaryProvider);
  }

  /**
   * Takes ready objects and skips the providers.
   */
  public static CategorySearch newCategorySearch(TagStore tagStore, Dictionary dictionary) {
    return new CategorySearch(tagStore, dictionary);
  }
}
