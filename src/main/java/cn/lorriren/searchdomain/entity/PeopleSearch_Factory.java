/*
 * Builds PeopleSearch instances for Dagger from a PeopleStore provider and a Dictionary provider.
 * get and provideInstance resolve the providers, while newPeopleSearch takes ready values.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.people.entity.PeopleStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PeopleSearch_Factory implements Factory<PeopleSearch> {
  private final Provider<PeopleStore> peopleStoreProvider;

  private final Provider<Dictionary> dictionaryProvider;

  public PeopleSearch_Factory(Provider<PeopleStore> peopleStoreProvider,
      Provider<Dictionary> dictionaryProvider) {
    this.peopleStoreProvider = peopleStoreProvider;
    this.dictionaryProvider = dictionaryProvider;
  }

  @Override
  public PeopleSearch get() {
    // Constructs a new PeopleSearch on every call and asks each provider once.
    return provideInstance(peopleStoreProvider, dictionaryProvider);
  }

  public static PeopleSearch provideInstance(Provider<PeopleStore> peopleStoreProvider,
      Provider<Dictionary> dictionaryProvider) {
    // Argument order follows the PeopleSearch constructor: store first, then dictionary.
    return new PeopleSearch(peopleStoreProvider.get(), dictionaryProvider.get());
  }

  public static PeopleSearch_Factory create(Provider<PeopleStore> peopleStoreProvider,
      Provider<Dictionary> dictionaryProvider) {
    // Static entry point that only stores the providers for later get calls.
    return new PeopleSearch_Factory(peopleStoreProvider, dictionaryProvider);
  }

  public static PeopleSearch newPeopleSearch(PeopleStore peopleStore, Dictionary dictionary) {
    return new PeopleSearch(peopleStore, dictionary);
  }
}
