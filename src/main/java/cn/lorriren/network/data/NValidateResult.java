/*
 * Gson-mapped validation reply carrying a media_bloom_md5 string and the highest media id, with a
 * toString that prints both.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

public class NValidateResult extends NData {

    @SerializedName("media_bloom_md5") public String media_bloom_md5;
    @SerializedName("max_media_id") public long max_media_id;

    @Override public String toString() {
        // Prints the two fields back to back with no separator between them.
        return new StringBuffer("NValidateResult{").append("media_bloom_md5=").append(media_bloom_md5).append("max_media_id=").append(max_media_id).append('}').toString();
    }
}
