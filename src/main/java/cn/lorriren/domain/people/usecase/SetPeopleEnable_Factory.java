/*
 * Supplies SetPeopleEnable through Dagger's Factory interface from one CvStore provider. get calls
 * provideInstance, which resolves the provider and builds a new SetPeopleEnable on each call.
 * create keeps the provider unresolved, and newSetPeopleEnable takes a store directly.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.model.CvStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetPeopleEnable_Factory implements Factory<SetPeopleEnable> {
  private final Provider<CvStore> cvStoreProvider;

  public SetPeopleEnable_Factory(Provider<CvStore> cvStoreProvider) {
    this.cvStoreProvider = cvStoreProvider;
  }

  @Override
  public SetPeopleEnable get() {
    return provideInstance(cvStoreProvider);
  }

  public static SetPeopleEnable provideInstance(Provider<CvStore> cvStoreProvider) {
    return new SetPeopleEnable(cvStoreProvider.get());
  }

  public static SetPeopleEnable_Factory create(Provider<CvStore> cvStoreProvider) {
    return new SetPeopleEnable_Factory(cvStoreProvider);
  }

  public static SetPeopleEnable newSetPeopleEnable(CvStore cvStore) {
    return new SetPeopleEnable(cvStore);
  }
}
