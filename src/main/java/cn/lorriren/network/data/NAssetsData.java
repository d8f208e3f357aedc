/*
 * Gson-mapped page of NAsset entries plus a count, with a toString that prints both.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NAssetsData extends NData {

    @SerializedName("assets") public List<NAsset> assets;
    /**
     * Taken as sent by the server; nothing here compares it with assets.size().
     */
    @SerializedName("count") public int count;

    @Override public String toString() {
        return new StringBuffer("NAssetsData{").append("assets=").append(assets).append(", count=").append(count).append('}').toString();
    }
}
