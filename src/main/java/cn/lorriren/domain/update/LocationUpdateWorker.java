/*
 * Fills in place locations for assets that have coordinates but no location id. It subscribes to
 * the asset store's asset list, keeping at most one list per 10 seconds, and hands each list to
 * setDataToBeProcess. processData then splits the list into chunks of 500 and collects the
 * coordinates in each chunk. It asks the remote repository to resolve them, stores each returned
 * location and writes its id back onto the matching asset. Assets the remote marks with
 * "unknown_geo_location" get that string as their location instead.
 */
package cn.lorriren.domain.update;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.entity.AssetEditReq;
import cn.lorriren.domain.core.entity.LatLong;
import cn.lorriren.domain.core.entity.Location;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.domain.core.repository.AssetRepository;
import cn.lorriren.domain.core.repository.RemoteRepository;
import cn.lorriren.utils.ListUtils;
import cn.lorriren.utils.LogUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LocationUpdateWorker extends DataUpdateWorker<List<Asset>> {
  private AssetStore assetStore;
  private AssetRepository assetRepository;
  private RemoteRepository remoteRepository;

  @Inject public LocationUpdateWorker(AssetStore assetStore,
      AssetRepository assetRepository, RemoteRepository remoteRepository) {
    this.assetStore = assetStore;
    this.assetRepository = assetRepository;
    this.remoteRepository = remoteRepository;
    TAG = "EP_LocationUpdateWorker";
  }

  @Override protected void onSubscribe() {
    // throttleLast keeps only the newest list in each 10-second window, so a burst of store
    // updates leads to one run on the latest data; the subscription is held in worker.
    this.worker = assetStore.getAssets()
        .throttleLast(10000, TimeUnit.MILLISECONDS)
        .subscribe(this::setDataToBeProcess);
  }

  @Override protected void processData(List<Asset> data) {
    // An empty list is filtered out, so no chunk is emitted, no request is made and the stream
    // simply completes.
    Observable.just(data)
        .observeOn(scheduler)
        .filter(assets -> !ListUtils.isEmpty(assets))
        .flatMapIterable(assets -> assets)
        .buffer(500)
        .doOnNext(it -> {
          Map<String, LatLong> location_latlong = buildLatLongMap(it);
          if (location_latlong.isEmpty()) {
            LogUtils.d(TAG, "no asset should update location");
            return;
          }
          LocationResult response = requestLocations(location_latlong);
          processResponse(it, response);
        })
        .doOnError(e -> setDone())
        .doOnComplete(() -> setDone())
        .subscribe(it -> {}, e -> LogUtils.d(TAG, "location update error: " + e));
  }

  /**
   * The first map in the pair goes from asset local id to location hash and the second from hash
   * to Location, which is how processEachAsset reads them.
   */
  @NonNull private LocationResult requestLocations(Map<String, LatLong> location_latlong) {
    Pair<Map<String, String>, Map<String, Location>> pair =
        remoteRepository.requestLocations(location_latlong);
    return new LocationResult(pair.first, pair.second);
  }

  private void processResponse(List<Asset> assets, LocationResult response) {
    Map<String, String> idToHash = response.idToHash;
    Map<String, Location> locationMap = response.locationMap;
    // Without the id map no asset can be matched, so the whole chunk is skipped; a null location
    // map is checked per asset instead.
    if (idToHash == null || idToHash.isEmpty()) {
      LogUtils.d(TAG, "idtohash id empty");
      return;
    }
    for (Asset asset : assets) {
      processEachAsset(asset, idToHash, locationMap);
    }
  }

  private void processEachAsset(Asset asset, Map<String, String> idToHash,
      Map<String, Location> locationMap) {
    // Assets that were not sent, or that got no answer, yield a null hash and fall through both
    // branches untouched.
    String locationHash = idToHash.get(asset.localId);
    if ("unknown_geo_location".equals(locationHash)) {
      insertUnknownLocationInAsset(asset);
    } else if (!TextUtils.isEmpty(locationHash) && locationMap != null) {
      Location location = locationMap.get(locationHash);
      if (location != null) {
        // The location row is inserted before the asset is pointed at its id.
        insertNewLocation(location);
        updateLocationInAsset(asset, location.id);
      }
    }
  }

  private Asset insertUnknownLocationInAsset(@NonNull Asset asset) {
    LogUtils.d(TAG, "asset:" + asset.toString() + ", location is unknown");
    return assetStore.editAsset(new AssetEditReq.UpdateLocation(asset, "unknown_geo_location"));
  }

  private long insertNewLocation(@NonNull Location location) {
    return assetRepository.insertLocation(location);
  }

  private Asset updateLocationInAsset(@NonNull Asset asset, String locationId) {
    return assetStore.editAsset(new AssetEditReq.UpdateLocation(asset, locationId));
  }

  @NonNull private Map<String, LatLong> buildLatLongMap(List<Asset> assets) {
    Map<String, LatLong> map = new HashMap<>();
    for (Asset asset : assets) {
      // Only assets without a location but with coordinates need a lookup
      if (!TextUtils.isEmpty(asset.getLocationId())
          || (asset.getLatitude() == 0 || asset.getLongitude() == 0)) {
        continue;
      }
      double latitude = asset.getLatitude();
      double longitude = asset.getLongitude();
      // Keyed by localId, so if the same id appears twice in a chunk, only the last coordinates
      // remain.
      map.put(asset.localId, new LatLong(latitude, longitude));
    }
    return map;
  }

  /**
   * Reports an empty asset list as having no data.
   */
  @Override protected boolean isEmptyData(List<Asset> assets) {
    return ListUtils.isEmpty(assets);
  }

  /**
   * Pairs the two maps returned by the remote request; both are checked for null before use.
   */
  class LocationResult {
    Map<String, String> idToHash;
    Map<String, Location> locationMap;

    public LocationResult(Map<String, String> idToHash, Map<String, Location> locationMap) {
      this.idToHash = idToHash;
      this.locationMap = locationMap;
    }
  }
}
