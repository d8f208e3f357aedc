/*
 * Builds MimeSearch instances from a Dictionary provider. get reads the provider and constructs a
 * new MimeSearch on every call with no caching, while create wraps a provider and newMimeSearch
 * takes a Dictionary directly.
 */
package cn.lorriren.searchdomain.entity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MimeSearch_Factory implements Factory<MimeSearch> {
  private final Provider<Dictionary> dictionaryProvider;

  public MimeSearch_Factory(Provider<Dictionary> dictionaryProvider) {
    this.dictionaryProvider = dictionaryProvider;
  }

  @Override
  public MimeSearch get() {
    return provideInstance(dictionaryProvider);
  }

  public static MimeSearch provideInstance(Provider<Dictionary> dictionaryProvider) {
    return new MimeSearch(dictionaryProvider.get());
  }

  public static MimeSearch_Factory create(Provider<Dictionary> dictionaryProvider) {
    return new MimeSearch_Factory(dictionaryProvider);
  }

  public static MimeSearch newMimeSearch(Dictionary dictionary) {
    return new MimeSearch(dictionary);
  }
}
