/*
 * Gson-mapped bundle of NSqlTemplate entries, together with a max count, an order_by string and a
 * list of pre_sqls strings.
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NMomentTemplates extends NData {

    @SerializedName("max_count") public int max_count;
    @SerializedName("order_by") public String order_by;
    @SerializedName("pre_sqls") public List<String> pre_sqls;
    @SerializedName("templates") public List<NSqlTemplate> templates;
}
