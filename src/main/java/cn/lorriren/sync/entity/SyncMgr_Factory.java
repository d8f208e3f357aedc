/*
 * Dagger factory for SyncMgr, which takes eight dependencies: pull, push and check steps, a change
 * manager, an action repository, network and sync signals, and an action mapper. The factory keeps
 * one provider per dependency and resolves all of them each time get runs. It passes the results
 * to SyncMgr's constructor in a fixed order. create builds the factory from providers and
 * newSyncMgr constructs a SyncMgr from instances, both in that same argument order.
 */
package cn.lorriren.sync.entity;

import cn.lorriren.appruntime.entity.NetworkSignal;
import cn.lorriren.appruntime.entity.SyncSignal;
import cn.lorriren.domain.core.model.ChangeMgr;
import cn.lorriren.sync.repository.SyncActionRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SyncMgr_Factory implements Factory<SyncMgr> {
  private final Provider<SyncPull> pullProvider;

  private final Provider<SyncPush> pushProvider;

  private final Provider<SyncCheck> checkProvider;

  private final Provider<ChangeMgr> changeMgrProvider;

  private final Provider<SyncActionRepository> actionRepositoryProvider;

  private final Provider<NetworkSignal> networkSignalProvider;

  private final Provider<SyncSignal> syncSignalProvider;

  private final Provider<ActionMapper> actionMapperProvider;

  public SyncMgr_Factory(Provider<SyncPull> pullProvider, Provider<SyncPush> pushProvider,
      Provider<SyncCheck> checkProvider, Provider<ChangeMgr> changeMgrProvider,
      Provider<SyncActionRepository> actionRepositoryProvider,
      Provider<NetworkSignal> networkSignalProvider, Provider<SyncSignal> syncSignalProvider,
      Provider<ActionMapper> actionMapperProvider) {
    // Only stores the eight providers; no dependency is resolved until get is called.
    this.pullProvider = pullProvider;
    this.pushProvider = pushProvider;
    this.checkProvider = checkProvider;
    this.changeMgrProvider = changeMgrProvider;
    this.actionRepositoryProvider = actionRepositoryProvider;
    this.networkSignalProvider = networkSignalProvider;
    this.syncSignalProvider = syncSignalProvider;
    this.actionMapperProvider = actionMapperProvider;
  }

  @Override
  public SyncMgr get() {
    // Every call resolves all eight providers and builds a new SyncMgr; this factory caches
    // nothing.
    return provideInstance(pullProvider, pushProvider, checkProvider, changeMgrProvider,
        actionRepositoryProvider, networkSignalProvider, syncSignalProvider, actionMapperProvider);
  }

  public static SyncMgr provideInstance(Provider<SyncPull> pullProvider,
      Provider<SyncPush> pushProvider, Provider<SyncCheck> checkProvider,
      Provider<ChangeMgr> changeMgrProvider, Provider<SyncActionRepository> actionRepositoryProvider,
      Provider<NetworkSignal> networkSignalProvider, Provider<SyncSignal> syncSignalProvider,
      Provider<ActionMapper> actionMapperProvider) {
    // Java evaluates arguments left to right, so the pull provider is asked first and the action
    // mapper provider last.
    return new SyncMgr(pullProvider.get(), pushProvider.get(), checkProvider.get(),
        changeMgrProvider.get(), actionRepositoryProvider.get(), networkSignalProvider.get(),
        syncSignalProvider.get(), actionMapperProvider.get());
  }

  public static SyncMgr_Factory create(Provider<SyncPull> pullProvider,
      Provider<SyncPush> pushProvider, Provider<SyncCheck> checkProvider,
      Provider<ChangeMgr> changeMgrProvider, Provider<SyncActionRepository> actionRepositoryProvider,
      Provider<NetworkSignal> networkSignalProvider, Provider<SyncSignal> syncSignalProvider,
      Provider<ActionMapper> actionMapperProvider) {
    // Returns a new factory on each call; it holds the given providers and does not call them.
    return new SyncMgr_Factory(pullProvider, pushProvider, checkProvider, changeMgrProvider,
        actionRepositoryProvider, networkSignalProvider, syncSignalProvider, actionMapperProvider);
  }

  public static SyncMgr newSyncMgr(SyncPull pull, SyncPush push, SyncCheck check,
      ChangeMgr changeMgr, SyncActionRepository actionRepository, NetworkSignal networkSignal,
      SyncSignal syncSignal, ActionMapper actionMapper) {
    // For callers that already hold all eight instances; no provider is involved.
    return new SyncMgr(pull, push, check, changeMgr, actionRepository, networkSignal, syncSignal,
        actionMapper);
  }
}
