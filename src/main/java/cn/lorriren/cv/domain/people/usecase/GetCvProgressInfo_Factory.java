/*
 * Supplies GetCvProgressInfo to Dagger from Providers of CvMgr and LocalEntryStore. get constructs
 * an instance through provideInstance, create only stores the providers, and newGetCvProgressInfo
 * takes ready instances.
 */
package cn.lorriren.cv.domain.people.usecase;

import cn.lorriren.cv.domain.people.entity.CvMgr;
import cn.lorriren.domain.core.model.LocalEntryStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetCvProgressInfo_Factory implements Factory<GetCvProgressInfo> {
  /**
   * Kept for the factory's lifetime and resolved again on every get call.
   */
  private final Provider<CvMgr> cvMgrProvider;

  private final Provider<LocalEntryStore> localEntryStoreProvider;

  public GetCvProgressInfo_Factory(Provider<CvMgr> cvMgrProvider,
      Provider<LocalEntryStore> localEntryStoreProvider) {
    this.cvMgrProvider = cvMgrProvider;
    this.localEntryStoreProvider = localEntryStoreProvider;
  }

  @Override
  public GetCvProgressInfo get() {
    // This factory caches nothing, so each call constructs a new GetCvProgressInfo.
    return provideInstance(cvMgrProvider, localEntryStoreProvider);
  }

  public static GetCvProgressInfo provideInstance(Provider<CvMgr> cvMgrProvider,
      Provider<LocalEntryStore> localEntryStoreProvider) {
    // Providers are resolved in constructor order, manager first and store second.
    return new GetCvProgressInfo(cvMgrProvider.get(), localEntryStoreProvider.get());
  }

  public static GetCvProgressInfo_Factory create(Provider<CvMgr> cvMgrProvider,
      Provider<LocalEntryStore> localEntryStoreProvider) {
    // Stores the providers without calling them.
    return new GetCvProgressInfo_Factory(cvMgrProvider, localEntryStoreProvider);
  }

  public static GetCvProgressInfo newGetCvProgressInfo(CvMgr cvMgr,
      LocalEntryStore localEntryStore) {
    // Bypasses the providers and takes instances in constructor order.
    return new GetCvProgressInfo(cvMgr, localEntryStore);
  }
}
