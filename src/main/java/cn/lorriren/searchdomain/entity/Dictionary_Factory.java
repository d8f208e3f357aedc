/*
 * Provides Dictionary instances, which need no dependencies. create returns one shared factory,
 * but get and both static builders each construct a new Dictionary and so rebuild its tables.
 */
package cn.lorriren.searchdomain.entity;

import dagger.internal.Factory;

public final class Dictionary_Factory implements Factory<Dictionary> {
  private static final Dictionary_Factory INSTANCE = new Dictionary_Factory();

  @Override
  public Dictionary get() {
    return provideInstance();
  }

  public static Dictionary provideInstance() {
    return new Dictionary();
  }

  public static Dictionary_Factory create() {
    return INSTANCE;
  }

  public static Dictionary newDictionary() {
    return new Dictionary();
  }
}
