/*
 * Implements dagger's Factory for EnableSearch from a Provider of SearchMgr. get and
 * provideInstance fetch a SearchMgr from the provider every time and build a new EnableSearch with
 * it. create wraps the provider in a factory, and newEnableSearch accepts a SearchMgr directly.
 */
package cn.lorriren.searchdomain.usecase;

import cn.lorriren.searchdomain.entity.SearchMgr;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnableSearch_Factory implements Factory<EnableSearch> {
  private final Provider<SearchMgr> searchMgrProvider;

  public EnableSearch_Factory(Provider<SearchMgr> searchMgrProvider) {
    this.searchMgrProvider = searchMgrProvider;
  }

  @Override
  public EnableSearch get() {
    return provideInstance(searchMgrProvider);
  }

  public static EnableSearch provideInstance(Provider<SearchMgr> searchMgrProvider) {
    return new EnableSearch(searchMgrProvider.get());
  }

  public static EnableSearch_Factory create(Provider<SearchMgr> searchMgrProvider) {
    return new EnableSearch_Factory(searchMgrProvider);
  }

  public static EnableSearch newEnableSearch(SearchMgr searchMgr) {
    return new EnableSearch(searchMgr);
  }
}
