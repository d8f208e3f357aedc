/*
 * Gson-mapped reply for one deleted asset, holding its id and an ok flag, with a toString that
 * prints both.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

public class NAssetDeleted extends NData {

    @SerializedName("id") public long id;
    /**
     * A reply without the "ok" key leaves this false, and one without "id" leaves the id at 0.
     */
    @SerializedName("ok") public boolean ok;

    @Override public String toString() {
        return new StringBuffer("NAssetDeleted{").append("id=")
            .append(id)
            .append(", ok=")
            .append(ok)
            .append('}')
            .toString();
    }
}
