/*
 * Builds ExecCvTask for Dagger from a CvStore provider. get() resolves the provider and constructs
 * a new ExecCvTask on every call. create only wraps a provider, and newExecCvTask takes a ready
 * CvStore.
 */
package cn.lorriren.domain.people.usecase;

import cn.lorriren.domain.people.model.CvStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExecCvTask_Factory implements Factory<ExecCvTask> {
  private final Provider<CvStore> cvStoreProvider;

  public ExecCvTask_Factory(Provider<CvStore> cvStoreProvider) {
    this.cvStoreProvider = cvStoreProvider;
  }

  @Override
  public ExecCvTask get() {
    return provideInstance(cvStoreProvider);
  }

  public static ExecCvTask provideInstance(Provider<CvStore> cvStoreProvider) {
    // The provider is called here at build time, not in the constructor, so each ExecCvTask gets
    // whatever CvStore the provider returns at that moment.
    return new ExecCvTask(cvStoreProvider.get());
  }

  public static ExecCvTask_Factory create(Provider<CvStore> cvStoreProvider) {
    return new ExecCvTask_Factory(cvStoreProvider);
  }

  public static ExecCvTask newExecCvTask(CvStore cvStore) {
    return new ExecCvTask(cvStore);
  }
}
