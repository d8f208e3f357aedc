/*
 * Declares network calls: a URL for a cloud id, a region list for a timestamp, and location
 * lookups for a map of LatLong values answered as a Pair of two maps; the first two throw EPError.
 */
package cn.lorriren.domain.core.repository;

import android.util.Pair;

import cn.lorriren.domain.core.entity.LatLong;
import cn.lorriren.domain.core.entity.Location;
import cn.lorriren.utils.exception.EPError;

import java.util.List;
import java.util.Map;

public interface RemoteRepository {

    String requestCloudAssetUrl(long cloudId) throws EPError;

    List<String> requestRegionList(long timestamp) throws EPError;

    Pair<Map<String, String>, Map<String, Location>> requestLocations(Map<String, LatLong> latLongMap);
}
