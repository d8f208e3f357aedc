/*
 * Implements dagger's Factory for TypeSearch. get calls provideInstance, which pulls a Dictionary
 * from the stored provider on every call, so each get builds a fresh TypeSearch. create wraps a
 * provider in a factory, and newTypeSearch builds an instance from a Dictionary already in hand.
 */
package cn.lorriren.searchdomain.entity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TypeSearch_Factory implements Factory<TypeSearch> {
  private final Provider<Dictionary> dictionaryProvider;

  public TypeSearch_Factory(Provider<Dictionary> dictionaryProvider) {
    this.dictionaryProvider = dictionaryProvider;
  }

  @Override
  public TypeSearch get() {
    return provideInstance(dictionaryProvider);
  }

  public static TypeSearch provideInstance(Provider<Dictionary> dictionaryProvider) {
    return new TypeSearch(dictionaryProvider.get());
  }

  public static TypeSearch_Factory create(Provider<Dictionary> dictionaryProvider) {
    return new TypeSearch_Factory(dictionaryProvider);
  }

  public static TypeSearch newTypeSearch(Dictionary dictionary) {
    return new TypeSearch(dictionary);
  }
}
