/*
 * Network-side form of a moment template: public fields hold an id and five SQL strings, and
 * toMomentTemplate turns them into the domain MomentTemplate.
 */
package cn.lorriren.network.data;

import cn.lorriren.moment.domain.entity.MomentTemplate;
import cn.lorriren.moment.domain.entity.SqlTemplate;

public class NMomentTemplate extends NData {
    public int id;
    public String sql_filter_assets;
    public String sql_group;
    public String sql_query_assets;
    public String sql_create_meta;
    public String sql_cleanup;

    public MomentTemplate toMomentTemplate() {
        // Arguments go to SqlTemplate in the order filter, group, query, create meta, cleanup;
        // since all five are strings, a reordering here would still compile yet mix up the
        // statements.
        return new MomentTemplate(id, new SqlTemplate(sql_filter_assets, sql_group, sql_query_assets, sql_create_meta, sql_cleanup));
    }

    @Override
    public String toString() {
        // Null fields print as the text null.
        final StringBuffer sb = new StringBuffer("NMomentTemplate{");
        sb.append("id=").append(id);
        sb.append(", sql_filter_assets='").append(sql_filter_assets).append('\'');
        sb.append(", sql_group='").append(sql_group).append('\'');
        sb.append(", sql_query_assets='").append(sql_query_assets).append('\'');
        sb.append(", sql_create_meta='").append(sql_create_meta).append('\'');
        sb.append(", sql_cleanup='").append(sql_cleanup).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
