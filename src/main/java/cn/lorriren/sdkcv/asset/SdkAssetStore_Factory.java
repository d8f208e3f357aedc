/*
 * Supplies SdkAssetStore instances. create returns a shared factory, while get and both static
 * builders construct a new store per call, so this factory caches nothing.
 */
package cn.lorriren.sdkcv.asset;

import dagger.internal.Factory;

public final class SdkAssetStore_Factory implements Factory<SdkAssetStore> {
  private static final SdkAssetStore_Factory INSTANCE = new SdkAssetStore_Factory();

  @Override
  public SdkAssetStore get() {
    return provideInstance();
  }

  public static SdkAssetStore provideInstance() {
    return new SdkAssetStore();
  }

  public static SdkAssetStore_Factory create() {
    return INSTANCE;
  }

  public static SdkAssetStore newSdkAssetStore() {
    return new SdkAssetStore();
  }
}
