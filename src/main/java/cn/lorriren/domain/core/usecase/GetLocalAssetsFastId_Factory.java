/*
 * Dagger factory for GetLocalAssetsFastId, which has no dependencies.
 */
package cn.lorriren.domain.core.usecase;

import dagger.internal.Factory;

public final class GetLocalAssetsFastId_Factory implements Factory<GetLocalAssetsFastId> {
  /**
   * One shared factory suffices because nothing is injected; create returns it, while get still
   * builds a new use case each time.
   */
  private static final GetLocalAssetsFastId_Factory INSTANCE = new GetLocalAssetsFastId_Factory();

  @Override
  public GetLocalAssetsFastId get() {
    return provideInstance();
  }

  public static GetLocalAssetsFastId provideInstance() {
    return new GetLocalAssetsFastId();
  }

  public static GetLocalAssetsFastId_Factory create() {
    return INSTANCE;
  }

  public static GetLocalAssetsFastId newGetLocalAssetsFastId() {
    return new GetLocalAssetsFastId();
  }
}
