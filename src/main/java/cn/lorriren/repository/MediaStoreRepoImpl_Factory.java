/*
 * Supplies MediaStoreRepoImpl instances to Dagger: get and both static builders call the
 * no-argument constructor, and create returns one shared factory object because the factory holds
 * no state.
 */
package cn.lorriren.repository;

import dagger.internal.Factory;

public final class MediaStoreRepoImpl_Factory implements Factory<MediaStoreRepoImpl> {
  private static final MediaStoreRepoImpl_Factory INSTANCE = new MediaStoreRepoImpl_Factory();

  @Override
  public MediaStoreRepoImpl get() {
    return provideInstance();
  }

  public static MediaStoreRepoImpl provideInstance() {
    return new MediaStoreRepoImpl();
  }

  public static MediaStoreRepoImpl_Factory create() {
    return INSTANCE;
  }

  public static MediaStoreRepoImpl newMediaStoreRepoImpl() {
    return new MediaStoreRepoImpl();
  }
}
