/*
 * Builds ColorSearch instances from tag-store and Dictionary providers. get reads both providers
 * and constructs a new ColorSearch on every call, while create and newColorSearch offer
 * provider-based and direct construction.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.model.TagStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ColorSearch_Factory implements Factory<ColorSearch> {
  private final Provider<TagStore> tagStoreProvider;

  private final Provider<Dictionary> dictionaryProvider;

  public ColorSearch_Factory(
      Provider<TagStore> tagStoreProvider, Provider<Dictionary> dictionaryProvider) {
    this.tagStoreProvider = tagStoreProvider;
    this.dictionaryProvider = dictionaryProvider;
  }

  @Override
  public ColorSearch get() {
    return provideInstance(tagStoreProvider, dictionaryProvider);
  }

  public static ColorSearch provideInstance(
      Provider<TagStore> tagStoreProvider, Provider<Dictionary> dictionaryProvider) {
    // Providers are queried in constructor order, tag store first. The factory keeps no instance,
    // so repeated get calls yield distinct objects.
    return new ColorSearch(tagStoreProvider.get(), dictionaryProvider.get());
  }

  public static ColorSearch_Factory create(
      Provider<TagStore> tagStoreProvider, Provider<Dictionary> dictionaryProvider) {
    return new ColorSearch_Factory(tagStoreProvider, dictionaryProvider);
  }

  public static ColorSearch newColorSearch(TagStore tagStore, Dictionary dictionary) {
    return new ColorSearch(tagStore, dictionary);
  }
}
