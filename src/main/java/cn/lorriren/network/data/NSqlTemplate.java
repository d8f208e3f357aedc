/*
 * Gson-mapped SQL template with its query strings, limits, priority, title and ordering code,
 * which toSqlTemplate turns into the domain SqlTemplate. NMomentTemplates receives a list of
 * these, and toString prints every field.
 */
package cn.lorriren.network.data;

import cn.lorriren.moment.domain.entity.SqlTemplate;

import com.google.gson.annotations.SerializedName;

public class NSqlTemplate extends NData {
    @SerializedName("priority") public int priority;
    @SerializedName("max_count") public int max_count;
    @SerializedName("brief_title") public String brief_title;
    /**
     * The five SQL strings are passed to SqlTemplate unchanged; nothing here parses or checks
     * them.
     */
    @SerializedName("sql_filter_assets") public String sql_filter_assets;
    @SerializedName("sql_group") public String sql_group;
    @SerializedName("sql_query_assets") public String sql_query_assets;
    @SerializedName("sql_create_meta") public String sql_create_meta;
    @SerializedName("sql_cleanup") public String sql_cleanup;
    @SerializedName("max_asset_count") public int max_asset_count;
    @SerializedName("max_group_asset_count") public int max_group_asset_count;
    @SerializedName("min_group_count") public int min_group_count;
    /**
     * An int code here, whereas NMomentTemplates.order_by is a string.
     */
    @SerializedName("asset_order_by") public int asset_order_by;

    public SqlTemplate toSqlTemplate() {
        // Arguments are positional and do not follow the field order: the five SQL strings come
        // first, then priority, max_count, max_asset_count, max_group_asset_count,
        // min_group_count, brief_title and asset_order_by. Several neighbouring arguments are
        // ints, so swapping two of them still compiles but mixes up the values.
        return new SqlTemplate(
            this.sql_filter_assets,
            this.sql_group,
            this.sql_query_assets,
            this.sql_create_meta,
            this.sql_cleanup,
            this.priority,
            this.max_count,
            this.max_asset_count,
            this.max_group_asset_count,
            this.min_group_count,
            this.brief_title,
            this.asset_order_by
        );
    }

    /**
     * Quotes each string field and prints the SQL text in full, with a null string shown as null
     * inside the quotes.
     */
    @Override public String toString() {
        return new StringBuffer("NSqlTemplate{").append("priority=")
            .append(priority)
            .append(", max_count=")
            .append(max_count)
            .append(", brief_title='")
            .append(brief_title)
            .append('\'')
            .append(", sql_filter_assets='")
            .append(sql_filter_assets)
            .append('\'')
            .append(", sql_group='")
            .append(sql_group)
            .append('\'')
            .append(", sql_query_assets='")
            .append(sql_query_assets)
            .append('\'')
            .append(", sql_create_meta='")
            .append(sql_create_meta)
            .append('\'')
            .append(", sql_cleanup='")
            .append(sql_cleanup)
            .append('\'')
            .append(", max_asset_count=")
            .append(max_asset_count)
            .append(", max_group_asset_count=")
            .append(max_group_asset_count)
            .append(", min_group_count=")
            .append(min_group_count)
            .append(", asset_order_by=")
            .append(asset_order_by)
            .append('}')
            .toString();
    }
}
