package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

/**
 * The stored file behind a photo or video: its content md5 and size in bytes.
 */
public class NResource extends NData {
    @SerializedName("md5") public String md5;
    @SerializedName("size") public long size;

    @Override public String toString() {
        return "NResource{md5='" + md5 + "', size=" + size + '}';
    }
}
