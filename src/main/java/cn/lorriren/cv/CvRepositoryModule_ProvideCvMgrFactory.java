/*
 * Dagger factory for the CvMgr binding. get, provideInstance and proxyProvideCvMgr all reach
 * provideCvMgr on the held module, calling it afresh each time. A null return is turned into a
 * NullPointerException by Preconditions.checkNotNull.
 */
package cn.lorriren.cv;

import cn.lorriren.cv.domain.people.entity.CvMgr;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CvRepositoryModule_ProvideCvMgrFactory implements Factory<CvMgr> {
  private final CvRepositoryModule module;

  public CvRepositoryModule_ProvideCvMgrFactory(CvRepositoryModule module) {
    this.module = module;
  }

  @Override
  public CvMgr get() {
    return provideInstance(module);
  }

  public static CvMgr provideInstance(CvRepositoryModule module) {
    return proxyProvideCvMgr(module);
  }

  public static CvRepositoryModule_ProvideCvMgrFactory create(CvRepositoryModule module) {
    return new CvRepositoryModule_ProvideCvMgrFactory(module);
  }

  public static CvMgr proxyProvideCvMgr(CvRepositoryModule instance) {
    return Preconditions.checkNotNull(instance.provideCvMgr(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
