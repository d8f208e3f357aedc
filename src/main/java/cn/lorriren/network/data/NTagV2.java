package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

/**
 * A tag an uploaded asset goes into: the tag id and its id type (as in the sync actions).
 */
public class NTagV2 extends NData {
    @SerializedName("tag_id") public long tag_id;
    @SerializedName("tag_id_type") public int tag_id_type;

    public NTagV2(long tagId, int tagIdType) {
        this.tag_id = tagId;
        this.tag_id_type = tagIdType;
    }
}
