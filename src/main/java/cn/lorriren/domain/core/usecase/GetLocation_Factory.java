package cn.lorriren.domain.core.usecase;

import cn.lorriren.domain.core.model.LocationStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for GetLocation that keeps a LocationStore provider.
 */
public final class GetLocation_Factory implements Factory<GetLocation> {
  private final Provider<LocationStore> locationStoreProvider;

  public GetLocation_Factory(Provider<LocationStore> locationStoreProvider) {
    this.locationStoreProvider = locationStoreProvider;
  }

  @Override
  public GetLocation get() {
    // Each call resolves a LocationStore from the provider and builds a new GetLocation.
    return provideInstance(locationStoreProvider);
  }

  public static GetLocation provideInstance(Provider<LocationStore> locationStoreProvider) {
    return new GetLocation(locationStoreProvider.get());
  }

  /**
   * Stores the provider only; resolution waits until get is called.
   */
  public static GetLocation_Factory create(Provider<LocationStore> locationStoreProvider) {
    return new GetLocation_Factory(locationStoreProvider);
  }

  /**
   * Builds directly from a resolved LocationStore.
   */
  public static GetLocation newGetLocation(LocationStore locationStore) {
    return new GetLocation(locationStore);
  }
}
