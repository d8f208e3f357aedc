/*
 * Dagger factory for the argument-less ChangeMgr: create returns one shared factory, while get and
 * both static methods each build a new ChangeMgr.
 */
package cn.lorriren.domain.core.model;

import dagger.internal.Factory;

public final class ChangeMgr_Factory implements Factory<ChangeMgr> {
  private static final ChangeMgr_Factory INSTANCE = new ChangeMgr_Factory();

  @Override
  public ChangeMgr get() {
    return provideInstance();
  }

  public static ChangeMgr provideInstance() {
    return new ChangeMgr();
  }

  public static ChangeMgr_Factory create() {
    return INSTANCE;
  }

  public static ChangeMgr newChangeMgr() {
    return new ChangeMgr();
  }
}
