/*
 * Implements dagger's Factory for ClearSearch, depending on a Provider of SearchMgr. get goes
 * through provideInstance, which takes a SearchMgr from the provider and constructs a new
 * ClearSearch on each call. create wraps a provider in a new factory, and newClearSearch takes a
 * SearchMgr directly.
 */
package cn.lorriren.searchdomain.usecase;

import cn.lorriren.searchdomain.entity.SearchMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClearSearch_Factory implements Factory<ClearSearch> {
  private final Provider<SearchMgr> searchMgrProvider;

  public ClearSearch_Factory(Provider<SearchMgr> searchMgrProvider) {
    this.searchMgrProvider = searchMgrProvider;
  }

  @Override
  public ClearSearch get() {
    return provideInstance(searchMgrProvider);
  }

  public static ClearSearch provideInstance(Provider<SearchMgr> searchMgrProvider) {
    return new ClearSearch(searchMgrProvider.get());
  }

  public static ClearSearch_Factory create(Provider<SearchMgr> searchMgrProvider) {
    return new ClearSearch_Factory(searchMgrProvider);
  }

  public static ClearSearch newClearSearch(SearchMgr searchMgr) {
    return new ClearSearch(searchMgr);
  }
}
