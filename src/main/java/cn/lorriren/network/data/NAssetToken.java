/*
 * Gson-mapped reply carrying a token string and a url for one media id; it adds no methods to
 * NData.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

public class NAssetToken extends NData {
    @SerializedName("token") public String token;
    @SerializedName("url") public String url;
    @SerializedName("media_id") public long media_id;
}
