/*
 * Gson-mapped sync reply that bundles assets, tags, people, per-media tag links and change command
 * results; any list whose key is absent stays null.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NSelfSyncData extends NData {
    @SerializedName("assets") public List<NAsset> assets;
    @SerializedName("tag_list") public List<NTag> tag_list;
    @SerializedName("people_list") public List<NPeople> people_list;
    @SerializedName("media_tags_list") public List<NAssetTags> media_tags_list;
    @SerializedName("results") public List<NChangeResp> results;
}
