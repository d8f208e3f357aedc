/*
 * Holds one template's SQL strings and numeric settings as public final fields, set once by the
 * constructor and never changed.
 */
package cn.lorriren.moment.domain.entity;

public class SqlTemplate {
    public final String createTable;
    public final String group;
    public final String queryAssets;
    public final String meta;
    public final String clean;
    /**
     * priority, limit and the count fields are plain ints with no range checks in this class.
     */
    public final int priority;
    public final int limit;
    public final int maxAssetCount;
    public final int maxGroupAssetCount;
    public final String briefTitle;
    public final int minGroupCount;
    public final int assetOrderBy;

    /**
     * Parameter order differs from field order: minGroupCount comes before briefTitle here, so
     * positional callers must pass the int before the string. A swap fails to compile because the
     * types differ.
     */
    public SqlTemplate(String createTable,
                       String group,
                       String queryAssets,
                       String meta,
                       String clean,
                       int priority,
                       int limit,
                       int maxAssetCount,
                       int maxGroupAssetCount,
                       int minGroupCount,
                       String briefTitle,
                       int assetOrderBy) {
        this.createTable = createTable;
        this.group = group;
        this.queryAssets = queryAssets;
        this.meta = meta;
        this.clean = clean;
        this.priority = priority;
        this.limit = limit;
        this.maxAssetCount = maxAssetCount;
        this.maxGroupAssetCount = maxGroupAssetCount;
        this.minGroupCount = minGroupCount;
        this.briefTitle = briefTitle;
        this.assetOrderBy = assetOrderBy;
    }
}
