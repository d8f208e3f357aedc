/*
 * Fetches location names, cloud asset URLs and region lists from the server and maps them into
 * domain types. Two API clients are held. openApi, the shared instance, serves locations and
 * regions, while api is bound to a fixed base URL and serves only asset tokens. Location lookups
 * swallow request errors and fall back to empty results; the other two calls let EPError
 * propagate.
 */
package cn.lorriren.network.repository;

import android.util.Pair;

import cn.lorriren.domain.core.entity.LatLong;
import cn.lorriren.domain.core.entity.Location;
import cn.lorriren.domain.core.repository.RemoteRepository;
import cn.lorriren.network.NetworkClientProxy;
import cn.lorriren.network.api.Api;
import cn.lorriren.network.api.ApiClient;
import cn.lorriren.network.data.NAssetToken;
import cn.lorriren.network.data.NLocation;
import cn.lorriren.network.data.NLocations;
import cn.lorriren.network.data.NRegion;
import cn.lorriren.network.response.NLocationsResponse;
import cn.lorriren.network.response.NRegionListResponse;
import cn.lorriren.network.simple.HttpHelper;
import cn.lorriren.utils.exception.EPError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class RemoteRepositoryImpl implements RemoteRepository {
    private Api openApi = ApiClient.getInstance();
    private Api api = new ApiClient("https://api.photos.example");

    @Inject
    public RemoteRepositoryImpl() {}

    @Override
    public Pair<Map<String, String>, Map<String, Location>> requestLocations(
            Map<String, LatLong> latLongMap) {
        NLocationsResponse response = null;
        try {
            response = HttpHelper.request(openApi.getLocations(latLongMap));
        } catch (EPError e) {
            e.printStackTrace();
        }
        return processLocationResponse(response);
    }

    @Override
    public String requestCloudAssetUrl(long assetId) throws EPError {
        // Returns the url field from the asset token response; request failures propagate as
        // EPError.
        return NetworkClientProxy.execute(api.getAssetToken(assetId)).data.url;
    }

    @Override
    public List<String> requestRegionList(long maxRegionId) throws EPError {
        NRegionListResponse response = NetworkClientProxy.execute(
                openApi.getRegionList(maxRegionId));

        List<String> regions = new ArrayList<>();

        List<NRegion> regionList = response.data;

        // Null data yields an empty list; otherwise each region's region_url is collected in
        // order.
        if (regionList != null) {
            for (NRegion region : regionList) {
                regions.add(region.region_url);
            }
        }

        return regions;
    }

    private Pair<Map<String, String>, Map<String, Location>> processLocationResponse(
            NLocationsResponse response) {
        Map<String, Location> locationMap = new HashMap<>();
        // A missing response or data gives two new empty maps.
        if (response == null || response.data == null) {
            return Pair.create(new HashMap<>(), locationMap);
        }

        NLocations locations = response.data;
        // Each location is converted with its own key, and the result map keeps those keys. The
        // first element of the pair is the server's id_to_hash map, passed through as it is.
        for (Map.Entry<String, NLocation> entry : locations.locations.entrySet()) {
            locationMap.put(entry.getKey(), entry.getValue().toLocation(entry.getKey()));
        }
        return Pair.create(locations.id_to_hash, locationMap);
    }
}
