/*
 * Links SearchDoc objects to the DbTable full-text table. index joins each document's text list
 * into one space-separated string and stores it with the title and subject fields. searchPrimeText
 * turns each matching row back into a SearchDoc. Results carry only title and subject, because id
 * and primeText are never stored.
 */
package cn.lorriren.searchengine.sqlite;

import android.database.Cursor;

import cn.lorriren.searchengine.SearchDoc;
import cn.lorriren.utils.CtxUtil;
import cn.lorriren.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collection;

/**
 * sqlite后端检索器
 */
public class SqliteSearcher {
    private static final String TAG = "SqliteSearcher";
    private DbTable dbTable = new DbTable(CtxUtil.appContext());

    public void index(Collection<? extends SearchDoc> docs) {
        for (SearchDoc doc : docs) {
            StringBuffer sb = new StringBuffer();
            if (doc.primeText != null) {
                // ["red", "car"] becomes "red car " with a trailing space; a null list gives an
                // empty string, and the row is still inserted.
                for (String text : doc.primeText) {
                    sb.append(text);
                    sb.append(" ");
                }
            }
            // Each document is inserted as its own row and needs a non-null searchSubject, which
            // SearchDoc creates by default.
            dbTable.addRow(sb.toString(), doc.title, doc.searchSubject.type, doc.searchSubject.idLong, doc.searchSubject.idStr);
        }
    }

    public Collection<SearchDoc> searchPrimeText(String query) {
        Collection<SearchDoc> result = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = dbTable.getMatches(query, null);
            if (null == cursor) {
                LogUtils.e(TAG, "matches cursor null");
                return result;
            } else if (!cursor.moveToFirst()) {
                LogUtils.e(TAG, "matches cursor empty");
                return result;
            }

            // Column indexes are looked up once before the loop. getColumnIndexOrThrow throws if a
            // name is missing, and the catch below then returns an empty result.
            int docTypeColumn = cursor.getColumnIndexOrThrow(DbTable.COL_DOC_TYPE);
            int docIdLongColumn = cursor.getColumnIndexOrThrow(DbTable.COL_DOC_ID_LONG);
            int docIdStrColumn = cursor.getColumnIndexOrThrow(DbTable.COL_DOC_ID_STR);
            int docTitleColumn = cursor.getColumnIndexOrThrow(DbTable.COL_DOC_TITLE);

            // A do-while reads the current first row before moveToNext moves forward.
            do {
                int type = cursor.getInt(docTypeColumn);
                long idLong = cursor.getLong(docIdLongColumn);
                String idStr = cursor.getString(docIdStrColumn);
                String title = cursor.getString(docTitleColumn);
                SearchDoc doc = new SearchDoc();
                doc.searchSubject.type = type;
                doc.searchSubject.idLong = idLong;
                doc.searchSubject.idStr = idStr;
                doc.title = title;
                result.add(doc);
            } while (cursor.moveToNext());

        } catch (Exception e) {
            // Any failure is logged and swallowed, and the caller gets the documents collected
            // before it.
            LogUtils.e(TAG, "searchPrimeText e:" + e.toString());
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on every path, including the early returns
            // above.
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    public void clearIndex() {
        dbTable.clear();
    }
}
