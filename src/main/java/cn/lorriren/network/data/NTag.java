package cn.lorriren.network.data;

import cn.lorriren.domain.core.entity.Album;
import cn.lorriren.utils.IsoDateUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A tag of the user's library on the server. Type 100 is an album, which the user made (id type 1).
 */
public class NTag extends NData {
    @SerializedName("id") public long id;
    @SerializedName("display_name") public String display_name;
    @SerializedName("type") public int type;
    @SerializedName("created_at") public String created_at;
    @SerializedName("cover_resource_id") public String cover_resource_id;

    public Album toAlbum() {
        return Album.create(id, 1, IsoDateUtils.fromIsoDateFormat(created_at), display_name,
                cover_resource_id, false, System.currentTimeMillis());
    }

    @Override public String toString() {
        return "NTag{id=" + id + ", display_name='" + display_name + "', type=" + type + '}';
    }
}
