/*
 * Dagger factory for SetPeopleEnable: get() asks the provider for a CvStore on every call and
 * builds a new instance from it, so any reuse of instances is up to the provider. create wraps a
 * provider, while newSetPeopleEnable skips providers and takes a store that is already resolved.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvStore;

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
