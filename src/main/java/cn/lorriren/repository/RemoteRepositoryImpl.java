/*
 * Asks the remote location service to resolve a map of coordinates and reshapes the answer into a
 * pair: first an id-to-hash map, then domain Location objects keyed as in the response.
 * requestLocations sends the request through HttpHelper and prints any EPError, leaving the
 * response null. processLocationResponse turns a null response into two empty maps, so a failed
 * call returns the same shape as an empty result.
 */
package cn.lorriren.repository;

import android.util.Pair;

import cn.lorriren.domain.core.entity.LatLong;
import cn.lorriren.domain.core.entity.Location;
import cn.lorriren.domain.core.repository.RemoteRepository;
import cn.lorriren.network.api.Api;
import cn.lorriren.network.api.ApiClient;
import cn.lorriren.network.data.NLocation;
import cn.lorriren.network.data.NLocations;
import cn.lorriren.network.response.NLocationsResponse;
import cn.lorriren.network.simple.HttpHelper;
import cn.lorriren.utils.exception.EPError;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class RemoteRepositoryImpl implements RemoteRepository {

    private Api api = new ApiClient("https://api.gallery.example");

    @Inject
    public RemoteRepositoryImpl() {
    }

    @Override
    public Pair<Map<String, String>, Map<String, Location>> requestLocations(Map<String, LatLong> latLongs) {
        NLocationsResponse response = null;
        try {
            response = HttpHelper.request(api.getLocations(latLongs));
        } catch (EPError e) {
            e.printStackTrace();
        }
        return processLocationResponse(response);
    }

    private Pair<Map<String,String>, Map<String, Location>> processLocationResponse(NLocationsResponse response) {
        Map<String, Location> locations = new HashMap<>();
        // Fresh empty maps are returned rather than null, so callers can iterate both sides of the
        // pair without checks.
        if (response == null || response.data == null) {
            return Pair.create(new HashMap<>(), locations);
        }
        NLocations data = response.data;
        // Each NLocation is converted with its own toLocation and stored under the same key it had
        // in the response.
        for (Map.Entry<String, NLocation> entry : data.locations.entrySet()) {
            locations.put(entry.getKey(), entry.getValue().toLocation());
        }
        return Pair.create(data.id_to_hash, locations);
    }
}
