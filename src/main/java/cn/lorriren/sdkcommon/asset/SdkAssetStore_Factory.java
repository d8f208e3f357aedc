/*
 * Dagger factory for SdkAssetStore. create returns one shared factory, and get, provideInstance
 * and newSdkAssetStore each build a new store, since its constructor takes no dependencies.
 */
package cn.lorriren.sdkcommon.asset;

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
