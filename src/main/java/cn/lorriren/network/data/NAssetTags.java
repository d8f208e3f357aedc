/*
 * Gson-mapped link between one media id and its people ids and tag ids; NSelfSyncData receives a
 * list of these under "media_tags_list".
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NAssetTags {
    @SerializedName("peoples") public List<Long> peoples;
    @SerializedName("tags") public List<Long> tags;
    @SerializedName("media_id") public long media_id;

    /**
     * Joins the three fields with no separator between them, e.g.
     * NMediaTags{peoples=[1]tags=[2]media_id=3}.
     */
    @Override public String toString() {
        return "NMediaTags{" +
                "peoples=" + peoples +
                "tags=" + tags +
                "media_id=" + media_id +
                '}';
    }
}
