package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

/**
 * One face region of a person, as an image address.
 */
public class NRegion extends NData {
    @SerializedName("region_url") public String region_url;
}
