/*
 * Gson-mapped wrapper for the NTag list under "tags", with a toString that prints it.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NTagsData extends NData {

    @SerializedName("tags") public List<NTag> tags;

    @Override public String toString() {
        return new StringBuffer("NTagsData{").append("tags=").append(tags).append('}').toString();
    }
}
