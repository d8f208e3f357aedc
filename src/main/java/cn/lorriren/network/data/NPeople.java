package cn.lorriren.network.data;

import cn.lorriren.domain.people.entity.ClusterCenter;
import cn.lorriren.sync.entity.PeopleMeta;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A person of the user's library on the server: name, relation and visibility in meta, the face
 * cluster centers that make the person, and a cover image.
 */
public class NPeople extends NData {
    @SerializedName("people_id") public long people_id;
    @SerializedName("cover_url") public String cover_url;
    @SerializedName("meta") public PeopleMeta meta;
    @SerializedName("clusters") public List<ClusterCenter> clusters;
}
