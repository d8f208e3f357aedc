/*
 * Implements dagger's Factory to build TimeSearch from a Provider of Dictionary. get delegates to
 * provideInstance, which asks the provider for a Dictionary on every call and passes it to a new
 * TimeSearch. create wraps a provider in a factory, and newTimeSearch takes a Dictionary directly.
 */
package cn.lorriren.searchdomain.entity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimeSearch_Factory implements Factory<TimeSearch> {
  private final Provider<Dictionary> dictionaryProvider;

  public TimeSearch_Factory(Provider<Dictionary> dictionaryProvider) {
    this.dictionaryProvider = dictionaryProvider;
  }

  @Override
  public TimeSearch get() {
    return provideInstance(dictionaryProvider);
  }

  public static TimeSearch provideInstance(Provider<Dictionary> dictionaryProvider) {
    return new TimeSearch(dictionaryProvider.get());
  }

  public static TimeSearch_Factory create(Provider<Dictionary> dictionaryProvider) {
    return new TimeSearch_Factory(dictionaryProvider);
  }

  public static TimeSearch newTimeSearch(Dictionary dictionary) {
    return new TimeSearch(dictionary);
  }
}
