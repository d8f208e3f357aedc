/*
 * Implements dagger's Factory for Search. get calls provideInstance, which asks the stored
 * provider for a SearchMgr and builds a new Search with it on each call. create wraps a provider
 * in a factory, and newSearch builds a Search from a given SearchMgr.
 */
package cn.lorriren.searchdomain.usecase;

import cn.lorriren.searchdomain.entity.SearchMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Search_Factory implements Factory<Search> {
  private final Provider<SearchMgr> searchMgrProvider;

  public Search_Factory(Provider<SearchMgr> searchMgrProvider) {
    this.searchMgrProvider = searchMgrProvider;
  }

  @Override
  public Search get() {
    return provideInstance(searchMgrProvider);
  }

  public static Search provideInstance(Provider<SearchMgr> searchMgrProvider) {
    return new Search(searchMgrProvider.get());
  }

  public static Search_Factory create(Provider<SearchMgr> searchMgrProvider) {
    return new Search_Factory(searchMgrProvider);
  }

  public static Search newSearch(SearchMgr searchMgr) {
    return new Search(searchMgr);
  }
}
