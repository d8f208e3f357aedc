/*
 * Gson-mapped pair of string-keyed maps: one maps keys to NLocation values, the other maps ids to
 * hash strings.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NLocations extends NData {
    @SerializedName("locations") public Map<String, NLocation> locations;
    @SerializedName("id_to_hash") public Map<String, String> id_to_hash;
}
