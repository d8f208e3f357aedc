/*
 * Supplies SetCvEnable instances from a CvMgr provider and a PeopleMgr provider. get forwards to
 * provideInstance, which reads both providers and calls the constructor. create wraps the
 * providers in a factory, and newSetCvEnable builds directly from given values.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvMgr;
import cn.lorriren.domain.people.entity.PeopleMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SetCvEnable_Factory implements Factory<SetCvEnable> {
  private final Provider<CvMgr> cvMgrProvider;

  private final Provider<PeopleMgr> peopleMgrProvider;

  public SetCvEnable_Factory(Provider<CvMgr> cvMgrProvider, Provider<PeopleMgr> peopleMgrProvider) {
    this.cvMgrProvider = cvMgrProvider;
    this.peopleMgrProvider = peopleMgrProvider;
  }

  /**
   * Builds a fresh SetCvEnable on every call; whether the CvMgr inside is shared between them
   * depends on the provider.
   */
  @Override
  public SetCvEnable get() {
    return provideInstance(cvMgrProvider, peopleMgrProvider);
  }

  public static SetCvEnable provideInstance(Provider<CvMgr> cvMgrProvider,
      Provider<PeopleMgr> peopleMgrProvider) {
    return new SetCvEnable(cvMgrProvider.get(), peopleMgrProvider.get());
  }

  public static SetCvEnable_Factory create(Provider<CvMgr> cvMgrProvider,
      Provider<PeopleMgr> peopleMgrProvider) {
    return new SetCvEnable_Factory(cvMgrProvider, peopleMgrProvider);
  }

  public static SetCvEnable newSetCvEnable(CvMgr cvMgr, PeopleMgr peopleMgr) {
    return new SetCvEnable(cvMgr, peopleMgr);
  }
}
