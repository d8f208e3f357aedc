/*
 * Builds LocationSearch instances from a location-store provider. get reads the provider and
 * constructs a new LocationSearch on every call, create wraps a provider, and newLocationSearch
 * takes the store directly.
 */
package cn.lorriren.searchdomain.entity;

import cn.lorriren.domain.core.model.LocationStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocationSearch_Factory implements Factory<LocationSearch> {
  private final Provider<LocationStore> locationStoreProvider;

  public LocationSearch_Factory(Provider<LocationStore> locationStoreProvider) {
    this.locationStoreProvider = locationStoreProvider;
  }

  @Override
  public LocationSearch get() {
    return provideInstance(locationStoreProvider);
  }

  public static LocationSearch provideInstance(Provider<LocationStore> locationStoreProvider) {
    // No instance is kept, so each get queries the provider again and returns a distinct object.
    return new LocationSearch(locationStoreProvider.get());
  }

  public static LocationSearch_Factory create(Provider<LocationStore> locationStoreProvider) {
    return new LocationSearch_Factory(locationStoreProvider);
  }

  public static LocationSearch newLocationSearch(LocationStore locationStore) {
    return new LocationSearch(locationStore);
  }
}
