/*
 * Turns one SqlTemplate into a list of Moment objects by running its SQL through
 * MomentAssetsRepository. The template's setup SQL runs first. If the template has a group query,
 * each of its rows supplies the parameters for one moment; otherwise a single moment is built with
 * no parameters. For each moment, the asset query's rows are capped per group key and in total,
 * and duplicates are dropped. AssetStore supplies display times for the end date, and
 * PlaceHolderHelper fills the title. Every step uses the database behind the repository, so setup
 * must come before the queries and cleanup after them.
 */
package cn.lorriren.moment.domain.entity;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.lorriren.domain.core.entity.Asset;
import cn.lorriren.domain.core.model.AssetStore;
import cn.lorriren.moment.domain.model.PlaceHolderHelper;
import cn.lorriren.moment.domain.sqldb.MomentAssetsRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.debug.DebugUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class TemplateExecutor {

    private static final String TAG = "TemplateExecutor";

    private MomentAssetsRepository momentAssetsRepository;
    private AssetStore assetStore;

    @Inject
    public TemplateExecutor(MomentAssetsRepository momentAssetsRepository,
                            AssetStore assetStore) {
        this.momentAssetsRepository = momentAssetsRepository;
        this.assetStore = assetStore;
    }

    public void execSingleSql(String sql) {
        momentAssetsRepository.execSql(sql);
    }

    public List<Moment> exec(SqlTemplate template) {
        LogUtils.v(TAG, "exec:" + template.createTable);
        DebugUtil.printStep(TAG + ".exec");
        // Setup runs first because the group, meta and asset queries below read from the same
        // database.
        momentAssetsRepository.execSql(template.createTable);
        DebugUtil.printStep(TAG + ".createTable");

        try {
            // Logs the row count of momentAssetTable for debugging. Any failure here is caught and
            // printed, so it never stops the moment building that follows.
            Cursor cursor = momentAssetsRepository.group("select count(*) from momentAssetTable");
            List<String> p = new ArrayList<>();
            p.add("count: ");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int columnCount = cursor.getColumnCount();
                    for (int i = 0; i < columnCount; i++) {
                        p.add(cursor.getString(i));
                    }
                }
                LogUtils.v(TAG,p.toString());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        List<Moment> groupMoments = new ArrayList<>();
        try {
            // With a group query, each result row becomes the parameters of one moment. Without
            // one, a single moment is built with null parameters, and it is left out if it finds
            // no assets.
            if (template.group != null) {
                groupMoments.addAll(group(template));
            } else {
                Moment moment = createMoment(template, null);
                if (moment != null) {
                    groupMoments.add(moment);
                }
            }
        } finally {
            // In finally so the template's clean SQL runs even when building throws; without clean
            // SQL, momentAssetTable is dropped instead.
            cleanUp(template);
        }

        // group already stops after limit rows, so this cut mainly bounds the single-moment path;
        // limit 0, for example, turns one built moment into an empty list.
        return groupMoments.size() > template.limit ? groupMoments.subList(0, template.limit) : groupMoments;
    }

    private void removeUsedAsset(List<Moment> moments) {
        Set<String> assets = new HashSet<>();
        for (Moment moment : moments) {
            for (String assetId : moment.getAssets()) {
                assets.add(assetId);
            }
        }
        LogUtils.d(TAG, "removeUsedAsset:" + assets.size());
        for (String asset : assets) {
            momentAssetsRepository.removeAsset(asset);
        }
    }

    private void cleanUp(SqlTemplate template) {
        if (template.clean != null) {
            momentAssetsRepository.execSql(template.clean);
        } else {
            momentAssetsRepository.execSql("DROP TABLE IF EXISTS momentAssetTable;");
        }
    }

    /**
     * Reads the group rows, stopping after template.limit of them, and passes every column of a
     * row as a string param to createMoment. A row whose moment comes back null still counts
     * toward the limit, so fewer than limit moments can result. A null or empty cursor gives an
     * empty list.
     */
    private List<Moment> group(SqlTemplate template) {
        List<Moment> res = new ArrayList<>();

        Cursor cursor;

        LogUtils.v(TAG, "group: " + template.group);
        cursor = momentAssetsRepository.group(template.group);

        try (Cursor cur = cursor) {
            if (cur == null) {
                LogUtils.e(TAG, "group return null");
                return res;
            }

            if (cur.getCount() == 0) {
                LogUtils.e(TAG, "group cursor empty");
                cur.close();
                return res;
            }
            LogUtils.e(TAG, "group cursor.count:" + cur.getCount());
            int cursorCount = 0;
            while (true) {
                if (cursorCount < template.limit && cursor.moveToNext()) {
                    int columnCount = cursor.getColumnCount();
                    String[] params = new String[columnCount];
                    for (int i = 0; i < columnCount; i++) {
                        params[i] = cursor.getString(i);
                    }
                    LogUtils.d(TAG, "params:" + Arrays.toString(params));
                    Moment moment = createMoment(template, params);
                    if (moment != null) {
                        res.add(moment);
                    }
                    cursorCount++;
                } else {
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Returns null when the filtered asset query yields no ids, which makes callers skip this
     * moment.
     */
    @Nullable
    private Moment createMoment(SqlTemplate template, String[] params) {
        List<String> allQueryAssets = queryAssets(template, params);
        if (allQueryAssets.isEmpty()) {
            return null;
        }

        long cTime = System.currentTimeMillis();

        // latest display time among the assets that still exist
        long endDate = 0L;
        // Ids unknown to AssetStore are skipped; if none is found, endDate stays 0.
        for (String assetId : allQueryAssets) {
            Asset asset = assetStore.getAsset(assetId);
            if (asset != null) {
                long displayTime = asset.getDisplayTime();
                if (displayTime > endDate) {
                    endDate = displayTime;
                }
            }
        }

        Moment moment = new Moment(getMeta(template, params), template.priority, cTime, endDate);
        DebugUtil.printStep(TAG + ".createMoment");
        if (allQueryAssets != null) {
            moment.assets = allQueryAssets;
        }
        // Runs after the assets are set, so the placeholders are filled from the finished moment.
        PlaceHolderHelper.replace(moment);
        LogUtils.v(TAG, "createMoment:" + moment);
        return moment;
    }

    /**
     * The repository builds the meta from the template's meta SQL with the same params. briefTitle
     * and assetOrderBy are then overwritten, so these two always come from the template.
     */
    private MomentMeta getMeta(SqlTemplate template, String[] params) {
        MomentMeta momentMeta = momentAssetsRepository.momentMeta(template.meta, params);
        momentMeta.briefTitle = template.briefTitle;
        momentMeta.assetOrderBy = template.assetOrderBy;
        LogUtils.d(TAG, "getMeta:" + momentMeta);
        return momentMeta;
    }

    /**
     * Raw rows go through per-group capping and the minimum group check, then duplicate removal,
     * then the maxAssetCount cap. Example: ids a,b,a,c with no group keys and maxAssetCount 2
     * become a,b,c and then a,b. Duplicates are removed only after group filtering, so a repeated
     * id still uses a slot in its group's count.
     */
    private List<String> queryAssets(SqlTemplate template, String[] params) {
        List<ResultAssetMeta> assetMetas = getResultAssetMetas(template, params);
        LogUtils.d(TAG, "resultAssetMetas before filter:" + assetMetas.size());
        List<String> allQueryAssets = filterByGroupKey(assetMetas, template.maxGroupAssetCount, template.minGroupCount);
        LogUtils.d(TAG, "allQueryAssets:" + allQueryAssets.size() + " maxGroupAssetCount" + template.maxGroupAssetCount + " minGroupCount" + template.minGroupCount);
        allQueryAssets = distinct(allQueryAssets);
        if (allQueryAssets.size() > template.maxAssetCount) {
            allQueryAssets = allQueryAssets.subList(0, template.maxAssetCount);
            LogUtils.d(TAG, "queryAssets sub:" + allQueryAssets.size());
        }

        return allQueryAssets;
    }

    /**
     * Keeps the first occurrence of each id, in the original order.
     */
    private List<String> distinct(@NonNull List<String> list) {
        List<String> res = new ArrayList<>();
        HashSet<String> set = new HashSet<>();
        for (String l : list) {
            if (!set.contains(l)) {
                res.add(l);
                set.add(l);
            }

        }
        return res;
    }

    private List<ResultAssetMeta> getResultAssetMetas(SqlTemplate template, String[] params) {
        Cursor cursor = momentAssetsRepository.queryAssets(template.queryAssets, params);
        List<ResultAssetMeta> assetMetas = getAssetMetaFromCursor(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return assetMetas;
    }

    /**
     * Rows with a null group key are always kept and do not count as a group. For each other key,
     * rows are kept in order until maxGroupAssetCount of them are kept, though the first row of a
     * key is kept even when the max is 0. If at least one keyed group exists but fewer than
     * minGroupCount, everything is dropped. Example: keys A,A,A,B with max 2 and min 3 keep A,A,B,
     * count 2 groups and return empty; with min 2 the three ids are returned.
     */
    private List<String> filterByGroupKey(List<ResultAssetMeta> pairs, int maxGroupAssetCount, int minGroupCount) {
        List<String> assetIds = new ArrayList<>();
        Map<String, Integer> groupKeyNum = new HashMap<>();
        for (ResultAssetMeta pair : pairs) {
            if (pair.getGroupKey() == null) {
                assetIds.add(pair.getAssetId());
                continue;
            }
            Integer num = groupKeyNum.get(pair.getGroupKey());
            if (num == null) {
                assetIds.add(pair.getAssetId());
                groupKeyNum.put(pair.getGroupKey(), 1);
            } else if (num < maxGroupAssetCount) {
                assetIds.add(pair.getAssetId());
                groupKeyNum.put(pair.getGroupKey(), num + 1);
            }
        }

        int groupSize = groupKeyNum.keySet().size();
        if (groupSize > 0 && groupSize < minGroupCount) {
            LogUtils.d(TAG, "filterByGroupKey: groupSize:" + groupSize + "<" + minGroupCount);
            return new ArrayList<>();
        } else {
            LogUtils.d(TAG, "filterByGroupKey: groupSize:" + groupSize + ">=" + minGroupCount);
            return assetIds;
        }
    }

    /**
     * Turns each row into an asset id and an optional group key, skipping rows whose id is null.
     * Any Throwable is logged and the rows read so far are returned, so the list can be partial.
     */
    private List<ResultAssetMeta> getAssetMetaFromCursor(Cursor cursor) {
        List<ResultAssetMeta> assetMetas = new ArrayList<>();

        LogUtils.v(TAG, "getAssetMetaFromCursor: " + cursor);
        try {
            if (cursor == null) {
                LogUtils.e(TAG, "getAssetMetaFromCursor cursor null");
                return assetMetas;
            }

            if (cursor.getCount() == 0) {
                LogUtils.e(TAG, "getAssetMetaFromCursor cursor empty");
                cursor.close();
                return assetMetas;
            }

            while (cursor.moveToNext()) {
                // Without a column named assetId, column 1 (the second column) is read as the id.
                int index = cursor.getColumnIndex("assetId");
                if (index < 0) {
                    index = 1;
                }
                // Without a groupKey column, every row gets a null key, which filterByGroupKey
                // keeps unconditionally.
                int groupIndex = cursor.getColumnIndex("groupKey");

                String assetId = index != -1 ? cursor.getString(index) : null;
                if (assetId == null) {
                    continue;
                }
                String groupKey = groupIndex != -1 ? cursor.getString(groupIndex) : null;
                assetMetas.add(new ResultAssetMeta(assetId, groupKey));
            }

        } catch (Throwable e) {
            LogUtils.e(TAG, "getAssetMetaFromCursor err:" + e.toString());
            e.printStackTrace();
        }

        return assetMetas;
    }

}
