package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The faces the server found in one asset.
 */
public class NAssetFaces extends NData {
    @SerializedName("asset_id") public long asset_id;
    @SerializedName("faces") public List<NFace> faces;

    public static class NFace {
        @SerializedName("feature") public float[] feature;
        @SerializedName("rect") public NRect rect;
        @SerializedName("quality") public float quality;
        @SerializedName("real_face_prob") public float real_face_prob;
    }

    /**
     * Edges as fractions of the image's width and height.
     */
    public static class NRect {
        @SerializedName("left") public float left;
        @SerializedName("right") public float right;
        @SerializedName("top") public float top;
        @SerializedName("bottom") public float bottom;
    }
}
