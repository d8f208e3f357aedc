/*
 * Front end of the search feature: it logs, skips null input to index, and passes indexing,
 * searching and clearing to the one SqliteSearcher it owns. search copies the searcher's hits into
 * a new ArrayList, so callers get a list separate from the searcher's.
 */
package cn.lorriren.searchengine;

import cn.lorriren.searchengine.sqlite.SqliteSearcher;
import cn.lorriren.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 搜索引擎，后端是用sqlite的fts3进行索引
 */
public class SearchEngine {
    private static final String TAG = "SearchEngine";
    private SqliteSearcher sqliteSearcher = new SqliteSearcher();

    public void index(Collection<? extends SearchDoc> docs) {
        if (docs == null) {
            return;
        }
        LogUtils.d(TAG, "index docs.size:" + docs.size());
        sqliteSearcher.index(docs);
    }

    public Collection<SearchDoc> search(String input) {
        LogUtils.d(TAG, "search input:" + input);
        Collection<SearchDoc> result = new ArrayList<>();
        Collection<SearchDoc> primeResult = sqliteSearcher.searchPrimeText(input);
        LogUtils.d(TAG, "primeResult.size:" + primeResult.size());
        // The full hit list is logged only at verbose level and only when there is at least one
        // hit.
        if (primeResult.size() > 0) {
            LogUtils.v(TAG, "primeResult:" + primeResult.toString());
        }
        result.addAll(primeResult);
        return result;
    }

    public void clearIndex() {
        LogUtils.d(TAG, "clear index");
        sqliteSearcher.clearIndex();
    }
}
